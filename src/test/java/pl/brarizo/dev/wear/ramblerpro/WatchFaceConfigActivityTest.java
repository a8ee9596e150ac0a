package pl.brarizo.dev.wear.ramblerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Each test opens the screen as the phone's Wear app does, for its own stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceConfigActivityTest {
    private static final String PATH = "/watch_face_config/Digital";

    private final String watch = "watch-" + UUID.randomUUID();
    private final GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
    private ActivityController<WatchFaceConfigActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private WatchFaceConfigActivity open(String peerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchFaceConfigActivity.class);
        if (peerId != null) {
            intent.putExtra("android.support.wearable.watchface.extra.PEER_ID", peerId);
        }
        controller = Robolectric.buildActivity(WatchFaceConfigActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes the watch's config item as its watch face does. */
    private void watchWrites(DataMap values) {
        Wearable.MessageApi.sendMessage(client, watch, PATH, values.toByteArray());
        idle();
    }

    /** The watch's config item, read back through the data layer. */
    private DataMap watchHolds() {
        final DataMap[] held = new DataMap[1];
        Wearable.DataApi.getDataItem(client, Uri.parse("wear://" + watch + PATH))
                .setResultCallback(result -> held[0] = DataMapItem.fromDataItem(result.getDataItem()).getDataMap());
        idle();
        return held[0];
    }

    private static void type(WatchFaceConfigActivity activity, int fieldId, String text, int buttonId) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
        ((Button) activity.findViewById(buttonId)).performClick();
        idle();
    }

    private static Dialog openStats(WatchFaceConfigActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.stats);
        idle();
        return ShadowAlertDialog.getLatestDialog();
    }

    private static String shown(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    private static String shown(WatchFaceConfigActivity activity, int viewId) {
        Object view = activity.findViewById(viewId);
        return view instanceof Spinner
                ? String.valueOf(((Spinner) view).getSelectedItem())
                : ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheConfigThatTheWatchHolds() {
        DataMap config = new DataMap();
        config.putInt("MODE_SETTINGS", 0);
        config.putInt("UNITS_SETTINGS", 3);
        config.putInt("WIDGET_LEFT", 2);
        config.putInt("UPPER_LEFT_WIDGET", 13);
        config.putInt("AMBIENT_BOTTOM_RIGHT_WIDGET", 4);
        config.putDouble("HOME_LAT", 52.25);
        config.putDouble("HOME_LON", 21.0);
        config.putDouble("LOC2_LAT", -33.5);
        config.putDouble("LOC2_LON", 151.25);
        config.putInt("TARGET_THRESHOLD", 200);
        config.putInt("SPEED_HISTORY", 15);
        watchWrites(config);

        WatchFaceConfigActivity activity = open(watch);

        assertEquals("North", shown(activity, R.id.use_gps));
        assertEquals("12h, Imperial", shown(activity, R.id.units_settings));
        assertEquals("Current speed", shown(activity, R.id.widget_left));
        assertEquals("Nothing", shown(activity, R.id.upper_left_widget));
        assertEquals("Average speed", shown(activity, R.id.ambient_widget_bottom_right));
        assertEquals("52.25, 21.0", shown(activity, R.id.home_loc));
        assertEquals("0.0, 0.0", shown(activity, R.id.loc1_loc));
        assertEquals("-33.5, 151.25", shown(activity, R.id.loc2_loc));
        assertEquals("200", shown(activity, R.id.current_threshold));
        assertEquals("15", shown(activity, R.id.current_history));
    }

    @Test
    public void showsEachDefaultForAWatchThatHoldsNothing() {
        WatchFaceConfigActivity activity = open(watch);

        int[] pickers = {R.id.use_gps, R.id.gps_profile, R.id.status_settings, R.id.units_settings,
                R.id.direction_settings, R.id.widget_left, R.id.widget_right, R.id.widget_bottom_left,
                R.id.widget_bottom_right, R.id.upper_left_widget, R.id.upper_right_widget,
                R.id.lower_left_widget, R.id.lower_right_widget, R.id.ambient_widget_left,
                R.id.ambient_widget_right, R.id.ambient_widget_bottom_left, R.id.ambient_widget_bottom_right};
        String[] defaults = {"Location", "Accurate 5 sec", "GPS status", "24h, Metric", "Turned off",
                "Average speed", "Estimated Time of Arrival", "Time of sunrise", "Time of sunset",
                "Maximum speed", "Distance made", "Time elapsed", "Current speed", "Average speed",
                "Estimated Time of Arrival", "Time of sunrise", "Time of sunset"};
        for (int i = 0; i < pickers.length; i++) {
            assertEquals(defaults[i], shown(activity, pickers[i]));
        }
        assertEquals("0.0, 0.0", shown(activity, R.id.home_loc));
        assertEquals("0", shown(activity, R.id.current_threshold));
    }

    @Test
    public void withNoPeerIdShowsTheNoDeviceDialogAndSendsNothing() {
        final List<Object> changes = new ArrayList<>();
        DataApi.DataListener listener = changes::add;
        Wearable.DataApi.addListener(client, listener);

        WatchFaceConfigActivity activity = open(null);
        ((Spinner) activity.findViewById(R.id.units_settings)).setSelection(2);
        idle();
        Wearable.DataApi.removeListener(client, listener);

        assertEquals(activity.getString(R.string.title_no_device_connected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(changes.isEmpty());
    }

    @Test
    public void followsTheWatchWhenItChangesItsConfig() {
        WatchFaceConfigActivity activity = open(watch);

        DataMap change = new DataMap();
        change.putInt("GPS_SETTINGS", 0);
        change.putDouble("LOC1_LAT", 45.5);
        change.putDouble("LOC1_LON", -73.25);
        watchWrites(change);

        assertEquals("Battery saver 60 sec", shown(activity, R.id.gps_profile));
        assertEquals("45.5, -73.25", shown(activity, R.id.loc1_loc));
    }

    @Test
    public void acceptsAThresholdOf10To1000Metres() {
        WatchFaceConfigActivity activity = open(watch);

        type(activity, R.id.target_threshold, "10", R.id.target_threshold_button);
        assertEquals(10, watchHolds().getInt("TARGET_THRESHOLD"));
        assertEquals("10", shown(activity, R.id.current_threshold));

        type(activity, R.id.target_threshold, "1001", R.id.target_threshold_button);
        assertEquals("Illegal values. 10 to 1000 meters allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(10, watchHolds().getInt("TARGET_THRESHOLD"));
    }

    @Test
    public void statsBeforeAnyConfigShowZerosInMetricUnits() {
        Dialog stats = openStats(open(null));

        assertEquals("0", shown(stats, R.id.trip_trips_counter));
        assertEquals("0.000", shown(stats, R.id.trip_distance));
        assertEquals("0.0 km/h", shown(stats, R.id.trip_avs));
    }

    @Test
    public void statsShowTheHundredsAndTensOfMetresAsDecimals() {
        DataMap config = new DataMap();
        config.putInt("STATS_DISTANCE", 12050);
        config.putInt("STATS_DISTANCE_TOTAL", 12005);
        watchWrites(config);

        Dialog stats = openStats(open(watch));

        assertEquals("12.05 km", shown(stats, R.id.trip_distance));
        assertEquals("12.00 km", shown(stats, R.id.trip_distance_total));
    }
}
