package com.example.ethanyap.realproject;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.example.ethanyap.realproject.Others.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part (Robolectric is the host here): launches the app at its launcher activity,
 * follows the activity that it starts and prints which screen is showing. Started by the README's
 * start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws ClassNotFoundException {
        Activity entry = Robolectric.setupActivity(EntryActivity.class);
        Intent next = shadowOf(entry).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        String fragments = "";
        if (shown instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
                fragments += " showing " + fragment.getClass().getName();
            }
        }
        System.err.println(entry.getClass().getSimpleName() + " opened " + screen.getName() + fragments);
    }
}
