/*
 * Robolectric tests of the profile tab and its edit screen. Badges are dimmed until earned, edits
 * are validated and written to the user's Firestore document, a picked picture is uploaded to
 * Firebase Storage and loaded again, and sign-out ends the session. Stored values are changed
 * before a new home activity is reached through EntryActivity, so that activity loads them. edit()
 * reaches the edit screen through the profile tab's settings button.
 */
package com.example.ethanyap.realproject.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ImageView;

import com.example.ethanyap.realproject.Others.EntryActivity;
import com.example.ethanyap.realproject.Profile.Edit;
import com.example.ethanyap.realproject.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static com.example.ethanyap.realproject.Driver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Selects the profile tab and returns the fragment view shown after the switch.
     */
    private static View profile(Main main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        idle();
        return shown(main, R.id.viewContainer2);
    }

    /**
     * Fails early if the settings button put any fragment other than the edit screen in the
     * container.
     */
    private static View edit(Main main) {
        click(profile(main), R.id.settingsButton);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.viewContainer2) instanceof Edit);
        return shown(main, R.id.viewContainer2);
    }

    @Test
    public void profileShowsTheUsernameAndDimsBadgesNotEarned() {
        String username = unique("badges");
        register(username);
        String user = "users/" + username + "@mail.example/achievements";
        FirebaseFirestore.getInstance().collection(user).document("password").update("done", true);
        FirebaseFirestore.getInstance().collection(user).document("r3").update("done", true);
        // The new home activity is started after the writes, so the badges it shows come from the
        // updated documents.
        View profile = profile(follow(Robolectric.setupActivity(EntryActivity.class), Main.class));

        assertEquals(username, text(profile, R.id.profileName));
        // Twelve badges: three each for s, c and r, then password, secure and profile.
        int[] badges = {R.id.s1, R.id.s2, R.id.s3, R.id.c1, R.id.c2, R.id.c3, R.id.r1, R.id.r2, R.id.r3, R.id.password, R.id.secure, R.id.profile};
        for (int badge : badges) {
            boolean earned = badge == R.id.password || badge == R.id.r2;
            ImageView view = profile.findViewById(badge);
            // Earned badges are fully opaque at 255; the rest are drawn at alpha 75.
            assertEquals(earned ? 255 : 75, view.getImageAlpha());
            // Each badge is shown whole across the window's width.
            Rect shown = new Rect();
            assertTrue(view.getGlobalVisibleRect(shown));
            assertEquals(view.getWidth(), shown.width());
        }
    }

    @Test
    public void editShowsTheStoredValuesAndSavingStoresNewOnes() {
        String username = unique("edit");
        Main main = register(username);
        View edit = edit(main);
        assertEquals(username, text(edit, R.id.usernameEdit));
        assertEquals("Name of " + username, text(edit, R.id.nameEdit));
        // The date of birth given at registration, in day/month/year order without zero padding.
        assertEquals("5/1/2000", text(edit, R.id.dobEdit));

        type(edit, R.id.usernameEdit, username + "x");
        type(edit, R.id.nameEdit, "New Name");
        // Zero-padded dates are accepted too and stored exactly as typed.
        type(edit, R.id.dobEdit, "07/03/2001");
        click(edit, R.id.saveButton);
        String user = "users/" + username + "@mail.example";
        assertEquals(username + "x", document(user).get("username"));
        assertEquals("New Name", document(user).get("name"));
        assertEquals("07/03/2001", document(user).get("dob"));
        // Saving returns to the profile, which shows the new username at once.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.viewContainer2) instanceof Profile);
        assertEquals(username + "x", text(shown(main, R.id.viewContainer2), R.id.profileName));
    }

    @Test
    public void savingRefusesAnotherUsersNameEmptyFieldsAndABadDate() {
        String other = unique("other");
        // The other account is signed out so a second user can register in the same test.
        signOut(register(other));
        String username = unique("mine");
        View edit = edit(register(username));
        type(edit, R.id.usernameEdit, other);
        click(edit, R.id.saveButton);
        // A username held by another account is refused.
        assertEquals("Username already registered", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.usernameEdit, username);
        type(edit, R.id.nameEdit, "");
        click(edit, R.id.saveButton);
        assertEquals("Please fill up all the fields", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.nameEdit, "Name");
        // Month 13 fails the date check, since dates are day/month/year.
        type(edit, R.id.dobEdit, "1/13/2000");
        click(edit, R.id.saveButton);
        assertEquals("Please enter a valid date", ShadowToast.getTextOfLatestToast());
        // None of the refused saves changed the stored date of birth.
        assertEquals("5/1/2000", document("users/" + username + "@mail.example").get("dob"));
    }

    @Test
    public void pickedPictureIsUploadedGrantsItsBadgeAndComesBack() {
        String username = unique("picture");
        String email = username + "@mail.example";
        Main main = register(username);
        View edit = edit(main);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is served for a content URI so the picker result can be read.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://pictures.test/me.png");
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));

        click(edit, R.id.editProfilePicture);
        // The picture button starts a chooser wrapping a GET_CONTENT intent; the result is
        // delivered for that chooser intent.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        // Saving triggers the upload checked below.
        click(edit, R.id.saveButton);

        assertNotNull(main.imageBitmap);
        // The object at images/<email> holds the picked PNG byte for byte; the read is capped at 1
        // << 20 = 1,048,576 bytes.
        assertArrayEquals(png.toByteArray(), FirebaseStorage.getInstance().getReference().child("images/" + email).getBytes(1 << 20).getResult());
        assertEquals(true, document("users/" + email + "/achievements/profile").get("done"));
        assertEquals("Looking good!", text(dialog(), R.id.achievementText));
        // A fresh home activity also ends up with the picture bitmap.
        assertNotNull(follow(Robolectric.setupActivity(EntryActivity.class), Main.class).imageBitmap);
    }

    @Test
    public void signOutClearsTheSessionAndOpensTheWelcomeScreen() {
        Main main = register(unique("leave"));
        View edit = edit(main);
        click(edit, R.id.changePasswordButton);
        click(edit, R.id.signOutButton);
        // Sign-out clears the stay-logged flag; the default of true makes a missing key fail the
        // check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("stayLogged", true));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The next screen is the Start package's welcome activity, not the home Main.
        follow(main, com.example.ethanyap.realproject.Start.Main.class);
    }
}
