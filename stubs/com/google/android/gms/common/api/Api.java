// Stand-in for Google Play services (not the real library): names an API that a client asks for.
// The in-memory client serves every API, so there is nothing to hold.
package com.google.android.gms.common.api;

/**
 * Not generic here, unlike Play services' Api<O>.
 */
public final class Api {
}
