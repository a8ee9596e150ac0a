// Stand-in for Google Play services (not the real library): the in-memory client never fails to
// connect, so no result of this kind is ever made. It is only the type that the failure callback
// names.
package com.google.android.gms.common;

/**
 * Empty here, unlike Play services' class with its error code.
 */
public class ConnectionResult {
}
