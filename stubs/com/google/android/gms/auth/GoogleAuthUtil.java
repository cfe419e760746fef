// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: gives access tokens.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
	private GoogleAuthUtil() {}

	/** A token made from the account's name and the scope. */
	public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
		return UUID.nameUUIDFromBytes((account.name + " " + scope).getBytes()).toString();
	}
}
