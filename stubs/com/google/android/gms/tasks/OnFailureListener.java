// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: called when a task failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
