// Stand-in for the Corona runtime, the host that loads this plugin: the activity that runs the
// runtime and hands activity results to the handlers registered for their request codes.
package com.ansca.corona;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class CoronaActivity extends Activity {
	public interface OnActivityResultHandler {
		void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data);
	}

	private final Map<Integer, OnActivityResultHandler> handlers = new HashMap<>();
	private int lastRequestCode;
	private CoronaRuntime runtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.activity = this;
		runtime = new CoronaRuntime();
	}

	@Override
	protected void onDestroy() {
		runtime.exit();
		super.onDestroy();
	}

	public CoronaRuntime getRuntime() {
		return runtime;
	}

	/** Returns the request code, from 1 up, that results for this handler come back with. */
	public int registerActivityResultHandler(OnActivityResultHandler handler) {
		handlers.put(++lastRequestCode, handler);
		return lastRequestCode;
	}

	public void unregisterActivityResultHandler(OnActivityResultHandler handler) {
		handlers.values().remove(handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		OnActivityResultHandler handler = handlers.get(requestCode);
		if (handler != null) {
			handler.onHandleActivityResult(this, requestCode, resultCode, data);
		}
	}
}
