// Stand-in for Google Play services (not the real library): the outcome of a call. The in-memory
// calls cannot fail, so every status is a success.
package com.google.android.gms.common.api;

/**
 * Holds no status code, unlike Play services.
 */
public final class Status {
    public static final Status SUCCESS = new Status();

    private Status() {
    }

    public boolean isSuccess() {
        return true;
    }
}
