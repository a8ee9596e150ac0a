// Stand-in for Google Play services (not the real library): the outcome of a call.
package com.google.android.gms.common.api;

public final class Status {
    public static final Status SUCCESS = new Status(true);

    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
