// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: a client for one set of sign-in options.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	/** The sign-in screen's Intent; it carries the options, which its answer keeps. */
	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("options", options);
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		return GoogleSignIn.signedIn != null
				? new Task<>(GoogleSignIn.signedIn, null)
				: new Task<>(null, new Exception("sign in required"));
	}

	public Task<Void> signOut() {
		GoogleSignIn.signedIn = null;
		return new Task<>(null, null);
	}
}
