// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: the status of a failed call.
package com.google.android.gms.common.api;

public class Status {
	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	@Override
	public String toString() {
		return "Status " + statusCode + ": " + statusMessage;
	}
}
