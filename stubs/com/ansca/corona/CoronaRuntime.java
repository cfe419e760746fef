// Stand-in for the Corona runtime, the host that loads this plugin: owns the Lua state, whose
// require "a.b" creates the plugin class a.b.LuaLoader and calls its invoke with the name at 1.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.HashMap;
import java.util.Map;

public class CoronaRuntime {
	static final Map<LuaState, CoronaRuntime> runtimes = new HashMap<>();

	private final LuaState luaState = new LuaState();

	CoronaRuntime() {
		runtimes.put(luaState, this);
		luaState.pushJavaFunction(L -> {
			try {
				return ((JavaFunction) Class.forName(L.toString(1) + ".LuaLoader").getConstructor().newInstance()).invoke(L);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("no plugin " + L.toString(1), e);
			}
		});
		luaState.setGlobal("require");
	}

	public LuaState getLuaState() {
		return luaState;
	}

	void exit() {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onExiting(this);
		}
		runtimes.remove(luaState);
	}
}
