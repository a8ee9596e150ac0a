// Stand-in for Google Play services (not the real library): a result that the in-memory services
// already hold, handed to the callback later on the main looper, as the real ones arrive.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Has no await or cancel here, unlike Play services.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
