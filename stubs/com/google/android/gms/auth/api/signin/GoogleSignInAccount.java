// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: a signed-in account, with the scopes that were asked for as its granted ones.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class GoogleSignInAccount {
	private final Intent data;
	private final String idToken;
	private final String serverAuthCode;
	private final Set<Scope> grantedScopes = new LinkedHashSet<>();

	GoogleSignInAccount(Intent data, GoogleSignInOptions options) {
		this.data = data;
		String client = options.webClientId;
		// Tokens here are name-based UUIDs of the client id and account id, unlike Google Sign-In,
		// whose ID token is a signed JWT from Google.
		idToken = client == null ? null : token(client + " id " + getId());
		serverAuthCode = client == null ? null : token(client + " code " + getId());
		for (String scope : options.scopes) {
			grantedScopes.add(new Scope(scope));
		}
	}

	private static String token(String madeFrom) {
		return UUID.nameUUIDFromBytes(madeFrom.getBytes()).toString();
	}

	public String getEmail() {
		return data.getStringExtra("email");
	}

	public String getId() {
		return data.getStringExtra("id");
	}

	public String getDisplayName() {
		return data.getStringExtra("displayName");
	}

	public String getGivenName() {
		return data.getStringExtra("givenName");
	}

	public String getFamilyName() {
		return data.getStringExtra("familyName");
	}

	public Uri getPhotoUrl() {
		String photoUrl = data.getStringExtra("photoUrl");
		return photoUrl == null ? null : Uri.parse(photoUrl);
	}

	public String getIdToken() {
		return idToken;
	}

	public String getServerAuthCode() {
		return serverAuthCode;
	}

	public Set<Scope> getGrantedScopes() {
		return grantedScopes;
	}
}
