// Stand-in for JNLua, which no registry serves: a Java function with the name it is registered under.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	String getName();
}
