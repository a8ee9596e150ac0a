// Stand-in for Google Play services and the watch (not the real library): the data layer, in
// memory. The watches' data items are kept here by URI (wear://<node><path>); a message that
// MessageApi sends is merged into its item, as a watch face does with the config it is sent.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    /**
     * A class here; in Play services DataItemResult is an interface.
     */
    public static class DataItemResult {
        private final DataItem dataItem;

        DataItemResult(DataItem dataItem) {
            this.dataItem = dataItem;
        }

        public Status getStatus() {
            return Status.SUCCESS;
        }

        /** Null where no item is stored at the URI. */
        public DataItem getDataItem() {
            return dataItem;
        }
    }

    private final Map<Uri, DataItem> items = new HashMap<>();
    private final List<DataListener> listeners = new ArrayList<>();

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        return new PendingResult<>(new DataItemResult(items.get(uri)));
    }

    /**
     * Returns nothing here, where Play services returns a PendingResult of Status; the client is
     * ignored, so a listener hears every merge.
     */
    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    /** The watch merges changes into its item at uri; each listener hears of it on the main looper. */
    void merge(Uri uri, DataMap changes) {
        DataItem stored = items.get(uri);
        DataMap dataMap = stored == null ? new DataMap() : DataMap.fromByteArray(stored.getData());
        dataMap.putAll(changes);
        DataItem item = new DataItem(uri, dataMap.toByteArray());
        items.put(uri, item);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (DataListener listener : listeners) {
            mainHandler.post(() -> listener.onDataChanged(
                    new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item))));
        }
    }
}
