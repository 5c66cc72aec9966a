package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelper;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Settings;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.LoginActivity;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.NavActivity;
import com.dorrotor.mobile.clockwise.site.DeviceKeyStore;
import com.dorrotor.mobile.clockwise.site.Site;
import com.google.android.material.internal.NavigationMenuItemView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Drives the app in Robolectric against the stand-in site, for the tests and the start command.
 * Use it as a rule ({@code @Rule public final AppDriver app = new AppDriver();}): before each test
 * it resets the site's records and settings, the app's process-wide state and the device keystore.
 *
 * Activities the app starts are launched with {@link #next}; waits idle the main looper until a
 * condition holds, within WAIT_SECONDS.
 */
public class AppDriver extends ExternalResource {

    public static final int WAIT_SECONDS = 20;

    private static Site site;

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();

    /** The one stand-in site of this JVM, started on first use. */
    public static synchronized Site site() {
        if (site == null) {
            try {
                site = new Site().start();
            } catch (Exception e) {
                throw new IllegalStateException("the stand-in site did not start", e);
            }
        }
        return site;
    }

    /** What the user types in the site URL field. */
    public static String siteUrl() {
        return "127.0.0.1:" + site().port();
    }

    @Override
    protected void before() {
        site().reset();
        newProcess();
        DeviceKeyStore.install();
        // Normal permissions are granted when the app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    /** The app's process-wide state as a fresh process has it; stored preferences stay. */
    public void newProcess() {
        User.clearUserData();
        User.setPassword(null);
        User.setRememberMe(false);
        User.setUserId(0);
        User.setSessionTimeoutSeconds(1800);
        User.setChargeCodes(new HashMap<>());
        User.setTasks(new HashMap<>());
        User.setLeaveList(new HashMap<>());
        User.setScheduleMap(new TreeMap<>());
        User.setTransactionLogs(new ArrayList<>());
        User.setUserAuthorizedChargeData(null);
        NetworkHelper.getInstance().setCurrentSiteVersionArray(new int[]{0, 0, 0});
        Settings.setDisplayLongDesc(false);
        Settings.setUseFingerprintLogin(false);
        Settings.setDatabase(null);
    }

    /** The device has a fingerprint sensor, a secure lock screen and an enrolled finger. */
    public void fingerprintDevice() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    // ---- activities

    /** Starts the app: LoginActivity, the launcher. */
    public LoginActivity startLogin() {
        return launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** The next started activity of the app, passing over system screens (permission requests); null if none. */
    public Intent started(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null) {
            shadow.getNextStartedActivity();
        }
        return shadow.peekNextStartedActivity();
    }

    /** Launches the activity that `from` started, which must be of the given type. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertNotNull(from.getClass().getSimpleName() + " started no activity", intent);
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The user leaves the activity, which the system saves as it stops, and comes back to it. */
    public void leaveAndReturn(Activity activity) {
        controllers.get(activity).pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        idle();
    }

    /** The activity is made anew, as on rotation; returns the new one. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity);
        controller.recreate();
        controllers.put(controller.get(), controller);
        idle();
        return (T) controller.get();
    }

    // ---- signing in

    /** Accepts the agreement through its dialog. */
    public void acceptAgreement(Activity activity) {
        waitUntil("the agreement", () -> dialogText(activity).contains("End User License Agreement"));
        clickDialogButton(activity, "Accept");
    }

    /** Types the sign-in fields, sets remember-me and taps sign in. */
    public void enterLogin(LoginActivity login, String url, String username, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.siteURL)).setText(url);
        ((EditText) login.findViewById(R.id.userNameTextView)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        Switch rememberMe = login.findViewById(R.id.remeberMeSwitch);
        if (rememberMe.isChecked() != remember) {
            rememberMe.performClick();
        }
        login.findViewById(R.id.loginText).performClick();
        idle();
    }

    /** Waits for sign-in to open NavActivity (failing with the dialog shown instead) and for Home to load. */
    public NavActivity awaitNav(LoginActivity login) {
        waitUntil("NavActivity or a dialog", () -> started(login) != null || dialog(login) != null);
        if (dialog(login) != null) {
            fail("sign-in showed: " + dialogText(login));
        }
        NavActivity nav = next(login, NavActivity.class);
        waitUntil("Home's timesheet", () -> User.getTimesheet() != null);
        return nav;
    }

    /** Starts the app, accepts the agreement and signs in on the site; returns NavActivity on Home. */
    public NavActivity signIn(String username, String password) {
        LoginActivity login = startLogin();
        acceptAgreement(login);
        enterLogin(login, siteUrl(), username, password, false);
        return awaitNav(login);
    }

    // ---- navigation

    /** Opens the drawer, taps the item and lets the drawer close. */
    public void openDrawerItem(NavActivity nav, int itemId) {
        DrawerLayout drawer = nav.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        View item = find(nav.findViewById(R.id.nav_view),
                v -> v instanceof NavigationMenuItemView && ((NavigationMenuItemView) v).getItemData().getItemId() == itemId);
        assertNotNull("drawer item", item);
        item.performClick();
        // The drawer closes by animation, which moves only when drawn: pump it.
        waitUntil("the drawer to close", () -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    public Fragment currentFragment(NavActivity nav) {
        return nav.getFragmentManager().findFragmentById(R.id.nav_content);
    }

    /** Taps the preference's row on the settings screen that NavActivity shows. */
    public void clickPreference(NavActivity nav, String key) {
        PreferenceFragment settings = (PreferenceFragment) currentFragment(nav);
        Preference preference = settings.findPreference(key);
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i + list.getHeaderViewsCount(), list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        fail("no preference " + key);
    }

    // ---- dialogs

    /** The dialog fragment showing on the activity, the latest one if several; null if none. */
    public DialogFragment dialog(Activity activity) {
        DialogFragment shown = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                shown = (DialogFragment) fragment;
            }
        }
        return shown;
    }

    /** Every text of the shown dialog (title, message, buttons), one a line; "" if none shows. */
    public String dialogText(Activity activity) {
        DialogFragment dialog = dialog(activity);
        return dialog == null ? "" : String.join("\n", texts(dialog.getDialog().getWindow().getDecorView()));
    }

    /** Taps the shown dialog's button with this text. */
    public void clickDialogButton(Activity activity, String buttonText) {
        DialogFragment dialog = dialog(activity);
        assertNotNull("no dialog shows", dialog);
        View button = find(dialog.getDialog().getWindow().getDecorView(),
                v -> v instanceof Button && v.isShown() && buttonText.equals(((Button) v).getText().toString()));
        assertNotNull("no button " + buttonText + " in: " + dialogText(activity), button);
        button.performClick();
        idle();
    }

    /**
     * Android's own Activity.onBackPressed, which Robolectric's shadow replaces with finish(): pop
     * the activity's fragment back stack, or finish when it is empty. Tests that press Back on
     * NavActivity use {@code @Config(shadows = AppDriver.PlatformBack.class)}.
     */
    @Implements(Activity.class)
    public static class PlatformBack extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected void onBackPressed() {
            FragmentManager fragments = activity.getFragmentManager();
            if (fragments.isStateSaved() || !fragments.popBackStackImmediate()) {
                activity.finish();
            }
        }
    }

    // ---- waiting

    /** Runs what the main looper has due, letting short delays pass; the device clock keeps up with the wall clock. */
    public static void idle() {
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Idles the main looper until the condition holds; fails after WAIT_SECONDS. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = new Date().getTime() + WAIT_SECONDS * 1000L;
        idle();
        while (!condition.getAsBoolean()) {
            if (new Date().getTime() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5); // lets the network threads answer before the next look
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /** The first view in the tree (depth first) that matches. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under a view, depth first. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        find(root, v -> {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
            return false;
        });
        return texts;
    }

    /** The user pulls the list down until it refreshes. */
    public static void pull(SwipeRefreshLayout layout) {
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1000; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue("the pull starts a refresh", layout.isRefreshing());
        // The spinner then animates to its place, and the animation's end calls the listener; as
        // animations run only while drawn, the listener is called here.
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }
}
