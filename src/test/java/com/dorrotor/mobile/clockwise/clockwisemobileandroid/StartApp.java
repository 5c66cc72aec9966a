/*
 * Runs as a test only to print a start-up report; nothing is asserted. It starts the site and
 * LoginActivity under Robolectric. It then writes to standard output the site address and version
 * and each demo account with its credentials, name and charge code and task counts. Last come the
 * dialog shown over the login screen with its visible buttons, the hints of the three sign-in
 * fields and every text in the login window.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.LoginActivity;
import com.dorrotor.mobile.clockwise.site.Site;
import com.dorrotor.mobile.clockwise.site.SiteData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (mvn -q test -Dtest=StartApp): starts the stand-in site and the app's first
 * screen, LoginActivity, in Robolectric, and prints the demo users, the site URL to type and what
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void start() {
        Site site = AppDriver.site();
        LoginActivity login = app.startLogin();

        StringBuilder out = new StringBuilder();
        out.append("Stand-in site running at https://").append(AppDriver.siteUrl())
                .append(" (version ").append(site.version()).append(")\n");
        out.append("Site URL to type: ").append(AppDriver.siteUrl()).append('\n');
        out.append("Demo users (username / password):\n");
        // Each account in the site's data is listed with how many charge codes and tasks it holds.
        for (SiteData.Account account : site.data().accounts.values()) {
            out.append(String.format("  %s / %s  (%s %s; charge codes: %d, tasks: %d)%n", account.username, account.password,
                    account.firstName, account.lastName, account.chargeCodes.size(), account.tasks.size()));
        }
        // The dialog's first text is taken as its title; get(0) throws if the dialog window shows
        // no text.
        List<String> dialog = AppDriver.texts(app.dialog(login).getDialog().getWindow().getDecorView());
        out.append("LoginActivity shows the dialog \"").append(dialog.get(0)).append("\" with the buttons ")
                .append(buttons(app.dialog(login).getDialog().getWindow().getDecorView())).append('\n');
        out.append("Under it, the sign-in fields: ").append(hints(login)).append('\n');
        out.append("and the texts: ").append(AppDriver.texts(login.getWindow().getDecorView())).append('\n');
        System.out.println(out);
    }

    private static List<String> buttons(View root) {
        List<String> buttons = new ArrayList<>();
        // The predicate collects shown Buttons as a side effect and returns false for every view.
        AppDriver.find(root, v -> {
            if (v instanceof Button && v.isShown()) {
                buttons.add(((Button) v).getText().toString());
            }
            return false;
        });
        return buttons;
    }

    private static List<String> hints(Activity login) {
        List<String> hints = new ArrayList<>();
        for (int id : new int[]{R.id.siteURL, R.id.userNameTextView, R.id.password}) {
            // String.valueOf turns a field with no hint into the text "null" instead of throwing.
            hints.add(String.valueOf(((EditText) login.findViewById(id)).getHint()));
        }
        return hints;
    }
}
