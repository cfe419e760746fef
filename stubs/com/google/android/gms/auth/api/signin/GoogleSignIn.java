// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: gives clients and keeps the signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
	static GoogleSignInAccount signedIn;

	private GoogleSignIn() {}

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return signedIn;
	}
}
