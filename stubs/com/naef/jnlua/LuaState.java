// Stand-in for JNLua, which no registry serves: a Lua state with JNLua's stack API, handing the Lua
// work to LuaJ. Each call from Lua into Java gets a stack of its own; positive indices count from its
// bottom, negative ones from its top.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

public class LuaState {
	public static final int REGISTRYINDEX = -10000;

	private final Globals globals = JsePlatform.standardGlobals();
	private final LuaTable registry = new LuaTable();
	private List<LuaValue> stack = new ArrayList<>();

	private int position(int index) {
		return index > 0 ? index - 1 : stack.size() + index;
	}

	private LuaValue get(int index) {
		if (index == REGISTRYINDEX) {
			return registry;
		}
		int i = position(index);
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	private LuaValue popValue() {
		return stack.remove(stack.size() - 1);
	}

	private LuaValue[] popValues(int n) {
		List<LuaValue> top = stack.subList(stack.size() - n, stack.size());
		LuaValue[] values = top.toArray(new LuaValue[0]);
		top.clear();
		return values;
	}

	public void load(String chunk, String chunkName) {
		push(globals.load(chunk, chunkName));
	}

	public void call(int argCount, int returnCount) {
		LuaValue[] args = popValues(argCount);
		Varargs results = popValue().invoke(args);
		// A negative returnCount pushes nothing here, whereas JNLua's MULTRET (-1) keeps every
		// result.
		for (int i = 1; i <= returnCount; i++) {
			push(results.arg(i));
		}
	}

	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions) {
			pushJavaFunction(function);
			module.set(function.getName(), popValue());
		}
		globals.set(moduleName, module);
		push(module);
	}

	public void pushJavaFunction(final JavaFunction function) {
		push(new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> caller = stack;
				stack = new ArrayList<>();
				for (int i = 1; i <= args.narg(); i++) {
					push(args.arg(i));
				}
				try {
					return LuaValue.varargsOf(popValues(function.invoke(LuaState.this)));
				} finally {
					stack = caller;
				}
			}
		});
	}

	public void setGlobal(String name) {
		globals.set(name, popValue());
	}

	public int getTop() {
		return stack.size();
	}

	public void pop(int count) {
		popValues(count);
	}

	public void pushValue(int index) {
		push(get(index));
	}

	public void insert(int index) {
		int i = position(index);
		stack.add(i, popValue());
	}

	public void pushString(String s) {
		push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	public void newTable(int arrayCount, int recordCount) {
		push(new LuaTable(arrayCount, recordCount));
	}

	public boolean isString(int index) {
		return get(index).isstring();
	}

	public boolean isTable(int index) {
		return get(index).istable();
	}

	public boolean isFunction(int index) {
		return get(index).isfunction();
	}

	public void checkType(int index, LuaType type) {
		if (!get(index).typename().equals(type.name().toLowerCase())) {
			throw new LuaError("bad argument #" + index + " (" + type.name().toLowerCase() + " expected)");
		}
	}

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public int length(int index) {
		return get(index).rawlen();
	}

	public void getField(int index, String key) {
		push(get(index).get(key));
	}

	public void setField(int index, String key) {
		LuaValue table = get(index);
		table.set(key, popValue());
	}

	public void rawGet(int index, int key) {
		push(get(index).rawget(key));
	}

	public void rawSet(int index, int key) {
		LuaValue table = get(index);
		table.rawset(key, popValue());
	}

	/**
	 * A nil value still gets a slot and a positive reference here; luaL_ref, which JNLua uses,
	 * returns -1 for nil.
	 */
	public int ref(int index) {
		LuaValue table = get(index);
		// One past any border of the table is a free slot.
		int reference = table.rawlen() + 1;
		table.rawset(reference, popValue());
		return reference;
	}

	public void unref(int index, int reference) {
		get(index).rawset(reference, LuaValue.NIL);
	}
}
