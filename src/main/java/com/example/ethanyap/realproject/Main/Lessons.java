/*
 * Shows the lesson category menu with two cards; tapping one records the category name in the host
 * Main activity's currFrag and swaps in the Security or Crypto lesson fragment through
 * replaceFragmentsLeft.
 */
package com.example.ethanyap.realproject.Main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ethanyap.realproject.Lessons.Crypto;
import com.example.ethanyap.realproject.Lessons.Security;
import com.example.ethanyap.realproject.R;

public class Lessons extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_lessons, container, false);

        CardView security = rootView.findViewById(R.id.security);
        CardView crypto = rootView.findViewById(R.id.crypto);

        // currFrag is set before the swap, so it already names the new screen when the replace
        // runs.
        security.setOnClickListener(e -> {
            ((Main) getActivity()).currFrag = "Security";
            ((Main) getActivity()).replaceFragmentsLeft(new Security());
        });

        crypto.setOnClickListener(e -> {
            ((Main) getActivity()).currFrag = "Crypto";
            ((Main) getActivity()).replaceFragmentsLeft(new Crypto());
        });

        return rootView;
    }
}
