// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: the answer of the sign-in screen. It succeeds when its data names an account whose email lies
// in the hosted domain that was asked for, if any, and that account becomes the signed-in one.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
	private final GoogleSignInAccount account;
	private final Status status;

	public GoogleSignInResult(Intent data) {
		GoogleSignInOptions options = (GoogleSignInOptions) data.getSerializableExtra("options");
		String email = data.getStringExtra("email");
		String domain = options == null ? null : options.hostedDomain;
		if (email == null) {
			account = null;
			status = new Status(data.getIntExtra("statusCode", 12501), data.getStringExtra("statusMessage"));
		} else if (domain != null && !email.endsWith("@" + domain)) {
			account = null;
			status = new Status(12500, email + " is not in the hosted domain " + domain);
		} else {
			account = new GoogleSignInAccount(data, options);
			status = new Status(0, null);
			GoogleSignIn.signedIn = account;
		}
	}

	public boolean isSuccess() {
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}

	public Status getStatus() {
		return status;
	}
}
