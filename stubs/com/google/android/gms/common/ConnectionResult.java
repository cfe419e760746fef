// Stand-in for Google Sign-In, whose client libraries only forward to Google Play services, a program
// these machines lack: the outcome of a failed connection.
package com.google.android.gms.common;

public class ConnectionResult {
}
