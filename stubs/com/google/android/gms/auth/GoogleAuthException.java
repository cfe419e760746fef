// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: an authorization that failed.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
}
