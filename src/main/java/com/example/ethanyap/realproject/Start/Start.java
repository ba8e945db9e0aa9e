/*
 * Shows the entry screen, whose two buttons swap in the login or registration fragment through the
 * hosting Main activity's replaceFragmentsLeft. The Back buttons in those fragments return here
 * through replaceFragmentsRight.
 */
package com.example.ethanyap.realproject.Start;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.ethanyap.realproject.R;

public class Start extends Fragment {
    public Start(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.start_start, container, false);
        Button alreadyButton = rootView.findViewById(R.id.alreadyButton);
        Button startedButton = rootView.findViewById(R.id.getStartedButton);

        // Each click builds a new fragment instance, and the hosting activity must be Main or the
        // cast fails.
        alreadyButton.setOnClickListener((View e) -> {
            ((Main)getActivity()).replaceFragmentsLeft(new Login());
        });
        startedButton.setOnClickListener((View e) -> {
            ((Main)getActivity()).replaceFragmentsLeft(new Registration());
        });
        return rootView;
    }
}
