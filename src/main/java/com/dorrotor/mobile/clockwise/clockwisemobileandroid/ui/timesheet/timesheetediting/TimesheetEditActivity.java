/*
 * Hosts a single editing screen for one timesheet entry, choosing the in/out editor or the
 * hours-worked editor from the intent's EDIT_ACTION extra. The intent's newItem, tsDate and
 * position extras are copied under the same keys into the chosen fragment's arguments. The shared
 * User state is written into the saved instance bundle and read back on recreation. An expired
 * session sends the user to login from onResume, and the Up button returns to the parent activity.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetediting;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.AlertDialogListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;

public class TimesheetEditActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_edit);

        if (savedInstanceState != null) {
            // Reloads the shared User fields from the bundle written by onSaveInstanceState.
            User.populateUserInformationFromSavedInstanceState(savedInstanceState);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The intent must carry this extra, because a switch on a null String throws
        // NullPointerException.
        String fragmentStart = intent.getStringExtra("EDIT_ACTION");
        // When the caller omits an extra, the defaults are a new item, a date value of 0 and
        // position 0.
        boolean newItem = intent.getBooleanExtra("newItem", true);
        long tsDate = intent.getLongExtra("tsDate", 0);
        int itemPosition = intent.getIntExtra("position", 0);

        // Any other action value adds no fragment, leaving the content area empty. A recreated
        // activity keeps the fragment it restored, with the user's edits.
        if (savedInstanceState == null) switch (fragmentStart){
            case "EDIT_HOURS_WORKED_ACTION":
                startHoursWorkedEditFragment(newItem, tsDate, itemPosition);
                break;
            case "EDIT_IN_OUTS_ACTION":
                startInOutEditFragment(newItem, tsDate, itemPosition);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Checked on every return to the screen; the user is logged out only after tapping OK in
        // the dialog.
        if(User.exceededSessionTimeout()){
            PopupDialogUtil.displayAlertDialog(
                    "Session Timeout",
                    "You have been logged out due to inactivity.",
                    "OK",
                    getFragmentManager(),
                    new AlertDialogListener() {
                        @Override
                        public void OnPositiveClick() {
                            User.returnToLogin(TimesheetEditActivity.this);
                        }
                    });
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        User.saveUserInformationInInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();

        if(id==android.R.id.home) {
            Intent parentIntent = NavUtils.getParentActivityIntent(this);
            // CLEAR_TOP makes navigateUpTo return to an existing parent instance and remove this
            // activity above it, instead of stacking a new parent.
            parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(this, parentIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startInOutEditFragment(boolean newItem, long tsDate, int position) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putBoolean("newItem", newItem);
        bundle.putLong("tsDate", tsDate);
        bundle.putInt("position", position);

        TimesheetInOutEditFragment fragment = new TimesheetInOutEditFragment();
        fragment.setArguments(bundle);
        // replace removes whatever fragment the container holds, and commit schedules the
        // transaction rather than running it immediately.
        transaction.replace(R.id.timesheetEditContent, fragment, "Timesheet_In_Out_Edit_Fragment");
        transaction.commit();
    }

    /**
     * Takes the same arguments as the in/out editor but places the hours-worked fragment under its
     * own tag.
     */
    private void startHoursWorkedEditFragment(boolean newItem, long tsDate, int position) {
        TimesheetHoursWorkedEditFragment fragment = new TimesheetHoursWorkedEditFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("newItem", newItem);
        bundle.putLong("tsDate", tsDate);
        bundle.putInt("position", position);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        fragment.setArguments(bundle);
        transaction.replace(R.id.timesheetEditContent, fragment, "Timesheet_HoursWorked_Edit_Fragment");
        transaction.commit();
    }
}
