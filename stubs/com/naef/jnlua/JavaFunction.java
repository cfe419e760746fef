// Stand-in for JNLua, which no registry serves: a Java function callable from Lua.
package com.naef.jnlua;

public interface JavaFunction {
	int invoke(LuaState L);
}
