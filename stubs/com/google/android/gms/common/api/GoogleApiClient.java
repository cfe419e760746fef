// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: a client of Google Play services.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface GoogleApiClient {
	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
