/*
 * Drives WatchFaceConfigActivity under Robolectric against the in-memory data layer, with a random
 * node name per test so no other item at the same path can be read. watchWrites seeds or changes
 * the node's config item through a message, and open starts the screen for a peer ID. The actions
 * type, pick, giveFix and openMenu act on views, and each ends with a main-looper idle, since the
 * connection, item reads and change notices are all posted there. watchHolds reads the item back
 * to check what the screen sent, and closeScreen ends the screen after each test.
 */
package pl.brarizo.dev.wear.ramblerpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Each test opens the screen as the phone's Wear app does, for its own stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceConfigActivityTest {
    private static final String PATH = "/watch_face_config/Digital";

    /**
     * JUnit makes a new instance per test, so each test gets its own node name and never matches
     * an item left under another.
     */
    private final String watch = "watch-" + UUID.randomUUID();
    /**
     * Never connected: the data layer calls shown here ignore the client they are passed.
     */
    private final GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
    /**
     * Null until open runs, in which case closeScreen skips teardown.
     */
    private ActivityController<WatchFaceConfigActivity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            // Runs the rest of the lifecycle after each test.
            controller.pause().stop().destroy();
        }
    }

    private WatchFaceConfigActivity open(String peerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchFaceConfigActivity.class);
        // A null peer leaves the extra out, the case with no watch to talk to.
        if (peerId != null) {
            intent.putExtra("android.support.wearable.watchface.extra.PEER_ID", peerId);
        }
        // setup takes the activity through create, start and resume before the looper is idled.
        controller = Robolectric.buildActivity(WatchFaceConfigActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs the tasks due on the main looper, where posted result callbacks, connection
        // callbacks and change notices land.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes the watch's config item as its watch face does. */
    private void watchWrites(DataMap values) {
        // The message is merged into the node's item and change notices are posted, so the idle
        // lets an open screen see the change.
        Wearable.MessageApi.sendMessage(client, watch, PATH, values.toByteArray());
        idle();
    }

    /** The watch's config item, read back through the data layer. */
    private DataMap watchHolds() {
        final DataMap[] held = new DataMap[1];
        // The callback is posted, so held[0] stays null until the idle below runs it.
        Wearable.DataApi.getDataItem(client, Uri.parse("wear://" + watch + PATH))
                .setResultCallback(result -> held[0] = DataMapItem.fromDataItem(result.getDataItem()).getDataMap());
        idle();
        return held[0];
    }

    private static void type(WatchFaceConfigActivity activity, int fieldId, String text, int buttonId) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
        // Clicking the button is what makes the screen read the field; the idle lets any resulting
        // send and change notice finish.
        activity.findViewById(buttonId).performClick();
        idle();
    }

    private static AlertDialog openMenu(WatchFaceConfigActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
        // Returns the latest dialog shown, so a menu item that opens none would hand back an
        // earlier one.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static AlertDialog openStats(WatchFaceConfigActivity activity) {
        return openMenu(activity, R.id.stats);
    }

    private static void pick(WatchFaceConfigActivity activity, int pickerId, int position) {
        ((Spinner) activity.findViewById(pickerId)).setSelection(position);
        idle();
    }

    private static void giveFix(WatchFaceConfigActivity activity, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current elapsed time; idleFor then runs the looper five seconds ahead,
        // so tasks delayed up to that long also run.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void typeLocation(WatchFaceConfigActivity activity, String lat, String lon, int buttonId) {
        ((EditText) activity.findViewById(R.id.latitude)).setText(lat);
        type(activity, R.id.longitude, lon, buttonId);
    }

    private static String shown(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    private static String shown(WatchFaceConfigActivity activity, int viewId) {
        Object view = activity.findViewById(viewId);
        // A spinner gives its selected item through String.valueOf, so no selection reads as null.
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
        // No LOC1 keys were written, so that row shows the zero pair a missing double gives.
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
        // Paired by index with pickers; both hold 17 entries.
        String[] defaults = {"Location", "Accurate 5 sec", "GPS status", "24h, Metric", "Turned off",
                "Average speed", "Estimated Time of Arrival", "Time of sunrise", "Time of sunset",
                "Maximum speed", "Distance made", "Time elapsed", "Current speed", "Average speed",
                "Estimated Time of Arrival", "Time of sunrise", "Time of sunset"};
        for (int i = 0; i < pickers.length; i++) {
            assertEquals(defaults[i], shown(activity, pickers[i]));
        }
        // No home was stored, so the zero pair is shown; the threshold row likewise shows 0.
        assertEquals("0.0, 0.0", shown(activity, R.id.home_loc));
        assertEquals("0", shown(activity, R.id.current_threshold));
    }

    @Test
    public void withNoPeerIdShowsTheNoDeviceDialogAndSendsNothing() {
        final List<Object> changes = new ArrayList<>();
        // Collects every change notice the data layer posts, so any send from the screen would
        // land here.
        DataApi.DataListener listener = changes::add;
        Wearable.DataApi.addListener(client, listener);

        WatchFaceConfigActivity activity = open(null);
        // A pick made with no peer must not reach the data layer.
        pick(activity, R.id.units_settings, 2);
        Wearable.DataApi.removeListener(client, listener);

        assertEquals(activity.getString(R.string.title_no_device_connected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(changes.isEmpty());
    }

    @Test
    public void followsTheWatchWhenItChangesItsConfig() {
        WatchFaceConfigActivity activity = open(watch);

        DataMap change = new DataMap();
        // Only two keys change; the merge keeps the rest of the item, and the open screen follows
        // both without reopening.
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

        // 10 is the lowest value accepted.
        type(activity, R.id.target_threshold, "10", R.id.target_threshold_button);
        assertEquals(10, watchHolds().getInt("TARGET_THRESHOLD"));
        assertEquals("10", shown(activity, R.id.current_threshold));

        // 1001 is one past the top; 99999999999 is also beyond Integer.MAX_VALUE (2147483647), yet
        // must give the same toast.
        for (String refused : new String[] {"1001", "99999999999"}) {
            // Cleared so the toast read below comes from this try alone.
            ShadowToast.reset();
            type(activity, R.id.target_threshold, refused, R.id.target_threshold_button);
            assertEquals("Illegal values. 10 to 1000 meters allowed", ShadowToast.getTextOfLatestToast());
            assertEquals(10, watchHolds().getInt("TARGET_THRESHOLD"));
        }
    }

    @Test
    public void statsBeforeAnyConfigShowZerosInMetricUnits() {
        // With no peer nothing is read, so every figure is zero in metric units.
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

        // 12050 m is 12 km and 50 m, shown as 12.05; 12005 m has its 5 m below the tens, so it
        // shows 12.00 rather than rounding up.
        assertEquals("12.05 km", shown(stats, R.id.trip_distance));
        assertEquals("12.00 km", shown(stats, R.id.trip_distance_total));
    }

    @Test
    public void picksSendTheirPositionToTheWatch() {
        WatchFaceConfigActivity activity = open(watch);

        pick(activity, R.id.use_gps, 0);
        pick(activity, R.id.widget_bottom_left, 8);
        pick(activity, R.id.lower_left_widget, 13);
        pick(activity, R.id.ambient_widget_right, 2);

        DataMap held = watchHolds();
        // Read with -1 as default so a missing key fails instead of passing as 0.
        assertEquals(0, held.getInt("MODE_SETTINGS", -1));
        assertEquals(8, held.getInt("WIDGET_BOTTOM_LEFT"));
        assertEquals(13, held.getInt("LOWER_LEFT_WIDGET"));
        assertEquals(2, held.getInt("AMBIENT_RIGHT_WIDGET"));
    }

    @Test
    public void anAcceptedFixCanBeSavedAsHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WatchFaceConfigActivity activity = open(watch);
        Button home = activity.findViewById(R.id.home_button);

        // A fix at 0, 0 is not taken: the home button stays disabled and no location is shown.
        giveFix(activity, 0, 0);
        assertFalse(home.isEnabled());
        assertEquals("", shown(activity, R.id.current_loc));

        giveFix(activity, -33.5, -70.25);
        assertTrue(home.isEnabled());
        assertEquals("Location: -33.5, -70.25", shown(activity, R.id.current_loc));

        // The saved home must match the accepted fix exactly, hence the zero deltas.
        home.performClick();
        idle();
        DataMap held = watchHolds();
        assertEquals(-33.5, held.getDouble("HOME_LAT"), 0);
        assertEquals(-70.25, held.getDouble("HOME_LON"), 0);
        assertEquals("-33.5, -70.25", shown(activity, R.id.home_loc));
    }

    @Test
    public void typedLocationsGoToTheButtonPressed() {
        WatchFaceConfigActivity activity = open(watch);

        typeLocation(activity, "45.5", "-73.5", R.id.loc1_button);
        // Typed as -10 and 20, read back as doubles and shown as -10.0, 20.0.
        typeLocation(activity, "-10", "20", R.id.loc2_button);

        DataMap held = watchHolds();
        assertArrayEquals(new double[] {45.5, -73.5, -10, 20}, new double[] {held.getDouble("LOC1_LAT"),
                held.getDouble("LOC1_LON"), held.getDouble("LOC2_LAT"), held.getDouble("LOC2_LON")}, 0);
        assertEquals("45.5, -73.5", shown(activity, R.id.loc1_loc));
        assertEquals("-10.0, 20.0", shown(activity, R.id.loc2_loc));
    }

    @Test
    public void outOfRangeLocationsAreRefusedAndEmptyFieldsKeepThePrevious() {
        WatchFaceConfigActivity activity = open(watch);
        typeLocation(activity, "45.5", "-73.5", R.id.loc1_button);
        // Both fields empty: no toast, and the earlier LOC1 pair stays on the watch and on screen.
        typeLocation(activity, "", "", R.id.loc1_button);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(45.5, watchHolds().getDouble("LOC1_LAT"), 0);
        assertEquals("45.5, -73.5", shown(activity, R.id.loc1_loc));

        String refusal = "Illegal values. -90 to 90 for Latitude and -180 to 180 for Longitude allowed.";

        // Each is refused: 91 is above 90, - and . do not parse, and -181 is below -180.
        typeLocation(activity, "91", "0", R.id.loc1_button);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        typeLocation(activity, "-", "20", R.id.loc1_button);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        typeLocation(activity, "0", "-181", R.id.loc2_button);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        typeLocation(activity, "10", ".", R.id.loc2_button);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertEquals(45.5, watchHolds().getDouble("LOC1_LAT"), 0);
        // LOC2 was never accepted, so its longitude still reads as the 0.0 of a missing key.
        assertEquals(0.0, watchHolds().getDouble("LOC2_LON"), 0);
        assertEquals("45.5, -73.5", shown(activity, R.id.loc1_loc));
    }

    @Test
    public void acceptsASpeedHistoryOf1To60Minutes() {
        WatchFaceConfigActivity activity = open(watch);

        // 60 is the top of the range; 0 and 61 lie just outside it.
        type(activity, R.id.speed_history, "60", R.id.speed_history_button);
        assertEquals(60, watchHolds().getInt("SPEED_HISTORY"));
        assertEquals("60", shown(activity, R.id.current_history));

        for (String refused : new String[] {"0", "61", "99999999999"}) {
            ShadowToast.reset();
            type(activity, R.id.speed_history, refused, R.id.speed_history_button);
            assertEquals("Illegal values. 1 to 60 minutes allowed", ShadowToast.getTextOfLatestToast());
            assertEquals(60, watchHolds().getInt("SPEED_HISTORY"));
        }
    }

    @Test
    public void advancedRowsShowTheStoredFlagsAndSendEachTap() {
        DataMap flags = new DataMap();
        flags.putInt("ADV_AUTO_PAUSE", 1);
        flags.putInt("ADV_FORCE_CIRCULAR", 1);
        watchWrites(flags);
        ListView rows = openMenu(open(watch), R.id.settings).getListView();

        String[] keys = {"ADV_TRUE_NORTH", "ADV_AUTO_PAUSE", "ADV_AUTO_PAUSE_ELA", "ADV_LOW_POWER", "ADV_FORCE_CIRCULAR"};
        // Paired by index with keys, in row order; a 1 in the item means checked.
        boolean[] stored = {false, true, false, false, true};
        for (int row = 0; row < keys.length; row++) {
            assertEquals(stored[row], rows.isItemChecked(row));
            shadowOf(rows).performItemClick(row);
            idle();
            // Each tap flips the flag: a checked row sends 0 and an unchecked one 1; -1 marks a
            // missing key.
            assertEquals(stored[row] ? 0 : 1, watchHolds().getInt(keys[row], -1));
        }
    }

    @Test
    public void statsInMetricUnits() {
        DataMap stats = new DataMap();
        stats.putInt("STATS_TIME", 45);
        stats.putInt("STATS_TIME_TOTAL", 3725);
        stats.putInt("STATS_DISTANCE", 250);
        stats.putInt("STATS_DISTANCE_TOTAL", 150000);
        stats.putDouble("STATS_AVS", 5.0);
        stats.putDouble("STATS_AVS_TOTAL", 13.8889);
        stats.putInt("STATS_COUNTER", 4);
        watchWrites(stats);

        Dialog dialog = openStats(open(watch));

        // 45 s shows seconds only; 3725 s is 1 h 2 min 5 s and shows as 1h 2 ' without the
        // seconds.
        assertEquals("45\"", shown(dialog, R.id.trip_time));
        assertEquals("1h 2 '", shown(dialog, R.id.trip_time_total));
        // 250 m is 0.25 km; 150000 m shows as 150 with no unit.
        assertEquals("0.25 km", shown(dialog, R.id.trip_distance));
        assertEquals("150", shown(dialog, R.id.trip_distance_total));
        // Averages are m/s times 3.6: 5.0 gives 18.0 km/h and 13.8889 gives 50.00004, shown as
        // 50.0.
        assertEquals("18.0 km/h", shown(dialog, R.id.trip_avs));
        assertEquals("50.0 km/h", shown(dialog, R.id.trip_avs_total));
        assertEquals("4", shown(dialog, R.id.trip_trips_counter));
    }

    @Test
    public void statsInImperialUnits() {
        DataMap stats = new DataMap();
        // With UNITS_SETTINGS 2 the asserts below expect feet, miles and mi/h.
        stats.putInt("UNITS_SETTINGS", 2);
        stats.putInt("STATS_TIME", 125);
        stats.putInt("STATS_DISTANCE", 500);
        stats.putInt("STATS_DISTANCE_TOTAL", 1610);
        stats.putDouble("STATS_AVS", 1.0);
        stats.putDouble("STATS_AVS_TOTAL", 22.3521);
        watchWrites(stats);
        WatchFaceConfigActivity activity = open(watch);

        Dialog dialog = openStats(activity);
        assertEquals("2' 5\"", shown(dialog, R.id.trip_time));
        // 500 m is about 1640.4 ft, 1610 m about 1.0004 mi, 1.0 m/s about 2.24 mi/h and 22.3521
        // m/s about 50.0 mi/h.
        assertEquals("1640 ft", shown(dialog, R.id.trip_distance));
        assertEquals("1.00 mi", shown(dialog, R.id.trip_distance_total));
        assertEquals("2.2 mi/h", shown(dialog, R.id.trip_avs));
        assertEquals("50.0 mi/h", shown(dialog, R.id.trip_avs_total));

        DataMap longer = new DataMap();
        longer.putInt("STATS_DISTANCE_TOTAL", 20000);
        watchWrites(longer);
        // 20000 m is about 12.43 mi and shows as whole miles; the open screen took the change
        // without reopening.
        assertEquals("12 mi", shown(openStats(activity), R.id.trip_distance_total));
    }

    @Test
    public void resetSendsZeroStatsAndReopensTheScreenWithThem() {
        String[] keys = {"STATS_TIME", "STATS_DISTANCE", "STATS_COUNTER", "STATS_TIME_TOTAL", "STATS_DISTANCE_TOTAL"};
        DataMap stats = new DataMap();
        for (String key : keys) {
            stats.putInt(key, 1234);
        }
        stats.putDouble("STATS_AVS", 3.0);
        stats.putDouble("STATS_AVS_TOTAL", 2.0);
        watchWrites(stats);
        WatchFaceConfigActivity activity = open(watch);

        // Presses the dialog's neutral button, which sends the zeroed stats.
        openStats(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        DataMap held = watchHolds();
        for (String key : keys) {
            assertEquals(key, 0, held.getInt(key));
        }
        // Both averages are checked through their sum, which must be 0.0.
        assertEquals(0.0, held.getDouble("STATS_AVS") + held.getDouble("STATS_AVS_TOTAL"), 0);

        // After one second the controller holds a new activity, which must show the zeroed item it
        // reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(activity, controller.get());
        Dialog reloaded = openStats(controller.get());
        assertEquals("0", shown(reloaded, R.id.trip_trips_counter));
        assertEquals("0.000", shown(reloaded, R.id.trip_distance_total));
        assertEquals("0.0 km/h", shown(reloaded, R.id.trip_avs_total));
    }

    @Test
    public void aboutShowsTheCredits() {
        WatchFaceConfigActivity activity = open(watch);

        assertEquals(activity.getString(R.string.credits),
                shadowOf(openMenu(activity, R.id.about)).getMessage().toString());
    }

    @Test
    public void storeAndWebsiteButtonsOpenTheirAddresses() {
        WatchFaceConfigActivity activity = open(watch);

        activity.findViewById(R.id.imageButton).performClick();
        // getNextStartedActivity removes what it returns, so each click is read straight after it.
        Intent store = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.appWebsite).performClick();
        Intent website = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:example-publisher", store.getDataString());
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://watchfaces.example/rambler-watch-face", website.getDataString());
    }
}
