/*
 * Hosts the signed-in screens behind a navigation drawer, swapping each screen into the
 * nav_content container under one of the tag constants. onCreate builds the drawer, then either
 * restores the saved fragment and user data from the bundle or shows HomeFragment, and a
 * back-stack listener keeps the drawer's checked item matched to the fragment on screen. When the
 * timesheet has unsaved changes, back presses on the timesheet screen and drawer picks from
 * timesheet screens first ask the user to confirm. onResume checks the session timeout. Day
 * selections from child fragments open a schedule detail fragment or TimesheetDayActivity, and
 * activity results are passed to the current fragment.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.AlertDialogListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.ConfirmationDialogListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.PopupDialogUtil;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.leave.LeaveFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule.ScheduleDetailFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule.ScheduleFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.settings.SettingsPreferenceFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.TimesheetFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetday.TimesheetDayActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.Date;

public class NavActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ScheduleFragment.OnScheduleSelectedInterface, TimesheetFragment.OnTimesheetSelectedInterface {

    private DrawerLayout                drawer;
    private ActionBarDrawerToggle       toggle;
    private NavigationView              navigationView;
    /**
     * Last fragment known to be in nav_content. It is refreshed on back-stack changes and before
     * saving state, but not on drawer navigation.
     */
    private Fragment                    contentFragment;
    private static final String         TAG = "NavActivity";
    /**
     * Bundle key under which the displayed fragment is saved in onSaveInstanceState and looked up
     * again in onCreate.
     */
    public static final String          CURRENT_FRAGMENT = "Current_Fragment";
    /**
     * Tags given to replace(); onBackPressed and onNavigationItemSelected compare the current
     * fragment's tag with these to detect timesheet screens.
     */
    public static final String          HOME_FRAGMENT = "Home_Fragment";
    public static final String          TIMESHEET_FRAGMENT = "Timesheet_Fragment";
    public static final String          LEAVE_FRAGMENT = "Leave_Fragment";
    public static final String          SCHEDULE_FRAGMENT = "Schedule_Fragment";
    public static final String          SETTINGS_FRAGMENT = "Settings_Fragment";
    public static final String          TIMESHEET_DETAIL_FRAGMENT = "Timesheet_Detail_Fragment";
    public static final String          SCHEDULE_DETAIL_FRAGMENT = "Schedule_Detail_Fragment";
    public static final String          TIMESHEET_HOURS_WORKED_EDIT_FRAGMENT = "Timesheet_HoursWorked_Edit_Fragment";
    public static final String          TIMESHEET_IN_OUT_EDIT_FRAGMENT = "Timesheet_In_Out_Edit_Fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // On recreation, user data is restored first because the header text set below reads it
        // from User.
        if(savedInstanceState != null){

            // RetainData
            User.populateUserInformationFromSavedInstanceState(savedInstanceState);
            contentFragment = getFragmentManager().getFragment(savedInstanceState, CURRENT_FRAGMENT);
            // The restored fragment is put back under its own tag so the later tag checks still
            // match it.
            fragmentTransaction.replace(R.id.nav_content, contentFragment, contentFragment.getTag()).commit();

            // Set the checked item
            setNavigationViewCheckedItemBasedOnCurrentFragment(contentFragment);
        }else{
            // HomeFragment is placed without addToBackStack, so it sits at the bottom and a back
            // press from it falls through to the default behaviour.
            fragmentTransaction.replace(R.id.nav_content, new HomeFragment(), HOME_FRAGMENT).commit();
            navigationView.setCheckedItem(R.id.nav_home);
        }
        //populate the header with user info
        View headerView = navigationView.getHeaderView(0);

        //sets the header full name information
        TextView fullNameView = headerView.findViewById(R.id.header_fullname);
        // Joins the first and last name with one space.
        fullNameView.setText(String.format("%s %s", User.getFirstName(), User.getLastName()));

        //sets the header username information
        TextView usernameView = headerView.findViewById(R.id.header_username);
        usernameView.setText(User.getUserName());

        // Add listener to the backStack
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // Change checked item to match the contentFragment after the go back event
                contentFragment = getCurrentFragment();
                setNavigationViewCheckedItemBasedOnCurrentFragment(contentFragment);
            }
        });
    }

    @Override
    protected void onResume() {
        // The timeout is checked on every return to the activity; the dialog's OK button sends the
        // user back to login.
        if (User.exceededSessionTimeout())
        {
            PopupDialogUtil.displayAlertDialog("Session Timeout", "You have been logged out due to inactivity.",
                    "OK", getFragmentManager(), new AlertDialogListener()
                    {
                        @Override
                        public void OnPositiveClick()
                        {
                            User.returnToLogin(NavActivity.this);
                        }
                    });
        }
        super.onResume();
    }

    /**
     * Only the five top-level screens match a branch; for detail fragments the previously checked
     * item stays. For example, going back from ScheduleDetailFragment to ScheduleFragment checks
     * nav_schedule.
     */
    private void setNavigationViewCheckedItemBasedOnCurrentFragment(Fragment currentFragment){
        if(currentFragment instanceof HomeFragment) {
            navigationView.setCheckedItem(R.id.nav_home);
        }else if (currentFragment instanceof TimesheetFragment){
            navigationView.setCheckedItem(R.id.nav_timesheet);
        }else if (currentFragment instanceof LeaveFragment){
            navigationView.setCheckedItem(R.id.nav_leave);
        }else if (currentFragment instanceof ScheduleFragment){
            navigationView.setCheckedItem(R.id.nav_schedule);
        }else if (currentFragment instanceof SettingsPreferenceFragment){
            navigationView.setCheckedItem(R.id.nav_settings);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the user information and the current fragment
        super.onSaveInstanceState(savedInstanceState);
        User.saveUserInformationInInstanceState(savedInstanceState);
        // Read from the container, because drawer navigation does not update contentFragment.
        contentFragment = getCurrentFragment();
        getFragmentManager().putFragment(savedInstanceState, CURRENT_FRAGMENT, contentFragment);
    }

    public Fragment getCurrentFragment(){
        return getFragmentManager().findFragmentById(R.id.nav_content);
    }

    @Override
    public void onBackPressed() {
        // An open drawer closes first. The unsaved-changes prompt applies only when the fragment
        // tagged TIMESHEET_FRAGMENT is showing, and every other case uses the default back
        // behaviour.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getCurrentFragment().getTag().equals(TIMESHEET_FRAGMENT) &&
                   User.getTimesheet().isUnsavedChanges()) {

            // Yes saves without leaving. No clears the unsaved flag, then does the default back
            // press through NavActivity.super so this override is not entered again. The neutral
            // choice does nothing.
            PopupDialogUtil.createConfirmationDialog("Unsaved Changes","There are unsaved changes on the timesheet. Do you want to save them?",
                    "Yes", "No",true, new ConfirmationDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            ((TimesheetFragment) getCurrentFragment()).saveTimesheet();
                        }

                        @Override
                        public void onNegativeClick() {
                            User.getTimesheet().setUnsavedChanges(false);
                            NavActivity.super.onBackPressed();
                        }

                        @Override
                        public void onNeutralClick() {
                        }
                    }).show(getFragmentManager(), "confirm_dialog");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No options-menu items are inflated here.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        int id = item.getItemId();

        // Covers the timesheet list, detail and hours-worked edit screens. Returning false leaves
        // the drawer selection unchanged, and the drawer stays open while the dialog is shown.
        if ((getCurrentFragment().getTag().equals(TIMESHEET_FRAGMENT) ||
                getCurrentFragment().getTag().equals(TIMESHEET_DETAIL_FRAGMENT) ||
                getCurrentFragment().getTag().equals(TIMESHEET_HOURS_WORKED_EDIT_FRAGMENT)) &&
                User.getTimesheet().isUnsavedChanges()){

            PopupDialogUtil.createConfirmationDialog("Unsaved Changes","There are unsaved changes on the timesheet. Do you want to save them?",
                    "Yes", "No",true, new ConfirmationDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            ((TimesheetFragment) getCurrentFragment()).saveTimesheet();
                        }

                        @Override
                        public void onNegativeClick() {
                            User.getTimesheet().setUnsavedChanges(false);
                            // With the flag cleared, the repeat call passes this guard and
                            // performs the requested navigation.
                            onNavigationItemSelected(item);

                        }

                        @Override
                        public void onNeutralClick() {}
                    }).show(getFragmentManager(), "confirm_dialog");
            return false;
        }

        // Each drawer screen is added to the back stack, so back returns to the previous screen.
        // Logout leaves the fragments alone and hands off to User.returnToLogin, and the drawer is
        // closed for every item.
        if (id == R.id.nav_home) { fragmentTransaction.addToBackStack(null).replace(R.id.nav_content, new HomeFragment(), HOME_FRAGMENT).commit(); }
        else if (id == R.id.nav_timesheet) { fragmentTransaction.addToBackStack(null).replace(R.id.nav_content, new TimesheetFragment(), TIMESHEET_FRAGMENT).commit(); }
        else if (id == R.id.nav_leave) { fragmentTransaction.addToBackStack(null).replace(R.id.nav_content, new LeaveFragment(), LEAVE_FRAGMENT).commit();}
        else if (id == R.id.nav_schedule) { fragmentTransaction.addToBackStack(null).replace(R.id.nav_content, new ScheduleFragment(), SCHEDULE_FRAGMENT).commit(); }
        else if (id == R.id.nav_settings) { fragmentTransaction.addToBackStack(null).replace(R.id.nav_content, new SettingsPreferenceFragment(), SETTINGS_FRAGMENT).commit(); }
        else if (id == R.id.nav_logout) { User.returnToLogin(this); }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onScheduleDaySelected(int position) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Bundle arguments = new Bundle();
        // The tapped position goes to ScheduleDetailFragment under the "index" key.
        arguments.putInt("index", position);
        ScheduleDetailFragment fragment = new ScheduleDetailFragment();
        fragment.setArguments(arguments);
        fragmentTransaction.replace(R.id.nav_content, fragment, SCHEDULE_DETAIL_FRAGMENT);
        fragmentTransaction.addToBackStack(null).commit();
    }

    @Override
    public void onTimesheetDaySelected(Date timesheetDate) {
        Intent intent = new Intent(this, TimesheetDayActivity.class);
        // The Date travels as epoch milliseconds under "tsDate", since Intent extras carry a long
        // rather than a Date.
        intent.putExtra("tsDate", timesheetDate.getTime());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when nav_content holds no fragment, in which case the result is not passed on.
        Fragment current = getFragmentManager().findFragmentById(R.id.nav_content);
        if (current != null)
        {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
