// Stand-in for the Corona runtime, the host that loads this plugin: the current activity and the
// runtime listeners.
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CoronaEnvironment {
	static final List<CoronaRuntimeListener> listeners = new ArrayList<>();
	static CoronaActivity activity;

	private CoronaEnvironment() {}

	public static CoronaActivity getCoronaActivity() {
		return activity;
	}

	public static Context getApplicationContext() {
		return activity.getApplicationContext();
	}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}
}
