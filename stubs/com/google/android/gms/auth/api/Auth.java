// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: the sign-in API.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
	public static final Auth GoogleSignInApi = new Auth();

	private Auth() {}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		return new GoogleSignInResult(data);
	}
}
