/*
 * Runs a school bus trip for a staff member. It loads the bus and its students through
 * DownloadStudentWS and sorts the students into pickup and drop lists. A start/stop toggle
 * connects a Google Play services location client, and each location fix is sent to the server
 * through BusLocationWS. The bus list, the student lists and the ids are static, so they outlive
 * this activity and are shared with the pickup and drop screens, which change student statuses
 * through updateList and updateAll. A breakdown report goes to BreakDownWS after a confirmation
 * dialog.
 */
package com.sydabex.preschoolapp.teacherapp.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydabex.preschoolapp.teacherapp.CommunicationManager;
import com.sydabex.preschoolapp.teacherapp.R;
import com.sydabex.preschoolapp.teacherapp.bus.bean.BusDetailsBean;
import com.sydabex.preschoolapp.teacherapp.bus.bean.StudentDetailsBean;
import com.sydabex.preschoolapp.teacherapp.bus.ws.download.DownloadStudentWS;
import com.sydabex.preschoolapp.teacherapp.bus.ws.upload.BreakDownWS;
import com.sydabex.preschoolapp.teacherapp.bus.ws.upload.BusLocationWS;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class BusTrack_Dashboard extends Activity implements View.OnClickListener, View.OnTouchListener, GoogleApiClient
                .ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
                LocationListener {

    private LinearLayout startLayout;
    private TextView startTV;
    private LinearLayout pickupLayout;
    private LinearLayout dropLayout;
    private LinearLayout breakDownLayout;

    /**
     * onCreate reads schoolId, staffId and staffType from preferences. prepareData sets busId and
     * busNumber from the first downloaded bus.
     */
    public static String schoolId;
    public static String busId;
    public static String staffId;
    public static String staffType;
    public static String busNumber;

    /**
     * Only element 0 is ever read here; it is treated as this staff member's bus.
     */
    public static List<BusDetailsBean> busList = new ArrayList<>();
    private TextView busIdTV;
    private TextView busNumberTV;
    private TextView capacityTV;
    /**
     * Full student list. onCreate downloads it only when it is empty, so a list kept from an
     * earlier visit is reused for as long as the static field holds it.
     */
    public static List<StudentDetailsBean> totalStudentList = new
                    ArrayList<>();
    /**
     * prepareData rebuilds these two lists from totalStudentList. Status "1" goes to
     * pickupStudents, and every other value goes to dropStudents.
     */
    public static List<StudentDetailsBean> pickupStudents = new
                    ArrayList<>();
    public static List<StudentDetailsBean> dropStudents = new
                    ArrayList<>();

    private CommunicationManager manager;
    private SharedPreferences preferences;

    /**
     * pickup and drop are the values call can take. call records which list screen the user
     * tapped, so the download handler can open that screen once the data arrives. While call is
     * still 0, no screen opens.
     */
    private int pickup = 1;
    private int drop = 2;
    private int call;
    private TextView latTV;
    private TextView lonTV;

    /**
     * Handles the reply from DownloadStudentWS, where what == 200 means the data is ready. It
     * fills the bus fields and lists, refreshes the header, and then opens the screen matching
     * call. A download started from onCreate leaves call at 0, so that download only fills the
     * data.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                prepareData();
                setValue();
                if (call == pickup) {
                    startActivity(new Intent(getApplicationContext(), StudentList_Pickup.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else if (call == drop) {
                    startActivity(new Intent(getApplicationContext(), StudentList_Drop.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        }
    };

    /**
     * Shows a toast only for a 200 reply from BreakDownWS. Any other code passes without notice.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                Toast.makeText(BusTrack_Dashboard.this, "Request submit " +
                                "successfully", Toast
                                .LENGTH_LONG).show();
            }
        }
    };
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private String lat;
    private String lon;
    private LocationRequest mLocationRequest;
    /**
     * google becomes 1 the first time the bus is started and is never reset, so onDestroy
     * disconnects only if a connect was ever requested. start is 1 while the bus is running and 0
     * while it is stopped.
     */
    private int google;
    private int start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_track__dashboard);
        manager = new CommunicationManager(this);
        preferences = getSharedPreferences("com.sydabex.demoschool.teacherapp",
                        Context
                                        .MODE_PRIVATE);
        // Each preference falls back to "0" when the key is absent.
        staffId = preferences.getString("StaffId", "0");
        schoolId = preferences.getString("SchoolId", "0");
        staffType = preferences.getString("Staff_TypeID", "0");
        getId();

        // Fills the header at once when a static bus list from an earlier download is still
        // present.
        setValue();
        if (totalStudentList.size() == 0) {
            if (manager.isOnline(BusTrack_Dashboard.this))
                new DownloadStudentWS(BusTrack_Dashboard.this, handler,
                                schoolId,staffId).execute("");
            else
                Toast.makeText(BusTrack_Dashboard.this, "No internet", Toast
                        .LENGTH_SHORT).show();
        }

        // The client is only built here. connect is called later, when the user starts the bus.
        buildGoogleApiClient();
    }

    private void getId() {
        startLayout = (LinearLayout) findViewById(R.id.startLayout);
        startLayout.setOnClickListener(this);
        startTV = (TextView) findViewById(R.id.startTV);
        latTV = (TextView) findViewById(R.id.latTV);
        lonTV = (TextView) findViewById(R.id.lonTV);
        busIdTV = (TextView) findViewById(R.id.busIdTV);
        busNumberTV = (TextView) findViewById(R.id.busNumberTV);
        capacityTV = (TextView) findViewById(R.id.capacityTV);
        pickupLayout = (LinearLayout) findViewById(R.id.pickupLayout);
        pickupLayout.setOnClickListener(this);
        dropLayout = (LinearLayout) findViewById(R.id.dropLayout);
        dropLayout.setOnClickListener(this);
        breakDownLayout = (LinearLayout) findViewById(R.id.breakDownLayout);
        breakDownLayout.setOnClickListener(this);
        breakDownLayout.setOnTouchListener(this);
    }

    /**
     * Stamps every student with the first bus's id and number, then sorts the students by status.
     * Both lists are cleared first, so calling this again does not duplicate entries. For example,
     * statuses "1", "0", "1" give two pickup students and one drop student. A null status throws
     * on equals. With an empty bus list, only a toast is shown and the lists stay unchanged.
     */
    public void prepareData() {
        if (!busList.isEmpty()) {
            busId = busList.get(0).getBusId();
            busNumber = busList.get(0).getBusNumber();
            pickupStudents.clear();
            dropStudents.clear();
            for (StudentDetailsBean bean : totalStudentList) {
                if (bean.getStatus().equals("1")) {
                    bean.setBusId(busId);
                    bean.setBusNumber(busNumber);
                    pickupStudents.add(bean);
                } else {
                    bean.setBusId(busId);
                    bean.setBusNumber(busNumber);
                    dropStudents.add(bean);
                }
            }
        } else
            Toast.makeText(this, "No Record found", Toast.LENGTH_SHORT).show
                            ();
    }

    private void setValue() {
        if (busList.size() > 0) {

            // Concatenating with "" turns each value into text. If a getter returns an int, this
            // keeps the value away from setText(int), which would treat the number as a resource
            // id.
            busIdTV.setText("" + busList.get(0).getBusId());
            busNumberTV.setText("" + busList.get(0).getBusNumber());
            capacityTV.setText("" + busList.get(0).getCapacity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pickupLayout:
                // Pickup is allowed only while the bus is running. With no students loaded, a
                // download is started and the handler opens the screen later. Otherwise
                // prepareData recomputes the lists from the current statuses before the screen
                // opens.
                if (start == 1) {
                    if (manager.isOnline(this)) {
                        call = pickup;
                        if (totalStudentList.size() == 0)
                            new DownloadStudentWS(BusTrack_Dashboard.this, handler,
                                              schoolId,
                                              staffId).execute("");
                        else {
                            prepareData();
                            startActivity(new Intent(getApplicationContext(),
                                            StudentList_Pickup.class));
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    } else
                        Toast.makeText(this, "No internet", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, "Start Bus First", Toast.LENGTH_SHORT).show
                                    ();
                break;
            case R.id.dropLayout:
                // Drop is the mirror case: it is allowed only while start is 0, and it follows the
                // same download-or-open path.
                if (start == 0) {
                    if (manager.isOnline(this)) {
                        call = drop;
                        if (totalStudentList.size() == 0)
                            new DownloadStudentWS(BusTrack_Dashboard.this, handler,
                                              schoolId,
                                              staffId).execute("");
                        else {
                            prepareData();
                            startActivity(new Intent(getApplicationContext(),
                                            StudentList_Drop.class));
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    } else
                        Toast.makeText(this, "No internet", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, "Stop Bus First", Toast.LENGTH_SHORT).show
                                    ();
                break;
            case R.id.breakDownLayout:
                // With no bus loaded, tapping breakdown does nothing at all, not even a toast.
                if (busList.size() > 0)
                    if (manager.isOnline(this)) {
                        showAlter();
                    } else
                        Toast.makeText(this, "No internet", Toast.LENGTH_SHORT).show();
                break;
            case R.id.startLayout:
                // Toggling needs a loaded bus and an enabled GPS provider; otherwise the settings
                // alert appears. Starting calls connect, and onConnected then requests updates.
                // Stopping disconnects and resets the shown coordinates to 0.0.
                if (busList.size() > 0) {
                    if (isGPS()) {
                        if (start == 0) {
                            start = 1;
                            startTV.setText("Bus Start");
                            startTV.setTextColor(Color.GREEN);
                            google = 1;

                            mGoogleApiClient.connect();
                        } else {
                            start = 0;
                            startTV.setText("Bus Stop");
                            startTV.setTextColor(Color.BLACK);
                            mGoogleApiClient.disconnect();
                            latTV.setText("0.0");
                            lonTV.setText("0.0");
                        }
                    } else
                        showSettingsAlert();
                }

                break;
        }
    }

    /**
     * Checks only the GPS provider, so a device that has just network location enabled still gets
     * the settings prompt.
     */
    private boolean isGPS() {
        LocationManager locationManager = (LocationManager) getSystemService
                        (LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void showSettingsAlert() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings");
        // The dialog cannot be cancelled, so the user can leave it only through the Settings
        // button.
        alertDialog.setCancelable(false);
        // Setting Dialog Message
        alertDialog.setMessage("GPS is off, Enable to get location, Please on the GPS.");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });


        alertDialog.show();
    }

    /**
     * Changes the status of every student whose localId matches. The new status decides that
     * student's list the next time prepareData runs.
     */
    public static void updateList(int localId, String status) {
        for (StudentDetailsBean bean : totalStudentList) {
            if (bean.getLocalId() == localId)
                bean.setStatus(status);
        }
    }

    /**
     * Gives every student the same status, for example moving everyone to one list on the next
     * prepareData.
     */
    public static void updateAll(String status) {
        for (StudentDetailsBean bean : totalStudentList) {
            bean.setStatus(status);
        }
    }

    private void showAlter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure bus is break down?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends status "0" together with the busId that prepareData last set.
                BreakDownWS ws = new BreakDownWS(BusTrack_Dashboard.this,
                                mHandler, schoolId,
                                busId, staffId, "0");
                ws.execute("");
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventCode = event.getActionMasked();
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Requests high-accuracy updates every 65 000 ms. It also sends the last known location at
        // once, so the server gets a position without waiting for the first interval.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000 * 65); // Update location every 65 seconds
        LocationServices.FusedLocationApi.requestLocationUpdates
                        (mGoogleApiClient, mLocationRequest, this);

        mLastLocation = LocationServices.FusedLocationApi.getLastLocation
                        (mGoogleApiClient);
        // getLastLocation can return null when no fix is cached. In that case the first upload
        // waits for onLocationChanged.
        if (mLastLocation != null) {
            lat = String.valueOf(mLastLocation.getLatitude());
            lon = String.valueOf(mLastLocation.getLongitude());
            updateUI();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        lat = String.valueOf(location.getLatitude());
        lon = String.valueOf(location.getLongitude());
        updateUI();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Builds a fresh client and puts the toggle back to stopped, so the next start calls
        // connect on the new client.
        buildGoogleApiClient();
        start = 0;
        startTV.setText("Bus Stop");
        startTV.setTextColor(Color.BLACK);
    }

    synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API).build();
    }

    /**
     * Despite its name, this method changes no views. It posts the current lat and lon with status
     * "1" through a new BusLocationWS task for each fix.
     */
    void updateUI() {
        new BusLocationWS(this, schoolId, busId, staffId, "1", lat, lon).execute("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (google == 1)
            mGoogleApiClient.disconnect();
    }
}
