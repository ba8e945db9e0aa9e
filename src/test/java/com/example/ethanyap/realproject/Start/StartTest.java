/*
 * Robolectric tests of the signed-out flow. They cover how the entry activity chooses between the
 * welcome screen and home, the welcome buttons, registration and its checks, login by username or
 * email with the stay-logged option, and the forgot-password dialog. Each test works through the
 * Start activity returned by start(), whose viewContainer holds the current fragment.
 * fillRegistration and the local login helper drive the forms, and unique() usernames keep the
 * tests' accounts from clashing.
 */
package com.example.ethanyap.realproject.Start;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;

import com.example.ethanyap.realproject.Others.EntryActivity;
import com.example.ethanyap.realproject.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.ethanyap.realproject.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void entryOpensWelcomeWithoutSessionAndHomeWhenStayingLogged() {
        // With no session the Start activity shows the welcome fragment.
        Main start = start();
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.viewContainer) instanceof Start);

        register(unique("stay"));
        // Registration turns stayLogged on, so a new entry activity goes straight to the home
        // Main.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(start).getBoolean("stayLogged", false));
        follow(Robolectric.setupActivity(EntryActivity.class), com.example.ethanyap.realproject.Main.Main.class);
    }

    @Test
    public void welcomeButtonsOpenLoginAndRegistrationAndBackReturns() {
        Main start = start();
        click(shown(start, R.id.viewContainer), R.id.alreadyButton);
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.viewContainer) instanceof Login);
        click(shown(start, R.id.viewContainer), R.id.backButton);
        click(shown(start, R.id.viewContainer), R.id.getStartedButton);
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.viewContainer) instanceof Registration);
        click(shown(start, R.id.viewContainer), R.id.backButton);
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.viewContainer) instanceof Start);
    }

    @Test
    public void registrationStoresUserAchievementsAndAccount() {
        String username = unique("new");
        String email = username + "@mail.example";
        register(username);

        assertEquals(username, document("users/" + email).get("username"));
        assertEquals("5/1/2000", document("users/" + email).get("dob"));
        assertEquals(1, document("users/" + email).get("cryptoLessons"));
        // The user document keeps no password field.
        assertEquals(null, document("users/" + email).get("password"));
        int count = 0;
        // All twelve achievement documents are created and none is done.
        for (QueryDocumentSnapshot achievement : FirebaseFirestore.getInstance().collection("users/" + email + "/achievements").get().getResult()) {
            assertEquals(false, achievement.get("done"));
            count++;
        }
        assertEquals(12, count);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Successful Registration", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationRefusesEmptyBadDateMismatchAndTakenNames() {
        String taken = unique("taken");
        signOut(register(taken));
        String other = unique("other");

        // Each call changes one value from a valid form, so each toast pins down one check: empty
        // date, impossible date, mismatched confirmation, taken username, taken email.
        fillRegistration("Name", other, other + "@mail.example", "", PASSWORD, PASSWORD);
        assertEquals("Please fill up all the fields", ShadowToast.getTextOfLatestToast());
        // Day 32 fails the date check.
        fillRegistration("Name", other, other + "@mail.example", "32/1/2000", PASSWORD, PASSWORD);
        assertEquals("Please enter a valid date", ShadowToast.getTextOfLatestToast());
        fillRegistration("Name", other, other + "@mail.example", "5/1/2000", PASSWORD, PASSWORD + "x");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        fillRegistration("Name", taken, other + "@mail.example", "5/1/2000", PASSWORD, PASSWORD);
        assertEquals("Username already registered", ShadowToast.getTextOfLatestToast());
        Main start = fillRegistration("Name", other, taken + "@mail.example", "5/1/2000", PASSWORD, PASSWORD);
        assertEquals("Email already registered", ShadowToast.getTextOfLatestToast());
        // A refused registration starts no activity.
        assertEquals(null, org.robolectric.Shadows.shadowOf(start).getNextStartedActivity());
        // "abc12" passes the form's own checks but the account service refuses it, and the toast
        // starts with a fixed prefix.
        start = fillRegistration("Name", other, other + "@mail.example", "5/1/2000", "abc12", "abc12");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed Registration: "));
        assertEquals(null, org.robolectric.Shadows.shadowOf(start).getNextStartedActivity());
        // No refused attempt wrote a user document.
        assertEquals(null, document("users/" + other + "@mail.example").get("username"));
        // The username is still free afterwards and registers normally.
        register(other);
    }

    @Test
    public void registrationDateButtonAndStrengthBar() throws InterruptedException {
        Main start = start();
        click(shown(start, R.id.viewContainer), R.id.getStartedButton);
        View form = shown(start, R.id.viewContainer);
        click(form, R.id.dateButton);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: 11 is December, so the field shows 31/12/1999 in
        // day/month/year order.
        picker.updateDate(1999, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("31/12/1999", text(form, R.id.dobEditText));

        ProgressBar bar = form.findViewById(R.id.progress);
        type(form, R.id.passwordEditText, "Tr0ub4dor&3-correct-horse-staple");
        // A long mixed password reaches 4 and a common word drops to 0; polling lets the rating
        // arrive after typing.
        waitUntil(() -> bar.getProgress() == 4);
        type(form, R.id.passwordEditText, "password");
        waitUntil(() -> bar.getProgress() == 0);
    }

    /**
     * Opens the login form from a new Start activity, fills it and presses login, returning the
     * activity so callers can check what it started.
     */
    private Main login(String user, String password, boolean stay) {
        Main start = start();
        click(shown(start, R.id.viewContainer), R.id.alreadyButton);
        View form = shown(start, R.id.viewContainer);
        type(form, R.id.txtID, user);
        type(form, R.id.txtPwd, password);
        ((android.widget.CheckBox) form.findViewById(R.id.loggedInCheckbox)).setChecked(stay);
        click(form, R.id.btnLogin);
        return start;
    }

    @Test
    public void logInByUsernameOrEmail() {
        String username = unique("login");
        signOut(register(username));

        Main start = login(username, PASSWORD, false);
        follow(start, com.example.ethanyap.realproject.Main.Main.class);
        // With the box unticked, stayLogged is stored false; the default of true makes a missing
        // key fail.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(start).getBoolean("stayLogged", true));
        signOut(start);

        // The same account logs in with its email in place of the username.
        start = login(username + "@mail.example", PASSWORD, true);
        follow(start, com.example.ethanyap.realproject.Main.Main.class);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(start).getBoolean("stayLogged", false));
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        String username = unique("wrong");
        signOut(register(username));

        // The username is checked first, then the password.
        login("", PASSWORD, false);
        assertEquals("Please enter your username", ShadowToast.getTextOfLatestToast());
        login(username, "", false);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        Main start = login(username, PASSWORD + "x", false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed Registration: "));
        assertEquals(null, org.robolectric.Shadows.shadowOf(start).getNextStartedActivity());
        // A wrong password leaves no signed-in user and starts nothing.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void forgotPasswordSendsResetAndCloses() {
        Main start = start();
        click(shown(start, R.id.viewContainer), R.id.alreadyButton);
        click(shown(start, R.id.viewContainer), R.id.forgotPassword);
        View dialog = dialog();
        type(dialog, R.id.txtEmail, "someone@mail.example");
        click(dialog, R.id.doneButton);
        assertEquals("An email has been send to reset the password of your account", ShadowToast.getTextOfLatestToast());
        // Sending the reset closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
