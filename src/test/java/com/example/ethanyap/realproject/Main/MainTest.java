/*
 * Robolectric tests of the signed-in home screen. Each test registers a fresh user through the
 * shared driver helpers, then checks what the home activity loads, which fragment fills
 * viewContainer2 after each bottom-navigation tab, and how stored lesson progress enables the
 * lesson buttons. Progress is written to the user's Firestore document first, and only then is a
 * new home activity reached through EntryActivity, so the new activity sees those values.
 */
package com.example.ethanyap.realproject.Main;

import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.example.ethanyap.realproject.Lessons.Crypto;
import com.example.ethanyap.realproject.Lessons.Security;
import com.example.ethanyap.realproject.Others.EntryActivity;
import com.example.ethanyap.realproject.R;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.ethanyap.realproject.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void homeLoadsTheUserAndEachTabOpensItsScreen() {
        String username = unique("home");
        Main main = register(username);
        assertEquals("Name of " + username, main.name);
        assertEquals(username + "@mail.example", main.email);
        // Achievements is static, so it is read from the class; twelve entries match the twelve
        // badges the profile screen shows.
        assertEquals(12, Main.achievements.size());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.viewContainer2) instanceof Lessons);

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        int[] tabs = {R.id.navigation_personal, R.id.navigation_password, R.id.navigation_secure, R.id.navigation_profile, R.id.navigation_lessons};
        // Paired by index with tabs: selecting tabs[i] must put screens[i] in the container, and
        // the walk ends back on Lessons, the screen shown at start.
        Class<?>[] screens = {Goals.class, Password.class, Secure.class, Profile.class, Lessons.class};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            // The fragment switch must have run before the container is inspected.
            idle();
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.viewContainer2).getClass());
            if (screens[i] == Profile.class) {
                assertEquals(username, ((TextView) shown(main, R.id.viewContainer2).findViewById(R.id.profileName)).getText().toString());
            }
        }
    }

    @Test
    public void lessonsPastTheStoredProgressAreLocked() {
        String username = unique("locks");
        register(username);
        // The first home activity was created before these writes, so the test needs a new
        // activity from EntryActivity to see progress 3 for Security and 2 for Crypto.
        FirebaseFirestore.getInstance().collection("users").document(username + "@mail.example").update("securityLessons", 3);
        FirebaseFirestore.getInstance().collection("users").document(username + "@mail.example").update("cryptoLessons", 2);
        Main main = follow(Robolectric.setupActivity(EntryActivity.class), Main.class);

        click(shown(main, R.id.viewContainer2), R.id.security);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.viewContainer2) instanceof Security);
        // Security progress 3 opens lessons 1 to 3 and locks 4 to 6.
        assertEnabled(shown(main, R.id.viewContainer2), true, true, true, false, false, false);
        click(shown(main, R.id.viewContainer2), R.id.backButton);
        click(shown(main, R.id.viewContainer2), R.id.crypto);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.viewContainer2) instanceof Crypto);
        // Crypto progress 2 opens lessons 1 and 2 and locks lesson 3.
        assertEnabled(shown(main, R.id.viewContainer2), true, true, false);
    }

    /**
     * Checks only as many buttons as flags are passed, starting at button1; more than six flags
     * would run past the buttons array. The failure message names the lesson by its 1-based
     * number.
     */
    private static void assertEnabled(View list, boolean... enabled) {
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};
        for (int i = 0; i < enabled.length; i++) {
            assertEquals("lesson " + (i + 1), enabled[i], list.findViewById(buttons[i]).isEnabled());
        }
    }
}
