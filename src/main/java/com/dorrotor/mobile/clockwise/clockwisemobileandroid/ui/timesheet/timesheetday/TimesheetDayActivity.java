/*
 * Hosts the single-day timesheet detail screen and sends the user from it into the editing
 * activity. onCreate places a TimesheetDayDetailFragment in the content container and passes it
 * the day in epoch milliseconds, taken from the "tsDate" extra of the launching intent. The
 * fragment calls back through the two selection interfaces this activity implements. Each callback
 * starts TimesheetEditActivity with an edit action, the date and the tapped row position. User
 * session data is saved into and restored from the instance-state bundle, and onResume checks the
 * session timeout.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetday;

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
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetediting.TimesheetEditActivity;

import java.util.Date;

public class TimesheetDayActivity extends AppCompatActivity
        implements TimesheetDayDetailFragment.OnTimesheetInOutSelected, TimesheetDayDetailFragment.OnTimesheetHoursWorkedSelected {

    /**
     * Intent extra key whose value tells TimesheetEditActivity which kind of item to edit; the two
     * constants below are its possible values.
     */
    public static final String EDIT_ACTION = "EDIT_ACTION";
    public static final String EDIT_IN_OUTS_ACTION = "EDIT_IN_OUTS_ACTION";
    public static final String EDIT_HOURS_WORKED_ACTION = "EDIT_HOURS_WORKED_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_day);

        // After the process is recreated, the static user data is rebuilt from the bundle before
        // the fragment below reads it.
        if (null != savedInstanceState) {
            User.populateUserInformationFromSavedInstanceState(savedInstanceState);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        FragmentTransaction fragTrans = getFragmentManager().beginTransaction();

        Bundle b = new Bundle();
        // If the extra is missing the value is 0, which the fragment shows as the epoch start
        // date.
        b.putLong("tsDate", intent.getLongExtra("tsDate", 0));

        TimesheetDayDetailFragment fragment = new TimesheetDayDetailFragment();
        fragment.setArguments(b);
        // replace is used rather than add, so a recreated activity swaps the restored fragment for
        // a fresh one under the same tag instead of stacking a second one.
        fragTrans.replace(R.id.timesheetDayContent, fragment, "Timesheet_Detail_Fragment");
        fragTrans.commit();
    }

    @Override
    protected void onResume() {
        // OK on the dialog sends the user back to login; the activity keeps resuming underneath
        // while the dialog is shown.
        if(User.exceededSessionTimeout()) {
            PopupDialogUtil.displayAlertDialog("Session Timeout", "You have been logged out due to inactivity.", "OK", getFragmentManager(), new AlertDialogListener() {
                @Override
                public void OnPositiveClick() {
                    User.returnToLogin(TimesheetDayActivity.this);
                }
            });
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Called after super, so the user data goes into the same bundle that onCreate restores
        // from later.
        User.saveUserInformationInInstanceState(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            //This handler has been implemented to enable the back button displayed on action bar
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // CLEAR_TOP returns to an existing parent instance and removes the activities
                // above it, instead of pushing a new parent onto the stack.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onInOutSelected(int position, Date date) {

        Intent intent = new Intent(this, TimesheetEditActivity.class);
        intent.putExtra(EDIT_ACTION, EDIT_IN_OUTS_ACTION);
        // false marks an edit of the existing entry at position. The fragment's add flow instead
        // passes true and no position.
        intent.putExtra("newItem", false);
        intent.putExtra("tsDate", date.getTime());
        intent.putExtra("position", position);

        startActivity(intent);
    }

    @Override
    public void onHoursWorkedSelected(int position, Date date) {

        Intent intent = new Intent(this, TimesheetEditActivity.class);
        // Same extras as onInOutSelected except for the edit action value.
        intent.putExtra(EDIT_ACTION, EDIT_HOURS_WORKED_ACTION);
        intent.putExtra("newItem", false);
        intent.putExtra("tsDate", date.getTime());
        intent.putExtra("position", position);

        startActivity(intent);
    }
}
