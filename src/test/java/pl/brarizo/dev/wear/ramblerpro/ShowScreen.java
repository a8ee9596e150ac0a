/*
 * Runs the settings screen once under Robolectric and prints each row's id and value. It grants
 * fine location and seeds the in-memory data layer by sending a config map to node watch-1 on the
 * config path. It then starts the activity with that node as its peer. Each main-looper idle runs
 * the work posted there: first the connection and the item read, later the delivery of a simulated
 * GPS fix. Last it walks the rows beside the use_gps picker.
 */
package pl.brarizo.dev.wear.ramblerpro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the settings screen as the phone's Wear app does, for a stand-in watch whose
 * watch face holds a config, and prints what the screen shows. Run with
 * {@code mvn -q test -Dtest=ShowScreen}; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    @Test
    public void show() {
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the screen opens, since the fused location calls reach LocationManager,
        // which throws SecurityException without it.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        DataMap watchConfig = new DataMap();
        watchConfig.putInt("UNITS_SETTINGS", 2);
        watchConfig.putInt("WIDGET_LEFT", 3);
        watchConfig.putDouble("HOME_LAT", 52.2297);
        watchConfig.putDouble("HOME_LON", 21.0122);
        watchConfig.putInt("TARGET_THRESHOLD", 50);
        Wearable.MessageApi.sendMessage(new GoogleApiClient.Builder(application).build(), "watch-1",
                "/watch_face_config/Digital", watchConfig.toByteArray());

        Intent intent = new Intent(application, WatchFaceConfigActivity.class)
                .putExtra("android.support.wearable.watchface.extra.PEER_ID", "watch-1");
        Activity activity = Robolectric.buildActivity(WatchFaceConfigActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.0614);
        fix.setLongitude(19.9366);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup list = (ViewGroup) activity.findViewById(R.id.use_gps).getParent();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i);
            if (view instanceof Spinner) {
                print(view, ((Spinner) view).getSelectedItem());
            } else if (view instanceof TextView && !(view instanceof Button) && !(view instanceof EditText)) {
                print(view, ((TextView) view).getText());
            }
        }
    }

    private static void print(View view, Object shown) {
        // Needs a view id: a child with none would make getResourceEntryName throw
        // Resources.NotFoundException.
        System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + shown);
    }
}
