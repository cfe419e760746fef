// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: an OAuth scope.
package com.google.android.gms.common.api;

public class Scope {
	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}

	@Override
	public String toString() {
		return scopeUri;
	}
}
