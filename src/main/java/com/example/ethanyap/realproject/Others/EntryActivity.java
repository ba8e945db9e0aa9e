/*
 * Startup router with no screen of its own. It initializes Firebase, reads the "stayLogged" flag
 * from the default shared preferences, and starts either the main app screen or the start screen.
 * It then finishes itself so the user never returns to it.
 */
package com.example.ethanyap.realproject.Others;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.example.ethanyap.realproject.Main.Main;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

public class EntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initializing Firebase
        FirebaseApp.initializeApp(this);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        //Getting shared preferences
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //Checking if user is stay logged in
        if(mPreferences.getBoolean("stayLogged", false)) {
            Intent i = new Intent(this, Main.class);
            // finish only marks the activity to close once onCreate returns, so the startActivity
            // call below still runs.
            finish();
            startActivity(i);
        }
        else {
            finish();
            // A missing or false "stayLogged" flag lands here. The profile sign-out clears this
            // flag, so the next launch shows the start screen.
            startActivity(new Intent(this, com.example.ethanyap.realproject.Start.Main.class));
        }

        finish();
    }
}
