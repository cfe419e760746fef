// Stand-in for the Corona runtime, the host that loads this plugin: work to run with the runtime.
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
