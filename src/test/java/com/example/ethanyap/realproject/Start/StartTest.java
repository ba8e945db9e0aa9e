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
        Main start = start();
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.viewContainer) instanceof Start);

        register(unique("stay"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(start).getBoolean("stayLogged", false));
        follow(Robolectric.setupActivity(EntryActivity.class), com.example.ethanyap.realproject.Main.Main.class);
    }
}
