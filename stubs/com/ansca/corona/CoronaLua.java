// Stand-in for the Corona runtime, the host that loads this plugin: its Lua helpers for listeners,
// references and events.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public final class CoronaLua {
	private CoronaLua() {}

	/** True for a function, or a table whose field named after the event is a function. */
	public static boolean isListener(LuaState L, int index, String eventName) {
		if (L.isTable(index)) {
			L.getField(index, eventName);
			boolean isListener = L.isFunction(-1);
			L.pop(1);
			return isListener;
		}
		return L.isFunction(index);
	}

	public static int newRef(LuaState L, int index) {
		L.pushValue(index);
		return L.ref(LuaState.REGISTRYINDEX);
	}

	/** A reference below 1 is "none": deleting it does nothing. */
	public static void deleteRef(LuaState L, int ref) {
		if (ref > 0) {
			L.unref(LuaState.REGISTRYINDEX, ref);
		}
	}

	public static void newEvent(LuaState L, String eventName) {
		L.newTable(0, 1);
		L.pushString(eventName);
		L.setField(-2, "name");
	}

	/** Pops the event on top and calls the listener with it; a table listener as listener:name(event). */
	public static void dispatchEvent(LuaState L, int listener, int resultCount) throws Exception {
		if (listener < 1) {
			L.pop(1);
			return;
		}
		L.rawGet(LuaState.REGISTRYINDEX, listener);
		L.insert(-2);
		if (L.isTable(-2)) {
			L.getField(-1, "name");
			L.getField(-3, L.toString(-1));
			L.insert(-4);
			L.pop(1);
			L.call(2, resultCount);
		} else {
			L.call(1, resultCount);
		}
	}
}
