/*
 * Runs the home screen, where a user clocks in or out while the device's location is gathered and
 * attached to each punch; it also shows a greeting, the user's name and the last punch. A clock-in
 * runs through requestChargeCodes, an optional charge code dialog, requestTasks, an optional task
 * dialog and sendClockInRequest; a clock-out goes straight to its send step. Both sends run inside
 * AsyncLocationDelay, which waits for a fresh fix before the punch is posted. Location setup runs
 * in this order: permission, then device settings, then last known location, then periodic
 * updates, which onResume and onPause restart and stop. The fields recentLocation and
 * locationReason are written by location callbacks on the main thread and read by the background
 * wait and the punch requests.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.AlertDialogListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Listeners;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.MessageProcessor;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelperListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Settings;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.SpinnerAdapter;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.TransactionLog;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.Timesheet;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.timesheet.TimesheetHelper;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class HomeFragment extends Fragment {

    /**
     * Set when fine location is granted, or straight away below Android M; read by
     * canRequestLocation and by the wait loop in AsyncLocationDelay.
     */
    private boolean hasLocationPermissions;
    /**
     * Set by the device settings check or by its resolution result; together with
     * hasLocationPermissions it decides whether onResume restarts updates.
     */
    private boolean hasLocationSettings;
    /**
     * True once requestGPSLocation or startLocationUpdates has run, false after
     * stopLocationUpdates; onResume and onPause use it so the callback is not registered twice or
     * removed twice.
     */
    private boolean requestingLocation;

    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Newest fix seen so far, chosen by its timestamp; written on the main looper and polled from
     * the AsyncLocationDelay background thread.
     */
    private Location recentLocation;
    /**
     * Null when a location was obtained, otherwise a text saying why none exists; it is sent with
     * every punch next to recentLocation.
     */
    private String locationReason;

    /**
     * Request codes that onRequestPermissionsResult and onActivityResult switch on to tell their
     * own results apart.
     */
    public static final int REQUEST_FINE_LOCATION_PERMISSIONS = 100;
    public static final int REQUEST_CHECK_SETTINGS = 101;

    private static final String TAG = "HomeFragment";

    private SpinnerAdapter adapter;
    /**
     * spinner_item holds the display text picked in the dialog; spinner_item_id holds the map key
     * found for that text.
     */
    private String spinner_item, spinner_item_id;

    /**
     * Captured when a button is tapped, so the location wait of up to 30 seconds does not shift
     * the time that is sent or logged.
     */
    private Date punchTime;
    /**
     * An empty string means no charge code or task is chosen; both are later sent to the server
     * and joined into the log text.
     */
    private String chargeCodeId, chargeCodeName;
    private String taskId, taskName;

    @BindView(R.id.progressBarText) TextView progressBarText;
    @BindView(R.id.homeProgressBar) ProgressBar homeProgressBar;
    @BindView(R.id.nameText) TextView nameText;
    @BindView(R.id.lastPunchText) TextView lastPunchText;
    @BindView(R.id.clockInHome) Button clockInHomeButton;
    @BindView(R.id.clockOutHome) Button clockOutHomeButton;

    /**
     * Empty strings instead of null keep the equals("0") checks in sendClockInRequest and the log
     * text concatenation from meeting null.
     */
    public HomeFragment() {
        // Required empty public constructor
        chargeCodeId = "";
        chargeCodeName = "";
        taskId = "";
        taskName = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu( true );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is bound before updateHomeView runs, because that method writes to the bound
        // nameText and lastPunchText.
        View v = inflater.inflate( R.layout.fragment_home, container, false );
        ButterKnife.bind(this, v);

        getActivity().setTitle(R.string.title_home);

        // Shows the cached timesheet right away; the network request that follows refreshes the
        // view again when its callback arrives.
        updateHomeView(v);
        requestTimesheetJSONandRefreshView();

        // The client, callback and request must exist before requestLocationPermissions, which can
        // go straight on to requestLocationSettings (needs locationRequest), requestGPSLocation
        // (needs fusedLocationClient) and startLocationUpdates (needs locationCallback).
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this.getActivity());
        defineLocationCallback();
        createLocationRequest();

        requestLocationPermissions();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a first resume before permission and settings are confirmed, nothing happens here; in
        // that case the permission and settings chain starts updates itself through
        // requestGPSLocation.
        if(canRequestLocation() && !requestingLocation)
            startLocationUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the callback so no fixes are delivered while the fragment is paused; onResume
        // registers it again.
        if(requestingLocation)
            stopLocationUpdates();
    }

    /**
     * Disables both buttons first so a second tap cannot start a parallel punch; they are enabled
     * again only by an error, a cancel or a finished punch.
     */
    @OnClick(R.id.clockInHome) public void clockInOnClick() {
        showProgressBarOnMainUI("Clocking In...");
        disableClockInOutButtons();
        punchTime = new Date();
        // Each clock-in starts with no code or task picked, as on the first one.
        chargeCodeId = "";
        chargeCodeName = "";
        taskId = "";
        taskName = "";

        // Starts the chain; every later step reads punchTime and the charge code and task fields
        // set here.
        requestChargeCodes();
    }

    @OnClick(R.id.clockOutHome) public void clockOutOnClick() {
        showProgressBarOnMainUI("Clocking Out...");
        disableClockInOutButtons();
        punchTime = new Date();

        sendClockOutRequestFromHome();
    }

    /**
     * Builds a fresh adapter so the spinner lists only entries from this response, then hands it
     * to the shared list listener. With no error and, for example, three charge codes, the picker
     * dialog is posted to the main looper because it builds views; with zero or one code,
     * requestTasks runs next and chargeCodeId stays empty.
     */
    public void requestChargeCodes() {
        createSpinnerAdapter();

        MessageProcessor.processChargeCodeListRequest("ChargeCode", punchTime, new NetworkHelperListener() {
            @Override
            public void CallBack(String result, String error) {
                Listeners.chargeCodeListRequestListener(result, error, getFragmentManager(), TAG, adapter);
                if(error==null && User.getChargeCodes()!=null && User.getChargeCodes().size()>1) {
                    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            promptSelectChargeCode();
                        }
                    });
                } else if(error != null) {
                    PopupDialogUtil.displayAlertDialog("Error", error,"OK", getFragmentManager());
                    hideProgressBarOnMainUI();
                    enableClockInOutButtons();
                    // A failed code lookup is logged as an unsuccessful clock-in with an empty
                    // description.
                    Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(new TransactionLog(User.getUserName(), TransactionLog.CLOCK_IN, "", false, punchTime));
                } else {
                    //user has only one charge code
                    requestTasks();
                }
            }
        }, this.getActivity());
    }

    /**
     * Same pattern as requestChargeCodes, but the task dialog opens only when there are at least
     * two tasks and at least one charge code; otherwise a reply without error leads straight to
     * sendClockInRequest with taskId still empty.
     */
    public void requestTasks() {
        createSpinnerAdapter();

        MessageProcessor.processChargeCodeListRequest("Task", punchTime, new NetworkHelperListener() {
            @Override
            public void CallBack(String result, String error) {
                Listeners.chargeCodeListRequestListener(result, error, getFragmentManager(), TAG, adapter);
                if(error==null && User.getTasks()!=null && User.getTasks().size() > 1 && User.getChargeCodes()!=null && User.getChargeCodes().size() > 0) {
                    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            promptSelectTask();
                        }
                    });
                } else if(error != null) {
                    PopupDialogUtil.displayAlertDialog("Error", error,"OK", getFragmentManager());
                    hideProgressBarOnMainUI();
                    enableClockInOutButtons();
                    // Logged as a failed clock-in, as in requestChargeCodes.
                    Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(new TransactionLog(User.getUserName(), TransactionLog.CLOCK_IN, "", false, punchTime));
                } else {
                    //user has only one task
                    sendClockInRequest();
                }
            }
        }, this.getActivity());
    }

    /**
     * "0" is what the picker stores when the chosen text matched no key, so a code picked that way
     * is sent as empty, the same as no code at all.
     */
    public void sendClockInRequest() {
        if (chargeCodeId.equals("0")) {
            chargeCodeId = "";
        }
        if (taskId.equals("0")) {
            taskId = "";
        }

        // Runs on the AsyncTask background thread after the location wait; it sets the progress
        // text back because onPreExecute replaced it with the location message.
        Runnable clockInTask = new Runnable() {
            @Override
            public void run() {
                showProgressBarOnMainUI("Clocking In...");

                MessageProcessor.processClockPunchRequestFromLogin("CLOCK_IN", punchTime, chargeCodeId, taskId, recentLocation, locationReason, new NetworkHelperListener() {
                    @Override
                    public void CallBack(String result, String error) {
                        // After any reply the timesheet is reloaded so the last punch text
                        // updates. The log description joins name and task with a space, so with
                        // neither picked it is a single space.
                        requestTimesheetJSONandRefreshView();
                        hideProgressBarOnMainUI();
                        enableClockInOutButtons();
                        boolean successful = Listeners.clockPunchRequestListener(result, error, getFragmentManager(), TAG);
                        Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(new TransactionLog(User.getUserName(), TransactionLog.CLOCK_IN, chargeCodeName + " " + taskName, successful, punchTime));
                    }
                }, getActivity());
            }
        };


        // A new task is made for each punch, since an AsyncTask instance can be executed only
        // once.
        AsyncLocationDelay asyncLocationDelay = new AsyncLocationDelay(clockInTask);
        asyncLocationDelay.execute(this);
    }

    /**
     * Follows the same wait-then-send path as sendClockInRequest, but it sends empty charge code
     * and task ids and logs an empty description.
     */
    private void sendClockOutRequestFromHome() {
        Runnable clockOutTask = new Runnable() {
            @Override
            public void run() {
                showProgressBarOnMainUI("Clocking Out...");

                MessageProcessor.processClockPunchRequestFromLogin("CLOCK_OUT", punchTime, "", "", recentLocation, locationReason, new NetworkHelperListener() {
                    @Override
                    public void CallBack(String result, String error) {
                        requestTimesheetJSONandRefreshView();
                        hideProgressBarOnMainUI();
                        enableClockInOutButtons();
                        boolean successful = Listeners.clockPunchRequestListener(result, error, getFragmentManager(), TAG);
                        Settings.getDatabase(getActivity()).transactionLogDAO().insertLog(new TransactionLog(User.getUserName(), TransactionLog.CLOCK_OUT, "", successful, punchTime));
                    }
                }, getActivity());
            }
        };

        AsyncLocationDelay asyncLocationDelay = new AsyncLocationDelay(clockOutTask);
        asyncLocationDelay.execute(this);
    }

    /**
     * Replaced before each list request, so a dialog always shows the most recently requested
     * list.
     */
    private void createSpinnerAdapter() {
        adapter = new SpinnerAdapter(getActivity());
    }

    private void promptSelectChargeCode() {
        displayChooseCodeDialogSpinner("Charge Code");
    }

    private void promptSelectTask() {
        displayChooseCodeDialogSpinner("Task");
    }

    /**
     * Shows a picker for charge codes or tasks, labelled with the timesheet's custom tag, so
     * User.getTimesheet() must not be null here. The dialog cannot be cancelled by back or outside
     * taps, so only OK or Cancel closes it, and both restore or continue the flow.
     */
    public void displayChooseCodeDialogSpinner(final String codeType) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.spinner_picker_dialog);

        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView selectCodeText = dialog.findViewById(R.id.selectCodeText);
        if(codeType.equals("Charge Code"))
            selectCodeText.setText(String.format("Select %s", User.getTimesheet().getCustomLabels().getChargeCodeTag()));
        else
            selectCodeText.setText(String.format("Select %s", User.getTimesheet().getCustomLabels().getTaskNumberTag()));

        // Cleared for each dialog so a pick from an earlier dialog is never reused.
        spinner_item = "";
        spinner_item_id = "";
        final Spinner spinner = dialog.findViewById(R.id.spinner1);
        Button okButton = dialog.findViewById(R.id.spinnerOkButton);
        Button cancelButton = dialog.findViewById(R.id.spinnerCancelButton);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the display text is kept here; its id is found from that text when OK is
                // pressed.
                spinner_item = adapter.getArrayItems()[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Map<String,String> codes;
                if(codeType.equals("Charge Code"))
                    codes = User.getChargeCodes();
                else
                    codes = User.getTasks();
                // Reverse lookup from the display text to its key. If two keys share the same
                // text, the last one in the map's iteration order wins, for example with
                // {"7":"Admin","9":"Admin"} the id depends on that order.
                for(String key : codes.keySet())
                    if(codes.get(key).equals(spinner_item))
                        spinner_item_id = key;

                // No matching key, for example when nothing was selected and spinner_item is still
                // empty, gives "0", which sendClockInRequest turns back into an empty id.
                if(spinner_item_id.isEmpty())
                    spinner_item_id = "0";

                // A charge code pick goes on to the task list; a task pick ends the chain by
                // sending the clock-in.
                if(codeType.equals("Charge Code")) {
                    chargeCodeId = spinner_item_id;
                    chargeCodeName = spinner_item;
                    requestTasks();
                } else {
                    taskId = spinner_item_id;
                    taskName = spinner_item;
                    sendClockInRequest();
                }
            }
        });
        // Cancel drops the whole clock-in: the UI is restored and no transaction log row is
        // written.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                hideProgressBarOnMainUI();
                enableClockInOutButtons();
            }
        });

        dialog.show();
    }

    /**
     * Shows a location message, waits on a background thread for a recent fix and then runs the
     * given punch runnable on that same thread.
     */
    private class AsyncLocationDelay extends AsyncTask {

        Runnable runnable;

        AsyncLocationDelay(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the thread that called execute, which is the main thread in both send
            // methods.
            showProgressBarOnMainUI("Getting Location...");
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            long startTime = Calendar.getInstance().getTimeInMillis();
            // Without permission there is no wait, and the punch is sent at once with whatever
            // recentLocation and locationReason hold.
            if(hasLocationPermissions) {
                // wait up to 30 seconds for a location no older than 10 seconds
                while ((recentLocation == null || ((new Date().getTime() - recentLocation.getTime()) > 10000)) &&
                       (Calendar.getInstance().getTimeInMillis() - startTime < 30000)) {
                    // Polls once a second. For example, a fix taken 25 seconds ago keeps the loop
                    // going until the callback supplies one younger than 10 seconds; after 30
                    // seconds the punch is sent anyway with the stale fix or with null.
                    Log.d(TAG, "Waiting in doInBackground");
                    try {
                        Thread.sleep(1000);
                    } catch(InterruptedException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            // Called off the main thread, so the network call starts here and UI changes go
            // through the runOnUiThread helpers.
            runnable.run();
            return null;
        }
    }

    /**
     * Posts the timesheet form request. A reply containing "<!DOCTYPE" is treated as not being a
     * timesheet and shown as an error; otherwise it is parsed with dates as MM/dd/yyyy and stored
     * in User together with the owner's user id.
     */
    private void requestTimesheetJSONandRefreshView() {
        NetworkHelperListener listener = new NetworkHelperListener() {
            @Override
            public void CallBack(String result, String error) {
                if(result!=null && !result.contains("<!DOCTYPE")) {
                    //initialize the timesheet
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("MM/dd/yyyy");
                    Gson gson = gsonBuilder.create();
                    Timesheet timesheet = gson.fromJson(result, Timesheet.class);

                    User.setTimesheet(timesheet);
                    User.setUserId(timesheet.getOwner().getUserId());
                    // The refresh is skipped when the fragment is detached or its view is gone,
                    // because the reply may arrive after the user has left the screen.
                    if(isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(getView() != null)
                                    updateHomeView(getView());
                            }
                        });
                    }
                } else {
                    PopupDialogUtil.displayAlertDialog("Error", error,"OK", getFragmentManager());
                }
            }
        };

        NetworkHelper.getInstance().sendHttpPostRequest("/timesheet/getTimesheetInfo.do", NetworkHelper.MEDIA_TYPE_URLENCODED,
                "reviewTSLink=false&employeeId=&endDate=&timesheetId=0", listener, getActivity());
    }


    /**
     * FLAG_NOT_TOUCHABLE blocks every touch on the window until hideProgressBarOnMainUI clears it.
     * The isAdded check keeps getActivity from being null when the call comes from a late network
     * callback.
     */
    private void showProgressBarOnMainUI(final String text) {
        if(isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    homeProgressBar.setVisibility(View.VISIBLE);
                    progressBarText.setVisibility(View.VISIBLE);
                    progressBarText.setText(text);
                }
            });
        }
    }

    /**
     * Checks getActivity again inside the runnable because the fragment can detach between posting
     * and running.
     */
    private void hideProgressBarOnMainUI() {
        if(isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        homeProgressBar.setVisibility(View.INVISIBLE);
                        progressBarText.setVisibility(View.INVISIBLE);
                        progressBarText.setText("");
                    }
                }
            });
        }
    }

    /**
     * Both clickable and enabled are set so the buttons look and act the same; the isAdded guard
     * protects late callbacks.
     */
    private void enableClockInOutButtons() {
        if(isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clockInHomeButton.setClickable(true);
                    clockInHomeButton.setEnabled(true);
                    clockOutHomeButton.setClickable(true);
                    clockOutHomeButton.setEnabled(true);
                }
            });
        }
    }

    private void disableClockInOutButtons() {
        if(isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clockInHomeButton.setClickable(false);
                    clockInHomeButton.setEnabled(false);
                    clockOutHomeButton.setClickable(false);
                    clockOutHomeButton.setEnabled(false);
                }
            });
        }
    }


    /**
     * Picks a greeting by hour: 0 to 11 is morning, 12 to 15 afternoon, 16 to 23 evening, so 15:30
     * gives the afternoon greeting. The last punch text is blank when no timesheet is loaded; that
     * null check comes first, so TimesheetHelper is not asked for a punch until a timesheet
     * exists.
     */
    private void updateHomeView(View v) {
        // change welcome message based on time of day
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        TextView welcomeText = v.findViewById(R.id.welcomeText);
        if (currentHour >= 0 && currentHour < 12) {
            // morning
            welcomeText.setText(R.string.morning_greeting);
        } else if (currentHour >= 12 && currentHour < 16) {
            // afternoon
            welcomeText.setText(R.string.afternoon_greeting);
        } else if (currentHour >= 16 && currentHour < 24) {
            // evening
            welcomeText.setText(R.string.evening_greeting);
        }

        // update user's name and last clock in/out time
        nameText.setText(String.format("%s %s", User.getFirstName(), User.getLastName()));

        if(User.getTimesheet()==null || TimesheetHelper.getFormattedLastInOut().isEmpty()) {
            lastPunchText.setText("");
        } else {
            lastPunchText.setText(TimesheetHelper.getFormattedLastInOut());
        }
    }

    /**
     * From API 23 fine location is a runtime permission; below that it is granted at install, so
     * the flag is set and the settings check starts directly. When Android reports that a
     * rationale should be shown, the explanation dialog comes first and the request is sent only
     * from its OK button; the answer arrives in onRequestPermissionsResult.
     */
    private void requestLocationPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                hasLocationPermissions = true;
                requestLocationSettings();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PopupDialogUtil.displayAlertDialog("Location Permission Request", "The requested location permissions are used for tagging your current location on your in/out punches. If your company does not require that you have this feature enabled denying the request with the Never Ask Again selection will disable the feature.",
                                                       "OK", getFragmentManager(), new AlertDialogListener() {
                            @Override
                            public void OnPositiveClick() {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION_PERMISSIONS);
                            }
                        });
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION_PERMISSIONS);
                }
            }
        } else {
            hasLocationPermissions = true;
            requestLocationSettings();
        }
    }

    /**
     * An empty grantResults array, which happens when the request is interrupted, is treated the
     * same as a denial; a denial records the reason sent with later punches.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_FINE_LOCATION_PERMISSIONS: {
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasLocationPermissions = true;
                    requestLocationSettings();
                } else {
                    hasLocationPermissions = false;
                    locationReason = "Location permissions turned off on device";
                }
                break;
            }
        }
    }

    /**
     * Handles the answer from the location settings dialog: OK marks settings as on and fetches a
     * location, and any other result records the reason.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case REQUEST_CHECK_SETTINGS: {
                if(resultCode == Activity.RESULT_OK) {
                    hasLocationSettings = true;
                    requestGPSLocation();
                } else {
                    hasLocationSettings = false;
                    locationReason = "Location settings turned off on device";
                }
                break;
            }
        }
    }

    /**
     * Checks that the device settings meet locationRequest. Success moves on to
     * requestGPSLocation; a resolvable failure opens the system dialog whose answer comes back
     * with REQUEST_CHECK_SETTINGS; any other failure leaves the flags as they were. The listeners
     * are bound to the activity, so they are dropped when it stops.
     */
    public void requestLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                                                               .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this.getActivity());
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this.getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                hasLocationSettings = true;
                requestGPSLocation();
            }
        });

        task.addOnFailureListener(this.getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(e instanceof ResolvableApiException) {
                    //if settings are not satisfied
                    hasLocationSettings = false;
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        // show dialog prompting user to enable location settings
                        resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                    } catch(IntentSender.SendIntentException sendExceptionError) {
                        // ignore for now
                    }
                }
            }
        });
    }

    /**
     * Asks for a high accuracy fix about every 5 seconds; requestLocationSettings checks the
     * device against this request and startLocationUpdates registers it.
     */
    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Seeds recentLocation from the last known fix and keeps whichever fix is newer. A null fix
     * clears recentLocation and sets the reason. Updates are started in every case, and in the
     * shown code this method is reached only after permission was recorded.
     */
    public void requestGPSLocation() throws SecurityException {
        requestingLocation = true;

        Task<Location> task = fusedLocationClient.getLastLocation();
        task.addOnSuccessListener(this.getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if(location != null) {
                    if(recentLocation == null) {
                        recentLocation = location;
                        locationReason = null;
                    }
                    else {
                        locationReason = null;
                        if(recentLocation.getTime() < location.getTime())
                            recentLocation = location;
                    }
                } else {
                    locationReason = "Unable to get current location";
                    recentLocation = null;
                }
                startLocationUpdates();
            }
        });
    }

    /**
     * Fixes are delivered on the main looper, so the callback writes the shared fields on the main
     * thread. The lint suppression depends on callers: onResume checks canRequestLocation, and
     * requestGPSLocation runs only after permission.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        requestingLocation = true;
    }

    /**
     * Removing the callback has no effect on recentLocation, which keeps its last value for a
     * later punch.
     */
    public void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
        requestingLocation = false;
    }

    /**
     * From each batch, keeps the fix with the latest timestamp and clears the reason once a batch
     * holds any location. A null result only sets the reason, and an empty batch changes nothing.
     */
    private void defineLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if(locationResult == null){
                    locationReason = "Unable to get current location";
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    if(recentLocation == null)
                        recentLocation = location;
                    else {
                        if(recentLocation.getTime() < location.getTime())
                            recentLocation = location;
                    }
                    locationReason = null;
                }
            }
        };
    }

    /**
     * Both permission and device settings must be confirmed before onResume may register updates.
     */
    private boolean canRequestLocation() { return hasLocationPermissions && hasLocationSettings; }
}
