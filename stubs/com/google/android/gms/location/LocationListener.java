// Stand-in for Google Play services (not the real library): receives fixes from the fused location
// stand-in.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
