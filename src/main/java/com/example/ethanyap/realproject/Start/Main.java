package com.example.ethanyap.realproject.Start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.example.ethanyap.realproject.R;

/**
 * Hosts the welcome, log-in and registration screens, opening on the welcome screen.
 */
public class Main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer, new Start()).commit();
        }
    }

    /**
     * Moving forward: the new screen enters from the right while the old one leaves to the left.
     */
    public void replaceFragmentsLeft(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        transaction.replace(R.id.viewContainer, fragment).commit();
    }

    /**
     * Moving back: the new screen enters from the left while the old one leaves to the right.
     */
    public void replaceFragmentsRight(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.viewContainer, fragment).commit();
    }
}
