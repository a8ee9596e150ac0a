/*
 * Phone-side settings screen for a watch face: it loads the watch's stored configuration from the
 * Wearable data layer, shows it in spinners, text fields and dialogs, and sends each accepted
 * change back to the watch as a message. The GoogleApiClient connects in onStart and onResume.
 * onConnected then requests the data item owned by the peer node, and onResult or onDataChanged
 * hand the resulting DataMap to setUpAllPickers, which fills the fields and views and attaches the
 * listeners. Setting listeners end in sendConfigUpdateMessage or its double variant, which add the
 * key to the shared config map and send the whole map. Fused location updates feed
 * onLocationChanged, and the home button can store the last location it kept. Without a peer id
 * from the launching intent nothing is fetched or sent.
 */
package pl.brarizo.dev.wear.ramblerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.Iterator;

/**
 * The activity is its own listener for connection, location, data-change and data-item-result
 * callbacks, so every one of them lands on a method of this class and reads or writes the same
 * instance fields the UI listeners use.
 */
public class WatchFaceConfigActivity extends Activity
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        DataApi.DataListener,
        ResultCallback<DataApi.DataItemResult> {


    /**
     * Log tag shared by the debug-gated logs and by the warning logs that the send methods always
     * write.
     */
    private static final String TAG = "DigitalWatchFaceConfig";
    /**
     * One path serves three roles: the data item URI built in onConnected, the path filter in
     * onDataChanged and the message path in both send methods. Changing it here changes all three
     * at once.
     */
    private static final String PATH_WITH_FEATURE = "/watch_face_config/Digital";
    /**
     * These key strings are the DataMap keys exchanged with the watch; the string value, not the
     * constant name, is what travels. Int keys hold spinner positions or 0/1 flags.
     */
    private static final String KEY_MODE_SETTINGS = "MODE_SETTINGS";
    private static final String KEY_GPS_SETTINGS = "GPS_SETTINGS";
    private static final String KEY_STATUS_SETTINGS = "STATUS_SETTINGS";
    private static final String KEY_UNITS_SETTINGS = "UNITS_SETTINGS";
    private static final String KEY_NAVIGATE_TO = "NAVIGATE_TO";
    private static final String KEY_WIDGET_LEFT = "WIDGET_LEFT";
    private static final String KEY_WIDGET_RIGHT = "WIDGET_RIGHT";
    private static final String KEY_WIDGET_BOTTOM_LEFT = "WIDGET_BOTTOM_LEFT";
    private static final String KEY_WIDGET_BOTTOM_RIGHT = "WIDGET_BOTTOM_RIGHT";
    /**
     * ADV keys carry 0/1 flags. The advanced dialog sends them, and setUpAllPickers reads them
     * back, where only the value 1 counts as checked.
     */
    private static final String KEY_ADV_TRUE_NORTH = "ADV_TRUE_NORTH";
    private static final String KEY_ADV_AUTO_PAUSE = "ADV_AUTO_PAUSE";

    /**
     * Trip statistics read into the m fields by setUpAllPickers and zeroed by the stats dialog's
     * reset button. displayStatsDialog treats time as seconds, distance as metres and speed as
     * metres per second.
     */
    private static final String KEY_STATS_TIME = "STATS_TIME";
    private static final String KEY_STATS_DISTANCE = "STATS_DISTANCE";
    private static final String KEY_STATS_AVS = "STATS_AVS";
    private static final String KEY_STATS_COUNTER = "STATS_COUNTER";
    private static final String KEY_STATS_DISTANCE_TOTAL = "STATS_DISTANCE_TOTAL";
    private static final String KEY_STATS_TIME_TOTAL = "STATS_TIME_TOTAL";
    private static final String KEY_STATS_AVS_TOTAL = "STATS_AVS_TOTAL";
    private static final String KEY_ADV_AUTO_PAUSE_ELA = "ADV_AUTO_PAUSE_ELA";
    private static final String KEY_ADV_LOW_POWER = "ADV_LOW_POWER";
    private static final String KEY_ADV_FORCE_CIRCULAR = "ADV_FORCE_CIRCULAR";
    /**
     * Keys for the four slots whose positions index R.array.square_widgets_array.
     */
    private static final String KEY_UPPER_LEFT_WIDGET = "UPPER_LEFT_WIDGET";
    private static final String KEY_UPPER_RIGHT_WIDGET = "UPPER_RIGHT_WIDGET";
    private static final String KEY_LOWER_LEFT_WIDGET = "LOWER_LEFT_WIDGET";
    private static final String KEY_LOWER_RIGHT_WIDGET = "LOWER_RIGHT_WIDGET";
    /**
     * Keys for the four slots whose positions index R.array.ambient_widgets_array, a different
     * array from the main slots, so equal positions need not mean equal items.
     */
    private static final String KEY_AMBIENT_LEFT_WIDGET = "AMBIENT_LEFT_WIDGET";
    private static final String KEY_AMBIENT_RIGHT_WIDGET = "AMBIENT_RIGHT_WIDGET";
    private static final String KEY_AMBIENT_BOTTOM_LEFT_WIDGET = "AMBIENT_BOTTOM_LEFT_WIDGET";
    private static final String KEY_AMBIENT_BOTTOM_RIGHT_WIDGET = "AMBIENT_BOTTOM_RIGHT_WIDGET";
    /**
     * Coordinates are doubles in degrees. Home is taken from the current location; LOC1 and LOC2
     * come from the typed latitude and longitude fields.
     */
    private static final String KEY_HOME_LAT = "HOME_LAT";
    private static final String KEY_HOME_LON = "HOME_LON";
    private static final String KEY_LOC1_LAT = "LOC1_LAT";
    private static final String KEY_LOC1_LON = "LOC1_LON";
    /**
     * The key string is TARGET_THRESHOLD, without the ADV_ prefix the constant name carries;
     * SPEED_HISTORY below is named the same way, so match on the string when tracing these keys.
     */
    private static final String KEY_ADV_TARGET_THRESHOLD = "TARGET_THRESHOLD";
    private static final String KEY_ADV_SPEED_HISTORY = "SPEED_HISTORY";
    private static final String KEY_LOC2_LAT = "LOC2_LAT";
    private static final String KEY_LOC2_LON = "LOC2_LON";
    private static final String KEY_MOB_LAT = "MOB_LAT";
    private static final String KEY_MOB_LON = "MOB_LON";


    /**
     * Wired in onCreate by addListenerOnStoreButton and addListenerOnWebsiteButton; neither
     * depends on the data layer connection.
     */
    ImageButton storeButton;
    ImageButton websiteButton;

    /**
     * Last location from onLocationChanged. Both values stay 0.0 until the first reading and
     * become -1 after a failed read; onLocationChanged treats the 0, 0 and -1, -1 pairs as no
     * position.
     */
    TextView currentLoc;
    double currentLat;
    double currentLon;
    /**
     * Home, LOC1 and LOC2 coordinates are loaded by setUpAllPickers and overwritten by the button
     * listeners; each TextView is looked up again with findViewById before it is written.
     */
    TextView homeLoc;
    double homeLat;
    double homeLon;
    TextView loc1Loc;
    double loc1Lat;
    double loc1Lon;
    TextView loc2Loc;
    double loc2Lat;
    double loc2Lon;
    /**
     * Built once in onCreate. It is connected in onStart and onResume and disconnected in onPause
     * and onStop, so all data-layer and location work happens between those calls.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Target threshold in metres, loaded from the config and accepted from the field only between
     * 10 and 1000 inclusive.
     */
    TextView thresholdDistanceCurrentValue;
    int mThresholdDistance;
    /**
     * Speed history length, loaded from the config and accepted from the field only between 1 and
     * 60 inclusive.
     */
    TextView speedHistoryCurrentValue;
    int mSpeedHistoryLength;

    /**
     * Filled by setUpAllPickers and only read by displayStatsDialog. A missing key reads as 0 or
     * 0.0, so the dialog shows zeros before any data item arrives.
     */
    int mLastTime;
    int mLastDistance;
    int mTotalDistance;
    int mTotalTime;
    double mLastAvs;
    double mTotalAvs;
    int mTripsCounter;
    /**
     * Metric until setUpUnitsSelection sets it from the config.
     */
    Boolean mUnitsMetric = true;

    /**
     * Five labels in row order. Row i matches case i in displayAdvancedDialog and index i of
     * advanced_settings_stored, and this array's length sizes that boolean array.
     */
    final CharSequence[] advanced_settings_names = {"True North", "Auto pause ETA/ETE", "Auto-pause ELA", "Low power GPS", "Date instead of widgets"};
    /**
     * Checked state for each row of advanced_settings_names. It is filled in setUpAllPickers and
     * handed to the multi-choice dialog.
     */
    boolean[] advanced_settings_stored = new boolean[advanced_settings_names.length];


    /**
     * Outgoing map, empty for each new activity instance, including one built by recreate(). Every
     * key sent is added to it, and it is serialised whole on each send.
     */
    DataMap config = new DataMap();
    /**
     * Peer node id taken from the launching intent; it is null when the extra is absent, which
     * skips the data item request and turns every send into a no-op.
     */
    private String mPeerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_watch_face_config);

        // Keeps the soft keyboard closed when the screen opens, although the layout holds several
        // text fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        homeLoc = (TextView) findViewById(R.id.home_loc);

        // Starts disabled and is enabled only by onLocationChanged after a usable reading, so the
        // home position cannot be taken before one exists.
        Button mHomeButton = (Button) findViewById(R.id.home_button);
        mHomeButton.setEnabled(false);



        // The id becomes the authority of the data item URI in onConnected and the destination of
        // every message in the send methods.
        mPeerId = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");



        // Callbacks for connection, failure, location and data events all go to this activity; no
        // connection is attempted until onStart calls connect().
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .addApi(LocationServices.API)
                .build();

        // These two image buttons open external pages, so they are wired here once instead of in
        // setUpAllPickers, which runs again on every config load.
        addListenerOnStoreButton();
        addListenerOnWebsiteButton();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);

        // Returning true shows the menu. R.menu.main must hold the settings, stats and about items
        // for onOptionsItemSelected to react to them.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Each dialog is built fresh from the current fields, so it reflects the last config load.
        // Ids not listed fall through to the superclass result.
        switch (id) {

            case R.id.settings:
                displayAdvancedDialog();
                break;

            case R.id.stats:
                displayStatsDialog();
                break;

            case R.id.about:
                displayAboutDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect() returns at once; the config request and location setup wait for onConnected.
        mGoogleApiClient.connect();

    }

    // Disconnect from the data layer when the Activity stops
    @Override
    protected void onStop() {
        // Location updates and the data listener are removed while the client is still connected,
        // and only then is it disconnected. onPause runs before onStop and does the same, so here
        // the client is usually already disconnected and the block is skipped.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects after onPause disconnected. Since onStart also calls connect(), onConnected
        // can follow either call.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Same teardown as onStop, so location updates and data events stop whenever the screen
        // leaves the foreground and resume through onResume.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }




    @Override
    public void onLocationChanged(Location location) {

        // Looked up on every call; currentLoc is assigned only here.
        currentLoc = (TextView) findViewById(R.id.current_loc);

        // A null location throws inside the try, and the catch turns it into the -1, -1 marker, so
        // the label and home button are left as they were.
        try {
            currentLat = location.getLatitude();
            currentLon = location.getLongitude();
        } catch (Exception e){
            currentLat=-1;
            currentLon=-1;
        }

        // Any fix but the markers 0, 0 and -1, -1 (see currentLat), in either hemisphere, updates
        // the text and enables the home button that onCreate disabled.
        if (!(currentLat==0 & currentLon==0) & !(currentLat==-1 & currentLon==-1)){
            String mCurrentLoc = "Location: " + String.valueOf(currentLat) + ", " + String.valueOf(currentLon);
            currentLoc.setText(mCurrentLoc);

            Button mHomeButton = (Button) findViewById(R.id.home_button);
            mHomeButton.setEnabled(true);
        }
    }


    @Override // GoogleApiClient.ConnectionCallbacks
    public void onConnected(Bundle connectionHint) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnected: " + connectionHint);
        }
        // Registered before the item is requested, so later changes to the data item also reach
        // onDataChanged while the client stays connected.
        Wearable.DataApi.addListener(mGoogleApiClient, this);

        // The URI has scheme wear, the peer id as authority and PATH_WITH_FEATURE as path, so it
        // names the peer's item for this path; the result arrives asynchronously in onResult.
        if (mPeerId != null) {
            Uri.Builder builder = new Uri.Builder();
            Uri uri = builder.scheme("wear").path(PATH_WITH_FEATURE)
                    .authority(mPeerId).build();
            Wearable.DataApi.getDataItem(mGoogleApiClient, uri)
                    .setResultCallback(this);
        } else {
            // With no peer no item is requested, so setUpAllPickers is not reached from this path
            // and the pickers keep their layout state without listeners unless onDataChanged later
            // delivers a config.
            displayNoConnectedDeviceDialog();
        }
        // Location setup runs whether or not a peer exists. Any exception, such as a missing
        // location permission, is only logged; the config part keeps working, and the home button
        // stays disabled.
        try{
            LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Asks for readings every 30000 ms, accepts them as often as every 5000 ms, and with a
            // displacement of 0 reports even when the device has not moved.
            locationRequest.setInterval(30000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setSmallestDisplacement(0);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        }catch (Exception ex){
            Log.w(TAG, "Exception caught: " + ex);
        }
    }

    @Override // ResultCallback<DataApi.DataItemResult>
    public void onResult(DataApi.DataItemResult dataItemResult) {
        if (dataItemResult.getStatus().isSuccess() && dataItemResult.getDataItem() != null) {
            DataItem dataItem = dataItemResult.getDataItem();
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
            // This local config shadows the field of the same name, so loaded values reach the
            // views and m fields only, never the outgoing map.
            DataMap config = dataMapItem.getDataMap();
            setUpAllPickers(config);
        } else {
            // If DataItem with the current config can't be retrieved, select the default items on
            // each picker.
            setUpAllPickers(null);
        }

    }

    @Override // DataListener
    public void onDataChanged(DataEventBuffer dataEvents) {
        try {
            for (DataEvent dataEvent : dataEvents) {
                // Only TYPE_CHANGED events pass, so deleting the data item does not reset the
                // screen.
                if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                    continue;
                }

                DataItem dataItem = dataEvent.getDataItem();
                // Only the path is compared, not the authority, so a change at this path from any
                // node refreshes the screen.
                if (!dataItem.getUri().getPath().equals(
                        PATH_WITH_FEATURE)) {
                    continue;
                }

                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                DataMap config = dataMapItem.getDataMap();
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Config DataItem updated:" + config);
                }
                // Each matching event runs the full reload, which resets every field and view and
                // replaces all listeners.
                setUpAllPickers(config);
            }
        } finally {
            // The event buffer must be closed after use; finally closes it even when
            // setUpAllPickers throws.
            dataEvents.close();
        }
    }

    @Override // GoogleApiClient.ConnectionCallbacks
    public void onConnectionSuspended(int cause) {
        // Only logged. Nothing reconnects here; the next onStart or onResume calls connect()
        // again.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }

    }

    @Override // GoogleApiClient.OnConnectionFailedListener
    public void onConnectionFailed(ConnectionResult result) {
        // Only logged, with no resolution attempted, so the screen stays without a config and
        // without location until a later connect succeeds.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionFailed: " + result);
        }
    }

    private void displayNoConnectedDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String messageText = getResources().getString(R.string.title_no_device_connected);
        String okText = getResources().getString(R.string.ok_no_device_connected);
        // Not cancelable, so the user has to press OK. The empty handler only lets the button
        // dismiss the dialog, and the activity stays open with sending disabled.
        builder.setMessage(messageText)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ;
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void displayAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String dialogTitle = getResources().getString(R.string.dialog_about);
        String messageText = getResources().getString(R.string.credits);
        String okText = getResources().getString(R.string.dialog_ok);
        // Built the same way as the no-device dialog, with a title and the credits string as its
        // message.
        builder.setMessage(messageText)
                .setTitle(dialogTitle)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ;
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void displayStatsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog takes ownership of the view through
        // setView below.
        View v = inflater.inflate(R.layout.stats_dialog, null);

        TextView tripsCounter = (TextView) v.findViewById(R.id.trip_trips_counter);
        TextView lastTime = (TextView) v.findViewById(R.id.trip_time);
        TextView lastDistance = (TextView) v.findViewById(R.id.trip_distance);
        TextView lastAvs = (TextView) v.findViewById(R.id.trip_avs);
        TextView totalTime = (TextView) v.findViewById(R.id.trip_time_total);
        TextView totalDistance = (TextView) v.findViewById(R.id.trip_distance_total);
        TextView totalAvs = (TextView) v.findViewById(R.id.trip_avs_total);




        // Times are seconds. Under 60 s shows seconds only, under 60 minutes shows minutes and
        // seconds, and longer shows hours and leftover minutes: 45 gives 45", 125 gives 2' 5", and
        // 3725 is 62 minutes, so "1h 2 '".
        int last_time_minutes = mLastTime / 60;
        String lastTimeTxt;
        if (mLastTime<60){
            lastTimeTxt = String.valueOf(mLastTime) + "\"";
        } else if (last_time_minutes<60){
            lastTimeTxt = String.valueOf(last_time_minutes) + "' " + String.valueOf(mLastTime%60) + "\"";
        } else {
            lastTimeTxt = String.valueOf(last_time_minutes/60) + "h " + last_time_minutes%60 + " '";
        }
        lastTime.setText(lastTimeTxt);

        // Same three-step format applied to the running total: 7200 s is 120 minutes and gives "2h
        // 0 '".
        int total_time_minutes = mTotalTime / 60;
        String totalTimeTxt;
        if (mTotalTime<60){
            totalTimeTxt = String.valueOf(mTotalTime) + "\"";
        } else if (total_time_minutes<60) {
            totalTimeTxt = String.valueOf(total_time_minutes) + "' " + String.valueOf(mTotalTime%60) + "\"";
        } else {
            totalTimeTxt = String.valueOf(total_time_minutes/60) + "h " + total_time_minutes%60 + " '";
        }
        totalTime.setText(totalTimeTxt);


        String mLastAvsTxt;
        String mTotalAvsTxt;

        // Stored speeds are in m/s: ×3.6 gives km/h and ×2.23693629 gives mph. The text is the
        // whole part plus the fraction's first digit, which is one truncated decimal.
        // For example 5 m/s gives 18.0 and "18.0 km/h"; 1 m/s gives 2.2369… and "2.2 mi/h".
        if (mUnitsMetric) {
            double mLastAvsInKmph = mLastAvs * 3.6 ;
            double mTotalAvsInKmph = mTotalAvs * 3.6 ;

            mLastAvsTxt = String.valueOf((int) mLastAvsInKmph) + "." + (int) ((mLastAvsInKmph - (int) mLastAvsInKmph) * 10) + " km/h";
            mTotalAvsTxt = String.valueOf((int) mTotalAvsInKmph) + "." + (int) ((mTotalAvsInKmph - (int) mTotalAvsInKmph) * 10) + " km/h";
        } else {
            double mLastAvsInMph = mLastAvs * 2.23693629 ;
            double mTotalAvsInMph = mTotalAvs * 2.23693629 ;

            mLastAvsTxt = String.valueOf((int) mLastAvsInMph) + "." + (int) ((mLastAvsInMph - (int) mLastAvsInMph) * 10) + " mi/h";
            mTotalAvsTxt = String.valueOf((int) mTotalAvsInMph) + "." + (int) ((mTotalAvsInMph - (int) mTotalAvsInMph) * 10) + " mi/h";
        }

        lastAvs.setText(mLastAvsTxt);
        totalAvs.setText(mTotalAvsTxt);

        // Shown as the raw count read from STATS_COUNTER.
        tripsCounter.setText(String.valueOf(mTripsCounter));

        String last_distance_txt;
        int last_kilometers = mLastDistance / 1000;
        // Remainder in metres as a float. The branches below use it both for the sub-kilometre
        // fraction and for the two-digit decimals.
        float last_meters = mLastDistance % 1000f;

        if (mUnitsMetric) {
            // Under 1 km the distance is shown as a fraction of a kilometre, for example 250 gives
            // "0.25 km".
            if (mLastDistance> 0 & mLastDistance<1000){
                last_distance_txt = String.valueOf(last_meters/1000) + " km";
            } else if (mLastDistance>=1000 & mLastDistance<100000) {
                // From 1 km to just under 100 km the text is the whole kilometres plus the first
                // two digits of the metre remainder, padded by adding 1000: 12345 gives 12 and
                // "1345", so "12.34 km"; 1050 gives "1050", so "1.05 km".
                last_distance_txt = String.valueOf(last_kilometers) + "." + String.valueOf(1000 + (int) last_meters).substring(1, 3) + " km";
            } else if (mLastDistance>=100000) {
                // At 100 km or more only the whole kilometre count is shown, without decimals or a
                // unit: 123456 gives "123".
                last_distance_txt = String.valueOf(last_kilometers);
            } else {
                // Reached for zero or a negative distance.
                last_distance_txt = "0.000";
            }
        } else {
            // Imperial conversion uses 1609.344 m per mile and 0.3048 m per foot. decimalsTxt is
            // the fraction's first two digits. For example 5000 m gives 3.1068… and
            // "10".
            int miles = (int) (mLastDistance / 1609.344f);
            // Adding 100 before substring(1) keeps a leading zero, so a fraction of 0.05 mile
            // gives 105 and "05".
            String decimalsTxt = String.valueOf(100 + (int) (((mLastDistance / 1609.344f) - miles) * 100)).substring(1);
            int feet = (int) (mLastDistance / 0.3048f);

            // Below 805 m, about half a mile, the distance is in feet: 500 m gives 1640.4 and
            // "1640 ft". Up to 16093 m, about ten miles, it is miles with two truncated decimals,
            // and beyond that whole miles only, so 20000 m gives 12.43 and "12 mi".
            if (mLastDistance < 805){
                last_distance_txt = String.valueOf(feet) + " ft";
            } else if (mLastDistance >= 805 & mLastDistance <= 16093) {
                last_distance_txt = String.valueOf(miles) + "." + decimalsTxt + " mi";
            } else {
                last_distance_txt = String.valueOf(miles) + " mi";
            }
        }
        lastDistance.setText(last_distance_txt);


        String total_distance_txt;
        // The total distance goes through the same thresholds and formats as the last-trip
        // distance above, in the same unit system.
        int total_kilometers = mTotalDistance / 1000;
        float total_meters = mTotalDistance % 1000f;

        if (mUnitsMetric) {
            if (mTotalDistance> 0 & mTotalDistance<1000){
                total_distance_txt = String.valueOf(total_meters/1000) + " km";
            } else if (mTotalDistance>=1000 & mTotalDistance<100000) {
                total_distance_txt = String.valueOf(total_kilometers) + "." + String.valueOf(1000 + (int) total_meters).substring(1, 3) + " km";
            } else if (mTotalDistance>=100000) {
                total_distance_txt = String.valueOf(total_kilometers);
            } else {
                total_distance_txt = "0.000";
            }
        } else {
            int total_miles = (int) (mTotalDistance / 1609.344f);
            String decimalsTxt = String.valueOf(100 + (int) (((mTotalDistance / 1609.344f) - total_miles) * 100)).substring(1);
            int feet = (int) (mTotalDistance / 0.3048f);

            if (mTotalDistance < 805){
                total_distance_txt = String.valueOf(feet) + " ft";
            } else if (mTotalDistance >= 805 & mTotalDistance <= 16093) {
                total_distance_txt = String.valueOf(total_miles) + "." + decimalsTxt + " mi";
            } else {
                total_distance_txt = String.valueOf(total_miles) + " mi";
            }
        }
        totalDistance.setText(total_distance_txt);


        String dialogTitle = getResources().getString(R.string.dialog_stats);
        String okText = getResources().getString(R.string.dialog_close);
        String resetText = getResources().getString(R.string.dialog_reset);

        // Cancelable, unlike the other dialogs; Close only dismisses it, and the neutral button
        // clears the statistics.
        builder.setTitle(dialogTitle)
                .setCancelable(true)
                .setView(v)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ;
                    }
                })

                .setNeutralButton(resetText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Seven messages go out. Each carries the whole config map with the zeros
                        // added so far, so only the last one holds all seven reset values.
                        Toast.makeText(getApplicationContext(), "Clearing stats...", Toast.LENGTH_SHORT).show();
                        sendConfigUpdateMessage(KEY_STATS_TIME, 0);
                        sendConfigUpdateMessage(KEY_STATS_DISTANCE, 0);
                        sendConfigUpdateMessageDouble(KEY_STATS_AVS, 0.0);
                        sendConfigUpdateMessage(KEY_STATS_COUNTER, 0);
                        sendConfigUpdateMessage(KEY_STATS_TIME_TOTAL, 0);
                        sendConfigUpdateMessage(KEY_STATS_DISTANCE_TOTAL, 0);
                        sendConfigUpdateMessageDouble(KEY_STATS_AVS_TOTAL, 0.0);

                        // recreate() runs on the main thread 1000 ms later and rebuilds the
                        // activity with a new empty config map, so it reconnects and reloads from
                        // the data item what the screen and the stats dialog show.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recreate();
                            }
                        }, 1000);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Row index i of advanced_settings_names maps to one ADV key in the switch below and to
     * advanced_settings_stored[i] in setUpAllPickers. Reordering any one of the three pairs rows
     * with the wrong keys. Each tap sends 1 for checked or 0 for unchecked right away; OK only
     * closes the dialog.
     */
    private void displayAdvancedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String dialogTitle = getResources().getString(R.string.dialog_advanced);
        String okText = getResources().getString(R.string.dialog_ok);
        builder.setTitle(dialogTitle)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ;
                    }
                });
        // The dialog opens with the checks held in advanced_settings_stored, which the last
        // setUpAllPickers call filled from the config.
        builder.setMultiChoiceItems(advanced_settings_names, advanced_settings_stored,

                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override

                    public void onClick(DialogInterface dialog, int which,

                                        boolean isChecked) {

                        // which is the tapped row's index; cases 0 to 4 follow the order of
                        // advanced_settings_names.
                        switch (which) {

                            case 0:

                                if ( isChecked ) {

                                    sendConfigUpdateMessage(KEY_ADV_TRUE_NORTH, 1);

                                } else {

                                    sendConfigUpdateMessage(KEY_ADV_TRUE_NORTH, 0);
                                }

                                break;
                            case 1:

                                if ( isChecked ) {

                                    sendConfigUpdateMessage(KEY_ADV_AUTO_PAUSE, 1);

                                } else {

                                    sendConfigUpdateMessage(KEY_ADV_AUTO_PAUSE, 0);
                                }

                                break;
                            case 2:

                                if ( isChecked ) {

                                    sendConfigUpdateMessage(KEY_ADV_AUTO_PAUSE_ELA, 1);

                                } else {

                                    sendConfigUpdateMessage(KEY_ADV_AUTO_PAUSE_ELA, 0);
                                }

                                break;

                            case 3:
                                if ( isChecked ) {

                                    sendConfigUpdateMessage(KEY_ADV_LOW_POWER, 1);

                                } else {

                                    sendConfigUpdateMessage(KEY_ADV_LOW_POWER, 0);
                                }

                                break;

                            case 4:
                                if ( isChecked ) {

                                    sendConfigUpdateMessage(KEY_ADV_FORCE_CIRCULAR, 1);

                                } else {

                                    sendConfigUpdateMessage(KEY_ADV_FORCE_CIRCULAR, 0);
                                }

                                break;

                        }

                    }

                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void setUpAllPickers(DataMap config) {

        // Fall back to defaults when no config could be loaded.
        if (config == null) {
            // DataMap.getInt and getDouble give 0 for missing keys, so with an empty map the
            // statistics, flags, coordinates, threshold and history all read as zero, while the
            // spinners fall back to their explicit defaults.
            config = new DataMap();
        }

        mLastTime = config.getInt(KEY_STATS_TIME);
        mLastDistance = config.getInt(KEY_STATS_DISTANCE);
        mLastAvs = config.getDouble(KEY_STATS_AVS);
        mTripsCounter = config.getInt(KEY_STATS_COUNTER);
        mTotalTime = config.getInt(KEY_STATS_TIME_TOTAL);
        mTotalDistance = config.getInt(KEY_STATS_DISTANCE_TOTAL);
        mTotalAvs = config.getDouble(KEY_STATS_AVS_TOTAL);
        // Any stored value other than 1, including a missing key, leaves the row unchecked.
        advanced_settings_stored[0] = config.getInt(KEY_ADV_TRUE_NORTH) == 1;
        advanced_settings_stored[1] = config.getInt(KEY_ADV_AUTO_PAUSE) == 1;
        advanced_settings_stored[2] = config.getInt(KEY_ADV_AUTO_PAUSE_ELA) == 1;
        advanced_settings_stored[3] = config.getInt(KEY_ADV_LOW_POWER) == 1;
        advanced_settings_stored[4] = config.getInt(KEY_ADV_FORCE_CIRCULAR) == 1;

        // Each spinner first gets its position from the config and then its listener. The last
        // argument, a string resource, only chooses the default position used when the key is
        // absent.
        setUpModeSelection(R.id.use_gps, KEY_MODE_SETTINGS, config, R.string.bearing_on_top);
        setUpModeListener(R.id.use_gps, KEY_MODE_SETTINGS);
        setUpGpsSelection(R.id.gps_profile, KEY_GPS_SETTINGS, config, R.string.gps_accuracy5s);
        setUpGpsListener(R.id.gps_profile, KEY_GPS_SETTINGS);
        setUpStatusSelection(R.id.status_settings, KEY_STATUS_SETTINGS, config, R.string.gps_status);
        setUpStatusListener(R.id.status_settings, KEY_STATUS_SETTINGS);
        setUpUnitsSelection(R.id.units_settings, KEY_UNITS_SETTINGS, config, R.string.t24_metric);
        setUpUnitsListener(R.id.units_settings, KEY_UNITS_SETTINGS);
        setUpTargetSelection(R.id.direction_settings, KEY_NAVIGATE_TO, config, R.string.display_nothing);
        setUpTargetListener(R.id.direction_settings, KEY_NAVIGATE_TO);
        //widgets
        setUpWidgetLeftSelection(R.id.widget_left, KEY_WIDGET_LEFT, config, R.string.avs);
        setUpWidgetLeftListener(R.id.widget_left, KEY_WIDGET_LEFT);
        setUpWidgetRightSelection(R.id.widget_right, KEY_WIDGET_RIGHT, config, R.string.eta);
        setUpWidgetRightListener(R.id.widget_right, KEY_WIDGET_RIGHT);
        setUpWidgetBottomLeftSelection(R.id.widget_bottom_left, KEY_WIDGET_BOTTOM_LEFT, config, R.string.time_of_sunrise);
        setUpWidgetBottomLeftListener(R.id.widget_bottom_left, KEY_WIDGET_BOTTOM_LEFT);
        setUpWidgetBottomRightSelection(R.id.widget_bottom_right, KEY_WIDGET_BOTTOM_RIGHT, config, R.string.time_of_sunset);
        setUpWidgetBottomRightListener(R.id.widget_bottom_right, KEY_WIDGET_BOTTOM_RIGHT);
        setUpUpperLeftWidgetSelection(R.id.upper_left_widget, KEY_UPPER_LEFT_WIDGET, config, R.string.msp);
        setUpUpperLeftWidgetListener(R.id.upper_left_widget, KEY_UPPER_LEFT_WIDGET);
        setUpUpperRightWidgetSelection(R.id.upper_right_widget, KEY_UPPER_RIGHT_WIDGET, config, R.string.odo);
        setUpUpperRightWidgetListener(R.id.upper_right_widget, KEY_UPPER_RIGHT_WIDGET);
        setUpLowerLeftWidgetSelection(R.id.lower_left_widget, KEY_LOWER_LEFT_WIDGET, config, R.string.ela);
        setUpLowerLeftWidgetListener(R.id.lower_left_widget, KEY_LOWER_LEFT_WIDGET);
        setUpLowerRightWidgetSelection(R.id.lower_right_widget, KEY_LOWER_RIGHT_WIDGET, config, R.string.current_speed);
        setUpLowerRightWidgetListener(R.id.lower_right_widget, KEY_LOWER_RIGHT_WIDGET);
        setUpAmbientLeftWidgetSelection(R.id.ambient_widget_left, KEY_AMBIENT_LEFT_WIDGET, config, R.string.avs);
        setUpAmbientLeftWidgetListener(R.id.ambient_widget_left, KEY_AMBIENT_LEFT_WIDGET);
        setUpAmbientRightWidgetSelection(R.id.ambient_widget_right, KEY_AMBIENT_RIGHT_WIDGET, config, R.string.eta);
        setUpAmbientRightWidgetListener(R.id.ambient_widget_right, KEY_AMBIENT_RIGHT_WIDGET);
        setUpAmbientBottomLeftWidgetSelection(R.id.ambient_widget_bottom_left, KEY_AMBIENT_BOTTOM_LEFT_WIDGET, config, R.string.time_of_sunrise);
        setUpAmbientBottomLeftWidgetListener(R.id.ambient_widget_bottom_left, KEY_AMBIENT_BOTTOM_LEFT_WIDGET);
        setUpAmbientBottomRightWidgetSelection(R.id.ambient_widget_bottom_right, KEY_AMBIENT_BOTTOM_RIGHT_WIDGET, config, R.string.time_of_sunset);
        setUpAmbientBottomRightWidgetListener(R.id.ambient_widget_bottom_right, KEY_AMBIENT_BOTTOM_RIGHT_WIDGET);

        //location stuff


        homeLoc = (TextView) findViewById(R.id.home_loc);
        // With an empty config both read 0.0 and the label shows "0.0, 0.0".
        homeLat = config.getDouble(KEY_HOME_LAT);
        homeLon = config.getDouble(KEY_HOME_LON);
        String mHomeLocDisplay = String.valueOf(homeLat) + ", " + String.valueOf(homeLon);
        homeLoc.setText(mHomeLocDisplay);

        loc1Loc = (TextView) findViewById(R.id.loc1_loc);
        loc1Lat = config.getDouble(KEY_LOC1_LAT);
        loc1Lon = config.getDouble(KEY_LOC1_LON);
        String mLoc1LocDisplay = String.valueOf(loc1Lat) + ", " + String.valueOf(loc1Lon);
        loc1Loc.setText(mLoc1LocDisplay);

        loc2Loc = (TextView) findViewById(R.id.loc2_loc);
        loc2Lat = config.getDouble(KEY_LOC2_LAT);
        loc2Lon = config.getDouble(KEY_LOC2_LON);
        String mLoc2LocDisplay = String.valueOf(loc2Lat) + ", " + String.valueOf(loc2Lon);
        loc2Loc.setText(mLoc2LocDisplay);

        // Button listeners are attached only once a config has been loaded, so before that these
        // buttons do nothing. Each reload replaces the earlier listener instead of adding another.
        addListenerOnHomeButton();
        addListenerOnLoc1Button();
        addListenerOnLoc2Button();

        thresholdDistanceCurrentValue = (TextView) findViewById(R.id.current_threshold);
        // A missing key reads 0, below the 10 the threshold button accepts, so pressing it with an
        // empty field is refused until a valid number is entered.
        mThresholdDistance = config.getInt(KEY_ADV_TARGET_THRESHOLD);
        thresholdDistanceCurrentValue.setText(String.valueOf(mThresholdDistance));
        speedHistoryCurrentValue = (TextView) findViewById(R.id.current_history);
        // A missing key reads 0, outside the 1 to 60 range the history button accepts.
        mSpeedHistoryLength = config.getInt(KEY_ADV_SPEED_HISTORY);
        speedHistoryCurrentValue.setText(String.valueOf(mSpeedHistoryLength));
        addListenerOnThresholdButton();
        addListenerOnHistoryButton();



    }



    /**
     * Reads the stored navigation mode position, or the default, and selects it in the spinner
     * without sending anything.
     */
    private void setUpModeSelection(int pickerId, final String configKey, final DataMap config,
                                    int defaultSettingResourceId) {
        int mode;

        // The default position is 1 only when the default resource's text is exactly "Location";
        // any other text gives 0.
        int defaultModeSetting = 0;

        if (this.getString(defaultSettingResourceId).equals("Location"))
            defaultModeSetting = 1;

        if (config != null){
            // Called from setUpAllPickers, config is never null there, since a null map was
            // already replaced by an empty one; a stored value wins over the default.
            mode = config.getInt(configKey, defaultModeSetting);
        } else {
            mode = defaultModeSetting;
        }


        Spinner spinner_mode = (Spinner) findViewById(pickerId);

        String[] modeSettings = getResources().getStringArray(R.array.navigation_mode_array);




        // Selects the position only when it is a valid index into navigation_mode_array. A
        // negative value, or one at or past the array's length, matches no i and leaves the
        // spinner unchanged.
        for (int i = 0; i < modeSettings.length; i++) {

            if (i == mode) {
                //set value.
                spinner_mode.setSelection(i);
                break;
            }
        }
    }

    /**
     * The position the user picks is sent as the int value for configKey; it indexes the same
     * array that setUpModeSelection reads back.
     */
    private void setUpModeListener(int pickerId, final String configKey) {
        Spinner spinner_compass = (Spinner) findViewById(pickerId);

        spinner_compass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpGpsSelection(int pickerId, final String configKey, final DataMap config,
                                   int defaultSettingResourceId) {
        int gps;
        int defaultGpsSetting = 0;

        // The default position is 2 only when the default resource's text is exactly "Accurate 5
        // sec"; otherwise it is 0.
        if (this.getString(defaultSettingResourceId).equals("Accurate 5 sec"))
            defaultGpsSetting = 2;

        if (config!=null){
            gps = config.getInt(configKey, defaultGpsSetting);
        } else {
            gps = defaultGpsSetting;
        }

        Spinner spinner_gps = (Spinner) findViewById(pickerId);

        String[] gpsSettings = getResources().getStringArray(R.array.gps_profile_array);

        // Same bounds rule as the mode spinner, checked against gps_profile_array.
        for (int i = 0; i < gpsSettings.length; i++) {
            if (i == gps) {
                //set value.
                spinner_gps.setSelection(i);
                break;
            }
        }
    }


    /**
     * Sends the chosen GPS profile position under configKey, replacing any earlier value for that
     * key in the outgoing map.
     */
    private void setUpGpsListener(int pickerId, final String configKey) {
        Spinner spinner_gps = (Spinner) findViewById(pickerId);

        spinner_gps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id){

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpStatusSelection(int pickerId, final String configKey, final DataMap config,
                                      int defaultStatusSettingResourceId) {
        int status;
        int defaultStatusSetting = 0;

        // The default position is 3 only when the default resource's text is exactly "GPS status";
        // otherwise it is 0.
        if (this.getString(defaultStatusSettingResourceId).equals("GPS status"))
            defaultStatusSetting = 3;

        if (config !=null){
            status = config.getInt(configKey, defaultStatusSetting);
        } else {
            status = defaultStatusSetting;
        }

        Spinner spinner_status = (Spinner) findViewById(pickerId);

        String[] StatusSettings = getResources().getStringArray(R.array.status_array);

        // Out-of-range stored values leave the status spinner unchanged, as with the other
        // pickers.
        for (int i = 0; i < StatusSettings.length; i++) {
            if (i == status) {
                //set value.
                spinner_status.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sends the chosen status position under configKey.
     */
    private void setUpStatusListener(int pickerId, final String configKey) {
        Spinner spinner_status = (Spinner) findViewById(pickerId);

        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }


    private void setUpUnitsSelection(int pickerId, final String configKey, final DataMap config,
                                     int defaultUnitsSettingResourceId) {
        int units;

        int defaultUnitsSetting = 0;

        // "24h, Metric" gives position 0, and any other text gives 1.
        if (this.getString(defaultUnitsSettingResourceId).equals("24h, Metric"))
            defaultUnitsSetting = 0;
        else
            defaultUnitsSetting = 1;

        if (config != null){
            units = config.getInt(configKey, defaultUnitsSetting);
        } else {
            units = defaultUnitsSetting;
        }

        // Units positions 0 and 1 count as metric, 2 and above as imperial. Before this runs,
        // mUnitsMetric holds metric. Both possible defaults are below 2, so a missing stored value
        // means metric.
        mUnitsMetric = (units<2);

        Spinner spinner_units = (Spinner) findViewById(pickerId);

        String[] UnitsSettings = getResources().getStringArray(R.array.units_array);

        for (int i = 0; i < UnitsSettings.length; i++) {
            if (i == units) {
                //set value.
                spinner_units.setSelection(i);
                break;

            }
        }
    }




    /**
     * Sends the new units position. mUnitsMetric is not changed here; it follows the position only
     * after a config load runs setUpUnitsSelection again.
     */
    private void setUpUnitsListener(int pickerId, final String configKey) {
        Spinner spinner_units = (Spinner) findViewById(pickerId);


        spinner_units.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpTargetSelection(int pickerId, final String configKey, final DataMap config,
                                      int defaultTargetSettingsSettingResourceId) {
        int target;
        int defaultTargetSetting = 0;

        // The default position is 3 only when the default resource's text is exactly "Turned off";
        // otherwise it is 0.
        if (this.getString(defaultTargetSettingsSettingResourceId).equals("Turned off"))
            defaultTargetSetting = 3;

        if (config!=null){
            target = config.getInt(configKey, defaultTargetSetting);
        } else {
            target = defaultTargetSetting;
        }

        Spinner spinner_target = (Spinner) findViewById(pickerId);

        String[] TargetSettings = getResources().getStringArray(R.array.direction_array);

        for (int i = 0; i < TargetSettings.length; i++) {
            if (i == target) {
                //set value.
                spinner_target.setSelection(i);
                break;
            }
        }

    }

    /**
     * Sends the chosen navigation target position under configKey.
     */
    private void setUpTargetListener(int pickerId, final String configKey) {
        Spinner spinner_target = (Spinner) findViewById(pickerId);

        spinner_target.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpWidgetLeftSelection(int pickerId, final String configKey, final DataMap config,
                                          int defaultWidgetLeftSettingResourceId) {
        int widget_left;
        int defaultWidgetLeftSetting = 0;

        // The default position is 7 only when the text is exactly "Average speed"; otherwise it is
        // 0. Four main slots share widgets_settings_array, so their positions mean the same items.
        if (this.getString(defaultWidgetLeftSettingResourceId).equals("Average speed"))
            defaultWidgetLeftSetting = 7;

        if (config!=null){
            widget_left = config.getInt(configKey, defaultWidgetLeftSetting);
        } else {
            widget_left = defaultWidgetLeftSetting;
        }

        Spinner spinner_widget_left = (Spinner) findViewById(pickerId);

        String[] WidgetLeftSettings = getResources().getStringArray(R.array.widgets_settings_array);


        for (int i = 0; i < WidgetLeftSettings.length; i++) {
            if (i == widget_left) {
                //set value.
                spinner_widget_left.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sends the chosen left widget position under configKey.
     */
    private void setUpWidgetLeftListener(int pickerId, final String configKey) {
        Spinner spinner_widget_left = (Spinner) findViewById(pickerId);

        spinner_widget_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }


    private void setUpWidgetRightSelection(int pickerId, final String configKey, final DataMap config,
                                           int defaultWidgetRightSettingResourceId) {
        int widget_right;
        int defaultWidgetRightSetting = 0;

        // The default position is 9 only when the text is exactly "Estimated Time of Arrival";
        // otherwise it is 0.
        if (this.getString(defaultWidgetRightSettingResourceId).equals("Estimated Time of Arrival"))
            defaultWidgetRightSetting = 9;


        if (config!=null){
            widget_right = config.getInt(configKey, defaultWidgetRightSetting);
        } else {
            widget_right = defaultWidgetRightSetting;
        }

        Spinner spinner_widget_right = (Spinner) findViewById(pickerId);

        String[] WidgetRightSettings = getResources().getStringArray(R.array.widgets_settings_array);


        for (int i = 0; i < WidgetRightSettings.length; i++) {
            if (i == widget_right) {
                //set value.
                spinner_widget_right.setSelection(i);
                break;

            }
        }
    }

    /**
     * Sends the chosen right widget position under configKey.
     */
    private void setUpWidgetRightListener(int pickerId, final String configKey) {
        Spinner spinner_widget_right = (Spinner) findViewById(pickerId);


        spinner_widget_right.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpWidgetBottomLeftSelection(int pickerId, final String configKey, final DataMap config,
                                                int defaultWidgetBottomLeftSettingResourceId) {
        int widget_bottom_left;
        int defaultWidgetBottomLeftSetting = 0;

        // Both paths give 0, since the variable starts at 0, so this slot defaults to position 0
        // whatever the resource text is.
        if (this.getString(defaultWidgetBottomLeftSettingResourceId).equals("Time of sunrise"))
            defaultWidgetBottomLeftSetting = 0;


        if (config!=null){
            widget_bottom_left = config.getInt(configKey, defaultWidgetBottomLeftSetting);
        } else {
            widget_bottom_left = defaultWidgetBottomLeftSetting;
        }

        Spinner spinner_bottom_widget_left = (Spinner) findViewById(pickerId);

        String[] WidgetBottomLeftSettings = getResources().getStringArray(R.array.widgets_settings_array);


        for (int i = 0; i < WidgetBottomLeftSettings.length; i++) {
            if (i == widget_bottom_left) {
                //set value.
                spinner_bottom_widget_left.setSelection(i);
                break;

            }
        }
    }

    /**
     * Sends the chosen bottom-left widget position under configKey.
     */
    private void setUpWidgetBottomLeftListener(int pickerId, final String configKey) {
        Spinner spinner_widget_bottom_left = (Spinner) findViewById(pickerId);

        spinner_widget_bottom_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpWidgetBottomRightSelection(int pickerId, final String configKey, final DataMap config,
                                                 int defaultWidgetBottomRightSettingResourceId) {
        int widget_bottom_right;
        int defaultWidgetBottomRightSetting = 0;

        // The default position is 1 only when the text is exactly "Time of sunset"; otherwise it
        // is 0.
        if (this.getString(defaultWidgetBottomRightSettingResourceId).equals("Time of sunset"))
            defaultWidgetBottomRightSetting = 1;


        if (config!=null){
            widget_bottom_right = config.getInt(configKey, defaultWidgetBottomRightSetting);
        } else {
            widget_bottom_right = defaultWidgetBottomRightSetting;
        }


        Spinner spinner_widget_bottom_right = (Spinner) findViewById(pickerId);

        String[] WidgetBottomRightSettings = getResources().getStringArray(R.array.widgets_settings_array);


        for (int i = 0; i < WidgetBottomRightSettings.length; i++) {
            if (i == widget_bottom_right) {
                //set value.
                spinner_widget_bottom_right.setSelection(i);
                break;

            }
        }
    }

    /**
     * Sends the chosen bottom-right widget position under configKey.
     */
    private void setUpWidgetBottomRightListener(int pickerId, final String configKey) {
        Spinner spinner_widget_bottom_right = (Spinner) findViewById(pickerId);

        spinner_widget_bottom_right.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpUpperLeftWidgetSelection(int pickerId, final String configKey, final DataMap config,
                                               int defaultUpperLeftWidgetSettingResourceId) {
        int widget_upper_left;
        int defaultUpperLeftWidgetSetting = 0;

        // The default is position 10 for the exact text "Maximum speed" and 13 for any other text.
        // The positions index square_widgets_array.
        if (this.getString(defaultUpperLeftWidgetSettingResourceId).equals("Maximum speed"))
            defaultUpperLeftWidgetSetting = 10;
        else
            defaultUpperLeftWidgetSetting = 13;

        if (config!=null){
            widget_upper_left = config.getInt(configKey, defaultUpperLeftWidgetSetting);
        } else {
            widget_upper_left = defaultUpperLeftWidgetSetting;
        }

        Spinner spinner_widget_upper_left = (Spinner) findViewById(pickerId);

        String[] WidgetUpperLeftSettings = getResources().getStringArray(R.array.square_widgets_array);


        for (int i = 0; i < WidgetUpperLeftSettings.length; i++) {
            if (i == widget_upper_left) {
                //set value.
                spinner_widget_upper_left.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sends the chosen upper-left position under configKey.
     */
    private void setUpUpperLeftWidgetListener(int pickerId, final String configKey) {
        Spinner spinner_widget_upper_left = (Spinner) findViewById(pickerId);


        spinner_widget_upper_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id){
                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpUpperRightWidgetSelection(int pickerId, final String configKey, final DataMap config,
                                                int defaultUpperRightWidgetSettingResourceId) {
        int widget_upper_right;
        int defaultUpperRightWidgetSetting = 0;

        // The default is position 11 for the exact text "Distance made" and 13 otherwise.
        if (this.getString(defaultUpperRightWidgetSettingResourceId).equals("Distance made"))
            defaultUpperRightWidgetSetting = 11;
        else
            defaultUpperRightWidgetSetting = 13;

        if (config!=null){
            widget_upper_right = config.getInt(configKey, defaultUpperRightWidgetSetting);
        } else {
            widget_upper_right = defaultUpperRightWidgetSetting;
        }

        Spinner spinner_widget_upper_right = (Spinner) findViewById(pickerId);

        String[] WidgetUpperRightSettings = getResources().getStringArray(R.array.square_widgets_array);


        for (int i = 0; i < WidgetUpperRightSettings.length; i++) {
            if (i == widget_upper_right) {
                //set value.
                spinner_widget_upper_right.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sends the chosen upper-right position under configKey.
     */
    private void setUpUpperRightWidgetListener(int pickerId, final String configKey) {
        Spinner spinner_widget_upper_right = (Spinner) findViewById(pickerId);

        spinner_widget_upper_right.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpLowerLeftWidgetSelection(int pickerId, final String configKey, final DataMap config,
                                               int defaultLowerLeftWidgetSettingResourceId) {
        int widget_lower_left;
        int defaultLowerLeftWidgetSetting = 0;

        // The default is position 12 for the exact text "Time elapsed" and 13 otherwise.
        if (this.getString(defaultLowerLeftWidgetSettingResourceId).equals("Time elapsed"))
            defaultLowerLeftWidgetSetting = 12;
        else
            defaultLowerLeftWidgetSetting = 13;

        if (config!=null){
            widget_lower_left = config.getInt(configKey, defaultLowerLeftWidgetSetting);
        } else {
            widget_lower_left = defaultLowerLeftWidgetSetting;
        }

        Spinner spinner_widget_lower_left = (Spinner) findViewById(pickerId);

        String[] WidgetLowerLeftSettings = getResources().getStringArray(R.array.square_widgets_array);


        for (int i = 0; i < WidgetLowerLeftSettings.length; i++) {
            if (i == widget_lower_left) {
                //set value.
                spinner_widget_lower_left.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sends the chosen lower-left position under configKey.
     */
    private void setUpLowerLeftWidgetListener(int pickerId, final String configKey) {
        Spinner spinner_widget_lower_left = (Spinner) findViewById(pickerId);

        spinner_widget_lower_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpLowerRightWidgetSelection(int pickerId, final String configKey, final DataMap config,
                                                int defaultLowerRightWidgetSettingResourceId) {
        int widget_lower_right;
        int defaultLowerRightWidgetSetting = 0;

        // The default is position 6 for the exact text "Current speed" and 13 otherwise.
        if (this.getString(defaultLowerRightWidgetSettingResourceId).equals("Current speed"))
            defaultLowerRightWidgetSetting = 6;
        else
            defaultLowerRightWidgetSetting = 13;


        if (config!=null){
            widget_lower_right = config.getInt(configKey, defaultLowerRightWidgetSetting);
        } else {
            widget_lower_right = defaultLowerRightWidgetSetting;
        }

        Spinner spinner_widget_lower_right = (Spinner) findViewById(pickerId);

        String[] WidgetLowerRightSettings = getResources().getStringArray(R.array.square_widgets_array);


        for (int i = 0; i < WidgetLowerRightSettings.length; i++) {
            if (i == widget_lower_right) {
                //set value.
                spinner_widget_lower_right.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sends the chosen lower-right position under configKey.
     */
    private void setUpLowerRightWidgetListener(int pickerId, final String configKey) {
        Spinner spinner_widget_lower_right = (Spinner) findViewById(pickerId);


        spinner_widget_lower_right.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpAmbientLeftWidgetSelection(int pickerId, final String configKey, final DataMap config,
                                                 int defaultAmbientLeftWidgetSettingResourceId) {
        int widget_ambient_left;
        int defaultAmbientLeftWidgetSetting = 0;

        // The default is position 4 for the exact text "Average speed" and 7 otherwise. This
        // indexes ambient_widgets_array, so the same label sits at a different position than in
        // the main widget array.
        if (this.getString(defaultAmbientLeftWidgetSettingResourceId).equals("Average speed"))
            defaultAmbientLeftWidgetSetting = 4;
        else
            defaultAmbientLeftWidgetSetting = 7;



        if (config!=null){
            widget_ambient_left = config.getInt(configKey, defaultAmbientLeftWidgetSetting);
        } else {
            widget_ambient_left = defaultAmbientLeftWidgetSetting;
        }

        Spinner spinner_widget_ambient_left = (Spinner) findViewById(pickerId);

        String[] WidgetAmbientLeftSettings = getResources().getStringArray(R.array.ambient_widgets_array);


        for (int i = 0; i < WidgetAmbientLeftSettings.length; i++) {
            if (i == widget_ambient_left) {
                //set value.
                spinner_widget_ambient_left.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sends the chosen ambient left position under configKey.
     */
    private void setUpAmbientLeftWidgetListener(int pickerId, final String configKey) {
        Spinner spinner_widget_ambient_left = (Spinner) findViewById(pickerId);

        spinner_widget_ambient_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpAmbientRightWidgetSelection(int pickerId, final String configKey, final DataMap config,
                                                  int defaultAmbientRightWidgetSettingResourceId) {
        int widget_ambient_right;
        int defaultAmbientRightWidgetSetting = 0;

        // The default is position 6 for the exact text "Estimated Time of Arrival" and 7
        // otherwise.
        if (this.getString(defaultAmbientRightWidgetSettingResourceId).equals("Estimated Time of Arrival"))
            defaultAmbientRightWidgetSetting = 6;
        else
            defaultAmbientRightWidgetSetting = 7;




        if (config!=null){
            widget_ambient_right = config.getInt(configKey, defaultAmbientRightWidgetSetting);
        } else {
            widget_ambient_right = defaultAmbientRightWidgetSetting;
        }


        Spinner spinner_widget_ambient_right = (Spinner) findViewById(pickerId);


        String[] WidgetAmbientRightSettings = getResources().getStringArray(R.array.ambient_widgets_array);


        for (int i = 0; i < WidgetAmbientRightSettings.length; i++) {
            if (i == widget_ambient_right) {
                //set value.
                spinner_widget_ambient_right.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sends the chosen ambient right position under configKey.
     */
    private void setUpAmbientRightWidgetListener(int pickerId, final String configKey) {
        Spinner spinner_widget_ambient_right = (Spinner) findViewById(pickerId);

        spinner_widget_ambient_right.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpAmbientBottomLeftWidgetSelection(int pickerId, final String configKey, final DataMap config,
                                                       int defaultAmbientBottomLeftWidgetSettingResourceId) {
        int widget_ambient_bottom_left;
        int defaultAmbientBottomLeftWidgetSetting = 0;

        // The default is position 0 for the exact text "Time of sunrise" and 7 otherwise.
        if (this.getString(defaultAmbientBottomLeftWidgetSettingResourceId).equals("Time of sunrise"))
            defaultAmbientBottomLeftWidgetSetting = 0;
        else
            defaultAmbientBottomLeftWidgetSetting = 7;




        if (config!=null){
            widget_ambient_bottom_left = config.getInt(configKey, defaultAmbientBottomLeftWidgetSetting);
        } else {
            widget_ambient_bottom_left = defaultAmbientBottomLeftWidgetSetting;
        }

        Spinner spinner_widget_ambient_bottom_left = (Spinner) findViewById(pickerId);

        String[] WidgetAmbientBottomLeftSettings = getResources().getStringArray(R.array.ambient_widgets_array);


        for (int i = 0; i < WidgetAmbientBottomLeftSettings.length; i++) {
            if (i == widget_ambient_bottom_left) {
                //set value.
                spinner_widget_ambient_bottom_left.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sends the chosen ambient bottom-left position under configKey.
     */
    private void setUpAmbientBottomLeftWidgetListener(int pickerId, final String configKey) {
        Spinner spinner_widget_ambient_bottom_left = (Spinner) findViewById(pickerId);

        spinner_widget_ambient_bottom_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    private void setUpAmbientBottomRightWidgetSelection(int pickerId, final String configKey, final DataMap config,
                                                        int defaultAmbientBottomRightWidgetSettingResourceId) {
        int widget_ambient_bottom_right;
        int defaultAmbientBottomRightWidgetSetting = 0;

        // The default is position 1 for the exact text "Time of sunset" and 7 otherwise.
        if (this.getString(defaultAmbientBottomRightWidgetSettingResourceId).equals("Time of sunset"))
            defaultAmbientBottomRightWidgetSetting = 1;
        else
            defaultAmbientBottomRightWidgetSetting = 7;





        if (config!=null){
            widget_ambient_bottom_right = config.getInt(configKey, defaultAmbientBottomRightWidgetSetting);
        } else {
            widget_ambient_bottom_right = defaultAmbientBottomRightWidgetSetting;
        }



        Spinner spinner_widget_ambient_bottom_right = (Spinner) findViewById(pickerId);

        String[] WidgetAmbientBottomRightSettings = getResources().getStringArray(R.array.ambient_widgets_array);


        for (int i = 0; i < WidgetAmbientBottomRightSettings.length; i++) {
            if (i == widget_ambient_bottom_right) {
                //set value.
                spinner_widget_ambient_bottom_right.setSelection(i);
                break;
            }
        }
    }

    /**
     * Sends the chosen ambient bottom-right position under configKey.
     */
    private void setUpAmbientBottomRightWidgetListener(int pickerId, final String configKey) {
        Spinner spinner_widget_ambient_bottom_right = (Spinner) findViewById(pickerId);

        spinner_widget_ambient_bottom_right.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                sendConfigUpdateMessage(configKey, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }


    private void addListenerOnHomeButton() {
        Button mHomeButton = (Button) findViewById(R.id.home_button);

        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both coordinates must be non-zero for the current location to be stored. If
                // either is exactly 0, which includes the state before any reading, 0.0 and 0.0
                // are stored instead.
                if (currentLat!=0 & currentLon!=0) {

                    sendConfigUpdateMessageDouble(KEY_HOME_LAT, currentLat);
                    sendConfigUpdateMessageDouble(KEY_HOME_LON, currentLon);
                } else {
                    sendConfigUpdateMessageDouble(KEY_HOME_LAT, 0.0);
                    sendConfigUpdateMessageDouble(KEY_HOME_LON, 0.0);
                }
                homeLoc = (TextView) findViewById(R.id.home_loc);

                // The label is built from currentLat and currentLon in both branches.
                homeLoc.setText(currentLat + ", " + currentLon);
            }
        });
    }

    private void addListenerOnLoc1Button() {
        Button mLoc1Button = (Button) findViewById(R.id.loc1_button);
        // LOC1 and LOC2 read the same latitude and longitude fields, so the button pressed decides
        // which slot the typed pair goes to.
        final EditText loc1LatTxt = (EditText) findViewById(R.id.latitude);
        final EditText loc1LonTxt = (EditText) findViewById(R.id.longitude);

        mLoc1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lat = loc1LatTxt.getText().toString();
                String lon = loc1LonTxt.getText().toString();

                // If either field is empty nothing is parsed, and the previous loc1Lat and loc1Lon
                // are checked and sent again.
                if (null != lat && !lat.isEmpty() && null != lon && !lon.isEmpty()) {

                    try {
                        // If the latitude parses but the longitude does not, the catch still sets
                        // loc1Lat to NaN, so the pair is refused.
                        loc1Lat = Double.valueOf(lat);
                        loc1Lon = Double.valueOf(lon);
                    } catch (NumberFormatException e) {
                        // Not a number, such as a lone "-" or ".": refused below as out of range.
                        loc1Lat = Double.NaN;
                    }
                }
                // NaN fails every comparison, so it always takes the toast branch. A refused pair
                // stays in the fields: "45.5" with "200" leaves loc1Lon at 200, and a later press
                // with empty fields refuses it again.
                if ((loc1Lat >= -90 & loc1Lat <= 90) & (loc1Lon >= -180 & loc1Lon <= 180)) {
                    // Latitude and longitude go out as two separate messages, the second carrying
                    // both values.
                    sendConfigUpdateMessageDouble(KEY_LOC1_LAT, loc1Lat);
                    sendConfigUpdateMessageDouble(KEY_LOC1_LON, loc1Lon);
                    loc1Loc = (TextView) findViewById(R.id.loc1_loc);
                    loc1Loc.setText(loc1Lat + ", " + loc1Lon);
                }else {
                    Toast.makeText(getApplicationContext(), "Illegal values. -90 to 90 for Latitude and -180 to 180 for Longitude allowed.",
                            Toast.LENGTH_LONG).show();
                }


            }
        });
    }


    /**
     * Empty input keeps the current value. The accepted range is 10 to 1000 inclusive. A rejected
     * number stays in mThresholdDistance and is checked again on the next press with an empty
     * field.
     */
    private void addListenerOnThresholdButton() {
        Button mThresholdButton = (Button) findViewById(R.id.target_threshold_button);
        final EditText thresholdTxt = (EditText) findViewById(R.id.target_threshold);

        mThresholdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String threshold = thresholdTxt.getText().toString();

                if (null != threshold && !threshold.isEmpty()) {

                    try {
                        mThresholdDistance = Integer.valueOf(threshold);
                    } catch (NumberFormatException e) {
                        // More digits than an int holds: refused below as too large.
                        mThresholdDistance = Integer.MAX_VALUE;
                    }

                }


                // With the 10 to 1000 range, "5" is refused while "250" is sent as 250 and shown
                // as the current value.
                if (mThresholdDistance>=10 & mThresholdDistance<=1000){

                    sendConfigUpdateMessage(KEY_ADV_TARGET_THRESHOLD, mThresholdDistance);
                    thresholdDistanceCurrentValue = (TextView) findViewById(R.id.current_threshold);
                    thresholdDistanceCurrentValue.setText(String.valueOf(mThresholdDistance));

                } else {
                    Toast.makeText(getApplicationContext(), "Illegal values. 10 to 1000 meters allowed",
                            Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    /**
     * Empty input keeps the current mSpeedHistoryLength. The accepted range is 1 to 60 inclusive,
     * and a refused number stays in the field and is checked again on the next press with an empty
     * input.
     */
    private void addListenerOnHistoryButton() {
        Button mHistoryButton = (Button) findViewById(R.id.speed_history_button);
        final EditText historyTxt = (EditText) findViewById(R.id.speed_history);

        mHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String history = historyTxt.getText().toString();

                if (null != history && !history.isEmpty()) {

                    try {
                        mSpeedHistoryLength = Integer.valueOf(history);
                    } catch (NumberFormatException e) {
                        // More digits than an int holds: refused below as too large.
                        mSpeedHistoryLength = Integer.MAX_VALUE;
                    }
                }


                // With this range "0" and "61" are refused, while "15" is sent and shown.
                if (mSpeedHistoryLength>0 & mSpeedHistoryLength<=60){

                    sendConfigUpdateMessage(KEY_ADV_SPEED_HISTORY, mSpeedHistoryLength);
                    speedHistoryCurrentValue = (TextView) findViewById(R.id.current_history);
                    speedHistoryCurrentValue.setText(String.valueOf(mSpeedHistoryLength));

                } else {
                    Toast.makeText(getApplicationContext(), "Illegal values. 1 to 60 minutes allowed",
                            Toast.LENGTH_LONG).show();
                }


            }
        });
    }


    /**
     * Same behaviour as addListenerOnLoc1Button, reading the same two fields but writing loc2Lat,
     * loc2Lon and the LOC2 keys.
     */
    private void addListenerOnLoc2Button() {
        Button mLoc2Button = (Button) findViewById(R.id.loc2_button);
        final EditText loc2LatTxt = (EditText) findViewById(R.id.latitude);
        final EditText loc2LonTxt = (EditText) findViewById(R.id.longitude);

        mLoc2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lat = loc2LatTxt.getText().toString();
                String lon = loc2LonTxt.getText().toString();

                // Either field empty means the previous LOC2 pair is checked and sent again.
                if (null != lat && !lat.isEmpty() && null != lon && !lon.isEmpty()) {

                    try {
                        // A failed longitude parse after a good latitude still leaves loc2Lat as
                        // NaN through the catch.
                        loc2Lat = Double.valueOf(lat);
                        loc2Lon = Double.valueOf(lon);
                    } catch (NumberFormatException e) {
                        // Not a number, such as a lone "-" or ".": refused below as out of range.
                        loc2Lat = Double.NaN;
                    }
                }
                // Same range check as LOC1; a NaN latitude always fails it.
                if ((loc2Lat >= -90 & loc2Lat <= 90) & (loc2Lon >= -180 & loc2Lon <= 180)) {
                    sendConfigUpdateMessageDouble(KEY_LOC2_LAT, loc2Lat);
                    sendConfigUpdateMessageDouble(KEY_LOC2_LON, loc2Lon);
                    loc2Loc = (TextView) findViewById(R.id.loc2_loc);
                    loc2Loc.setText(loc2Lat + ", " + loc2Lon);
                }else {
                    Toast.makeText(getApplicationContext(), "Illegal values. -90 to 90 for Latitude and -180 to 180 for Longitude allowed.",
                            Toast.LENGTH_LONG).show();
                }


            }
        });
    }

    /**
     * Called once from onCreate. Each press starts an ACTION_VIEW intent for a market search URI,
     * which needs an installed app that handles that scheme.
     */
    public void addListenerOnStoreButton() {
        storeButton = (ImageButton) findViewById(R.id.imageButton);

        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://search?q=pub:example-publisher");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });
    }

    /**
     * Called once from onCreate. Each press opens a fixed web page through ACTION_VIEW.
     */
    public void addListenerOnWebsiteButton() {

        websiteButton = (ImageButton) findViewById(R.id.appWebsite);

        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://watchfaces.example/rambler-watch-face");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

    }

    // Sends the whole accumulated config map, not only the changed key.
    private void sendConfigUpdateMessage(String configKey, int value) {
        // Nothing is stored or sent without a peer id, so with no peer every setting change is
        // dropped. The map that grows here is the config field, which holds only keys sent from
        // this activity instance. Values loaded in setUpAllPickers go into a parameter of the same
        // name and never reach this map.
        if (mPeerId != null) {

            config.putInt(configKey, value);

            // The whole map is serialised on every send, so the payload grows with the number of
            // distinct keys sent, and a key sent twice carries only its latest value.
            byte[] rawData = config.toByteArray();
            // The pending result of sendMessage is not awaited or checked, so a failed delivery
            // goes unnoticed here.
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, rawData);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Sent watch face config message: " + configKey + " -> "
                        + value);
            }
            // Written at warning level on every send, in addition to the debug log above.
            Log.w(TAG, "Sent watch face config message: " + configKey + " -> "
                    + value);
        }
    }

    /**
     * Double counterpart of sendConfigUpdateMessage, with the same peer check, the same shared map
     * and the same whole-map send.
     */
    private void sendConfigUpdateMessageDouble(String configKey, double value) {
        if (mPeerId != null) {

            // Putting a key again replaces its value, so the latest put under a key decides what
            // the next message carries for it.
            config.putDouble(configKey, value);

            byte[] rawData = config.toByteArray();
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, rawData);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Sent watch face config message: " + configKey + " -> "
                        + value);
            }

            Log.w(TAG, "Sent watch face config message: " + configKey + " -> "
                    + value);

        }
    }

}
