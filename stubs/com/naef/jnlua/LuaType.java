// Stand-in for JNLua, which no registry serves: the Lua types that LuaState.checkType is asked for.
package com.naef.jnlua;

public enum LuaType {
	TABLE
}
