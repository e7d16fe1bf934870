/*
 * Drives the app from its launcher entry as a program rather than as an assertion test. launch
 * starts the server, resolves the launcher activity through the package manager and hands it to
 * follow. follow starts each screen, waits, and keeps going through any screen that finishes while
 * starting another. Each screen it stops at is printed by show and print as a walk over visible
 * text. main runs launch through JUnitCore so the Robolectric runner sets up Android, then turns
 * the outcome into the exit status.
 */
package com.calroria.rbe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calroria.rbe.config.MainApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.rbe.RbeServer;

/**
 * The app's start: starts the stand-in server on 127.0.0.1, runs the Application and the
 * launcher Activity under Robolectric, and prints what each screen shows. With -Dlogin=NAME
 * and -Dpassword=PASSWORD it logs in on the login screen and shows the next screen.
 * Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        RbeServer server = AppTestSupport.startServer();
        try {
            MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            // Asking for MAIN plus LAUNCHER inside the app's own package finds the activity the
            // manifest marks as the entry point.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            // The first match is used; with no launcher entry, get(0) throws and the run fails.
            String launcher = launchers.get(0).activityInfo.name;
            System.out.println("Launcher activity: " + launcher);
            Activity screen = follow(Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main));

            String login = System.getProperty("login");
            // The login is tried only when the login property was given and the screen reached
            // actually holds the login button; otherwise the run ends with the screen already
            // printed by follow.
            if (login != null && screen.findViewById(R.id.btn_login) != null) {
                ((EditText) screen.findViewById(R.id.et_login_name)).setText(login);
                ((EditText) screen.findViewById(R.id.et_login_password)).setText(System.getProperty("password", ""));
                System.out.println("Logging in as " + login);
                screen.findViewById(R.id.btn_login).performClick();
                Activity from = screen;
                TextView error = screen.findViewById(R.id.tv_login_error);
                // Waits for either outcome: a next activity queued by the screen, or the error
                // text shown. peek leaves the intent queued.
                AppTestSupport.await(() -> shadowOf(from).peekNextStartedActivity() != null || error.getVisibility() == View.VISIBLE);
                // A visible error means the login was refused, so the same screen is printed
                // again, now with its message.
                if (error.getVisibility() == View.VISIBLE) {
                    show(screen);
                } else {
                    follow(Robolectric.buildActivity(activityOf(shadowOf(from).getNextStartedActivity()), shadowOf(from).getNextStartedActivity()));
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the screen, prints it, and follows each screen that it hands on to at once. */
    private Activity follow(ActivityController<? extends Activity> controller) throws Exception {
        // setup takes the activity through create, start, resume and visible before it is
        // inspected.
        Activity activity = controller.setup().get();
        long settled = System.currentTimeMillis() + 1500;
        // Gives background work 1.5 seconds of wall time while the main looper keeps being idled,
        // so results posted back are handled before the screen is judged.
        AppTestSupport.await(() -> System.currentTimeMillis() > settled);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only a screen that finished and also queued another counts as handing on, such as a
        // start screen that opens the next and closes. A screen that opens another but stays open
        // is printed and kept.
        if (activity.isFinishing() && next != null) {
            System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            // The recursion goes on until a screen stays, so two hand-offs print two arrows before
            // one screen is printed.
            return follow(Robolectric.buildActivity(activityOf(next), next));
        }
        show(activity);
        return activity;
    }

    private static Class<? extends Activity> activityOf(Intent intent) throws ClassNotFoundException {
        // The component's class name is loaded and checked to be an Activity; an intent without an
        // explicit component throws here.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // Printing starts at the decor view, so everything in the window is included, not just the
        // content view.
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree, since its children are
        // never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint. An empty field with hint Name prints (Name); an empty field
            // with no hint prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            // A field whose input type carries the password variation and holds text prints six
            // stars, whatever was typed.
            if (text.getText().length() > 0 && (text.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
                shown = "******";
            }
            if (!shown.isEmpty()) {
                System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in tree order rather
                // than an indented tree.
                print(group.getChildAt(i), indent);
            }
        }
    }

    public static void main(String[] args) {
        // Running through JUnitCore lets the class's Robolectric runner build the Android
        // environment, which calling launch directly would not.
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Stack traces of failures are printed first; the exit status is 0 only when the run had
        // no failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
