package com.example.ethanyap.realproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.ethanyap.realproject.Main.Main;
import com.example.ethanyap.realproject.Others.EntryActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user does, from its launcher activity. The stand-ins keep their data for
 * the whole run, so every test registers users of its own.
 */
public final class Driver {

    public static final String PASSWORD = "Secret-pass-42";

    private Driver() {
    }

    public static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: Rx work comes back from another thread. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    /** Launches the app with no saved session: it opens on the welcome screen. */
    public static com.example.ethanyap.realproject.Start.Main start() {
        return follow(Robolectric.setupActivity(EntryActivity.class), com.example.ethanyap.realproject.Start.Main.class);
    }

    /** The view of the fragment shown in the activity's container. */
    public static View shown(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container).getView();
    }

    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    public static void type(View root, int id, String text) {
        View view = root.findViewById(id);
        (view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (TextView) view).setText(text);
    }

    public static String text(View root, int id) {
        View view = root.findViewById(id);
        return (view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (TextView) view).getText().toString();
    }

    public static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    /** Opens the registration screen from the welcome screen and fills its form. */
    public static com.example.ethanyap.realproject.Start.Main fillRegistration(String name, String username, String email,
                                                                             String dob, String password, String confirm) {
        com.example.ethanyap.realproject.Start.Main start = start();
        click(shown(start, R.id.viewContainer), R.id.getStartedButton);
        View form = shown(start, R.id.viewContainer);
        type(form, R.id.nameEditText, name);
        type(form, R.id.usernameEditText, username);
        type(form, R.id.emailEditText, email);
        type(form, R.id.dobEditText, dob);
        type(form, R.id.passwordEditText, password);
        type(form, R.id.confirmPasswordEditText, confirm);
        click(form, R.id.button);
        return start;
    }

    /** Registers a new user through the app and answers the home screen that it opens, loaded. */
    public static Main register(String username) {
        String email = username + "@mail.example";
        return follow(fillRegistration("Name of " + username, username, email, "5/1/2000", PASSWORD, PASSWORD), Main.class);
    }

    /** Leaves the app signed out, as the profile's sign out does. */
    public static void signOut(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("stayLogged", false).commit();
        FirebaseAuth.getInstance().signOut();
    }

    public static DocumentSnapshot document(String path) {
        return FirebaseFirestore.getInstance().collection(path.substring(0, path.lastIndexOf('/')))
                .document(path.substring(path.lastIndexOf('/') + 1)).get().getResult();
    }
}
