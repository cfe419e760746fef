// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: called when a task is done.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
	void onComplete(Task<TResult> task);
}
