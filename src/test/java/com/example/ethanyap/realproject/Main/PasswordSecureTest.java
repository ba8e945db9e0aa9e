/*
 * Robolectric tests of two home tabs. The password tab generates passwords from a length seek bar
 * and four character-set check boxes, copies them, sets one as the account password and rates
 * typed passwords on a strength bar. The secure tab mails a report through a chooser, attaches
 * camera photos once the camera permission is granted, and fills the reason from speech. Each test
 * registers a fresh user, switches tab with tab() and drives the returned view. Earned badges are
 * checked both in the achievements document and in the dialog that announces them.
 */
package com.example.ethanyap.realproject.Main;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.example.ethanyap.realproject.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static com.example.ethanyap.realproject.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordSecureTest {

    /**
     * Selects a bottom-navigation item, lets the fragment switch run, and returns the view then
     * shown in viewContainer2.
     */
    private static View tab(Main main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        idle();
        return shown(main, R.id.viewContainer2);
    }

    /**
     * Sets all four boxes in one call, so each case states the full set of allowed characters
     * rather than flipping one box.
     */
    private static void check(View tab, boolean upper, boolean lower, boolean numbers, boolean symbols) {
        ((CheckBox) tab.findViewById(R.id.cbUpperCase)).setChecked(upper);
        ((CheckBox) tab.findViewById(R.id.cbLowerCase)).setChecked(lower);
        ((CheckBox) tab.findViewById(R.id.cbNumbers)).setChecked(numbers);
        ((CheckBox) tab.findViewById(R.id.cbSymbols)).setChecked(symbols);
    }

    @Test
    public void generatorFollowsLengthAndSetsAndGrantsItsBadgeOnce() {
        String username = unique("generate");
        View tab = tab(register(username), R.id.navigation_password);
        ((SeekBar) tab.findViewById(R.id.seekbar)).setProgress(12);
        // Moving the seek bar to 12 mirrors the value into the length field.
        assertEquals("12", text(tab, R.id.passwordLengthEditText));
        check(tab, false, false, true, false);
        click(tab, R.id.fillPasswordButton);
        // With only numbers ticked, all 12 characters are digits.
        assertTrue(text(tab, R.id.generatedPasswordEditText).matches("[0-9]{12}"));
        // The first generation earns the password badge; both the dialog text and the stored done
        // flag are checked before the dialog is closed.
        assertEquals("Unbreachable", text(dialog(), R.id.achievementText));
        assertEquals(true, document("users/" + username + "@mail.example/achievements/password").get("done"));
        click(dialog(), R.id.doneButton);

        check(tab, true, false, false, true);
        click(tab, R.id.fillPasswordButton);
        // Upper case plus symbols: every character is a capital or one of the listed symbols,
        // never a digit or lower-case letter.
        assertTrue(text(tab, R.id.generatedPasswordEditText).matches("[A-Z!?#$%^&*()_\\-+=\\[{\\]};:<,>.]{12}"));
        // The latest dialog is still the closed badge dialog, so the second generation granted
        // nothing again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        check(tab, false, false, false, false);
        click(tab, R.id.fillPasswordButton);
        // With no set ticked the generator leaves the field empty.
        assertEquals("", text(tab, R.id.generatedPasswordEditText));
    }

    @Test
    public void generatedPasswordIsCopiedAndUsedForTheAccount() throws InterruptedException {
        String username = unique("use");
        View tab = tab(register(username), R.id.navigation_password);
        ((SeekBar) tab.findViewById(R.id.seekbar)).setProgress(16);
        click(tab, R.id.fillPasswordButton);
        String generated = text(tab, R.id.generatedPasswordEditText);
        click(tab, R.id.copyButton);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the generated text into the primary clip as its first item.
        assertEquals(generated, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(tab, R.id.usePasswordButton);
        FirebaseAuth.getInstance().signOut();
        // After the use button, the registration password no longer signs in and the generated one
        // does, so the account password changed.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(username + "@mail.example", PASSWORD).isSuccessful());
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(username + "@mail.example", generated).isSuccessful());
        ((SeekBar) tab.findViewById(R.id.seekbar)).setProgress(4);
        click(tab, R.id.fillPasswordButton);
        click(tab, R.id.usePasswordButton);
        // A 4-character password is refused by the account service; the toast is a fixed prefix
        // followed by the service's message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to change the password: "));

        ProgressBar bar = tab.findViewById(R.id.progress);
        type(tab, R.id.password, "Tr0ub4dor&3-correct-horse-staple");
        // A long password mixing upper, lower, digits and symbols must reach level 4; the bar is
        // polled rather than read once, so a rating that lands after typing still counts.
        waitUntil(() -> bar.getProgress() == 4);
    }

    @Test
    public void reportIsMailedWithTheMappedProblemAndGrantsItsBadge() {
        String username = unique("report");
        Main main = register(username);
        View tab = tab(main, R.id.navigation_secure);
        // This text appears after "Reason: " in the mail body.
        type(tab, R.id.reasonInput, "A stranger asked for my address");
        ((Spinner) tab.findViewById(R.id.spinner1)).setSelection(1);
        click(tab, R.id.submitButton);

        // Submitting starts a chooser that wraps the send intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Subject is "Report on " plus two-digit hour and minute, e.g. "Report on 09:05".
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches("Report on \\d\\d:\\d\\d"));
        // Spinner position 1 maps to the security-flaw sentence; reason and problem are joined
        // with CRLF.
        assertEquals("Reason: A stranger asked for my address\r\nFlaw in security systems detected.", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The first report grants the secure badge.
        assertEquals(true, document("users/" + username + "@mail.example/achievements/secure").get("done"));
        assertEquals("Stay safe!", text(dialog(), R.id.achievementText));

        ((Spinner) tab.findViewById(R.id.spinner1)).setSelection(3);
        click(tab, R.id.submitButton);
        mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Position 3 maps to "Other".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\r\nOther"));
    }

    @Test
    public void photoButtonsNeedTheCameraAndSpeechFillsTheReason() throws IOException {
        // Puts public directories such as Pictures under Robolectric's external storage directory,
        // where the photo files are created.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider caches its path mapping per authority in a static map; clearing it stops a
        // mapping built against another test's storage root from being reused here.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Main main = register(unique("camera"));
        View tab = tab(main, R.id.navigation_secure);
        // The photo buttons stay disabled until the camera is granted.
        assertFalse(tab.findViewById(R.id.imageButton1).isEnabled());

        // The user allows the camera in the prompt that the tab shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The tab requested permissions when it opened; that request's code and names are replayed
        // into the activity's result callback.
        ShadowActivity.PermissionsRequest prompt = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Granting the camera enables the photo buttons.
        assertTrue(tab.findViewById(R.id.imageButton2).isEnabled());
        click(tab, R.id.imageButton1);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // The first photo button starts image capture with a content URI under the app's provider
        // authority as its output.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.example.ethanyap.realproject.my.package.name.provider", output.getAuthority());

        // Both photos go with the report.
        click(tab, R.id.imageButton2);
        click(tab, R.id.submitButton);
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With two photos the mail becomes SEND_MULTIPLE and carries both URIs as streams.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(2, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Closes the badge dialog from this first report.
        click(dialog(), R.id.doneButton);

        click(tab, R.id.speechButton);
        Intent speech = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // Only the first recognised phrase goes into the reason field; the second is ignored.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("someone copied my account", "other")));
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, result);
        assertEquals("someone copied my account", text(tab, R.id.reasonInput));

        // Without storage access the Pictures folder cannot be made: the camera does not open.
        Path storage = Files.createTempDirectory("denied");
        // Pictures becomes a link to /proc, where no folder or file can be created, so making the
        // photo file fails.
        Files.createSymbolicLink(storage.resolve(Environment.DIRECTORY_PICTURES), Paths.get("/proc"));
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Drops earlier started activities so the null check below sees only what this click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        click(tab, R.id.imageButton1);
        assertEquals("Photos cannot be saved without storage access", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }
}
