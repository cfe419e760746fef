// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions implements Serializable {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	static {
		DEFAULT_SIGN_IN.scopes.add("profile");
	}

	final Set<String> scopes = new LinkedHashSet<>();
	String webClientId;
	String hostedDomain;

	/**
	 * Setters return nothing here, unlike Google Sign-In, whose Builder methods return the Builder
	 * for chaining.
	 */
	public static final class Builder {
		private final GoogleSignInOptions options = new GoogleSignInOptions();

		public Builder(GoogleSignInOptions from) {
			options.scopes.addAll(from.scopes);
			options.webClientId = from.webClientId;
			options.hostedDomain = from.hostedDomain;
		}

		public void requestEmail() {
			options.scopes.add("email");
		}

		public void requestId() {
			options.scopes.add("openid");
		}

		public void requestScopes(Scope scope) {
			options.scopes.add(scope.toString());
		}

		public void requestIdToken(String serverClientId) {
			options.webClientId = serverClientId;
		}

		public void requestServerAuthCode(String serverClientId) {
			options.webClientId = serverClientId;
		}

		public void setHostedDomain(String hostedDomain) {
			options.hostedDomain = hostedDomain;
		}

		public GoogleSignInOptions build() {
			return options;
		}
	}
}
