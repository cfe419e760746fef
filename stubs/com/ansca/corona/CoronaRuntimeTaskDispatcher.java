// Stand-in for the Corona runtime, the host that loads this plugin: runs tasks later on the main
// thread with the runtime of a Lua state, as the runtime does at its next frame.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
	private final LuaState luaState;

	public CoronaRuntimeTaskDispatcher(LuaState L) {
		luaState = L;
	}

	public void send(final CoronaRuntimeTask task) {
		new Handler(Looper.getMainLooper()).post(() -> task.executeUsing(CoronaRuntime.runtimes.get(luaState)));
	}
}
