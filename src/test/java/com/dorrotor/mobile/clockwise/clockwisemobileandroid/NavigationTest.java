/*
 * Signs in through the AppDriver rule and then drives NavActivity's drawer, Back, Logout and the
 * session timeout. It checks the fragment shown, the checked drawer item, whether the activity
 * finishes and what remains in the static User fields. The Config line installs
 * AppDriver.PlatformBack as a shadow for this class's tests. The timeout tests shorten the site's
 * session to three seconds and poll until User's timeout date has passed before leaving an
 * activity and returning to it.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.HomeFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.LoginActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.NavActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.leave.LeaveFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.schedule.ScheduleFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.settings.SettingsPreferenceFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.TimesheetFragment;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.timesheet.timesheetday.TimesheetDayActivity;
import com.dorrotor.mobile.clockwise.site.SiteData;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * J4: the drawer, Back, Logout and the session timeout in NavActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PlatformBack.class)
public class NavigationTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void drawerOpensEachScreenAndBackReturns() {
        NavActivity nav = app.signIn("jsmith", "Summer42");
        NavigationView navigation = nav.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: index i pairs a drawer id with the fragment class
        // it must show, ending on Home so Back has an earlier screen to go to.
        int[] items = {R.id.nav_timesheet, R.id.nav_leave, R.id.nav_schedule, R.id.nav_settings, R.id.nav_home};
        Class<?>[] screens = {TimesheetFragment.class, LeaveFragment.class, ScheduleFragment.class,
                SettingsPreferenceFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            app.openDrawerItem(nav, items[i]);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(app.currentFragment(nav)));
            assertEquals(items[i], navigation.getCheckedItem().getItemId());
        }

        // Back after the loop must return to the screen opened just before Home, Settings, with
        // its drawer item checked again.
        nav.onBackPressed();
        AppDriver.idle();
        assertTrue(app.currentFragment(nav) instanceof SettingsPreferenceFragment);
        assertEquals(R.id.nav_settings, navigation.getCheckedItem().getItemId());
    }

    @Test
    public void logoutReturnsToSignInWithTheUserDataCleared() {
        NavActivity nav = app.signIn("mjones", "Winter17");
        app.openDrawerItem(nav, R.id.nav_logout);
        assertTrue(nav.isFinishing());
        // Logout clears the static user data, so each getter checked here is null.
        assertNull(User.getUserName());
        assertNull(User.getFirstName());
        assertNull(User.getSessionId());
        assertNull(User.getTimesheet());
        LoginActivity login = app.next(nav, LoginActivity.class);
        assertNull(app.dialog(login));
    }

    @Test
    public void sessionTimeoutSendsTheUserBackToSignIn() {
        // With a three-second session, the wait below ends once the current time passes
        // User.getSessionTimeout.
        AppDriver.site().setSessionTimeoutSeconds(3);
        NavActivity nav = app.signIn("jsmith", "Summer42");
        AppDriver.waitUntil("the session to time out", () -> new Date().after(User.getSessionTimeout()));

        // The timeout dialog is expected only after the activity is left and returned to, not
        // while it stays in front.
        app.leaveAndReturn(nav);
        String text = app.dialogText(nav);
        assertTrue(text, text.startsWith("Session Timeout\nYou have been logged out due to inactivity."));
        app.clickDialogButton(nav, "OK");
        assertTrue(nav.isFinishing());
        assertNull(User.getUserName());
        app.next(nav, LoginActivity.class);
    }

    @Test
    public void navLeftBehindASessionTimeoutSavesItsState() {
        AppDriver.site().setSessionTimeoutSeconds(3);
        NavActivity nav = app.signIn("jsmith", "Summer42");
        // A timesheet day screen is opened on top of Nav, so the timeout is met in that screen
        // rather than in Nav.
        TimesheetTest.openTimesheet(app, nav);
        TimesheetDayActivity day = TimesheetDayTest.openDay(app, nav, SiteData.today());
        AppDriver.waitUntil("the session to time out", () -> new Date().after(User.getSessionTimeout()));

        app.leaveAndReturn(day);
        app.clickDialogButton(day, "OK");
        app.next(day, LoginActivity.class);
        // Back from sign in shows NavActivity again, with the user data cleared; it is left again.
        app.leaveAndReturn(nav);
        assertFalse(nav.isFinishing());
    }
}
