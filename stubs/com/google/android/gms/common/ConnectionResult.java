// Stand-in for Google Play services' ConnectionResult (not served): the reason a connection failed.
package com.google.android.gms.common;

/**
 * Empty here: no error code or resolution.
 */
public class ConnectionResult {
}
