// Stand-in for Google Play services and the watch (not the real library): a message to a watch
// carries a DataMap, which the watch merges into its data item at the message's path.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class MessageApi {
    /**
     * Unlike Play services, whose sendMessage delivers a message and returns a PendingResult, this
     * stub returns nothing and writes the watch's data item instead.
     */
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        Wearable.DataApi.merge(Uri.parse("wear://" + nodeId + path), DataMap.fromByteArray(data));
    }
}
