/*
 * Shows a menu of three crypto lessons and greys out the ones beyond the progress level held in
 * the static Main.Main.cryptoLessons. Taps either go back to the Lessons screen or start a Main
 * activity tagged with a lesson code. The host activity must be Main.Main, because every click
 * handler casts to it.
 */
package com.example.ethanyap.realproject.Lessons;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.example.ethanyap.realproject.Main.Lessons;
import com.example.ethanyap.realproject.R;

public class Crypto extends Fragment {

    /**
     * These are looked up in onCreateView before setButtons reads them, so setButtons must not run
     * any earlier.
     */
    ImageButton lesson1;
    ImageButton lesson2;
    ImageButton lesson3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.lessons_crypto, container, false);

        lesson1 = rootView.findViewById(R.id.button1);
        lesson2 = rootView.findViewById(R.id.button2);
        lesson3 = rootView.findViewById(R.id.button3);

        setButtons();

        ImageButton backButton = rootView.findViewById(R.id.backButton);
        // Swaps this fragment for a fresh Lessons fragment through the host; if the host is not
        // Main.Main, the cast throws.
        backButton.setOnClickListener(e -> ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons()));
        lesson1.setOnClickListener(e -> {
            // The "lesson" extra carries the code c1, c2 or c3 to the started activity. Afterwards
            // this menu is replaced by Lessons, so coming back lands there and not here.
            Intent i = new Intent(getActivity(), Main.class);
            i.putExtra("lesson", "c1");
            startActivity(i);
            ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons());
        });
        lesson2.setOnClickListener(e -> {
            Intent i = new Intent(getActivity(), Main.class);
            i.putExtra("lesson", "c2");
            startActivity(i);
            ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons());
        });
        lesson3.setOnClickListener(e -> {
            Intent i = new Intent(getActivity(), Main.class);
            i.putExtra("lesson", "c3");
            startActivity(i);
            ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons());
        });


        return rootView;
    }

    /**
     * Progress 1 leaves only lesson1 active, and 2 unlocks lesson2 as well. Any other value leaves
     * all three as the layout defines them. The int setAlpha overload on ImageButton takes 0 to
     * 255, so 75 dims the image to about 29%.
     */
    private void setButtons() {
        if (com.example.ethanyap.realproject.Main.Main.cryptoLessons == 1) {
            lesson2.setEnabled(false);
            lesson2.setAlpha(75);
            lesson3.setEnabled(false);
            lesson3.setAlpha(75);
        } else if (com.example.ethanyap.realproject.Main.Main.cryptoLessons == 2) {
            lesson3.setEnabled(false);
            lesson3.setAlpha(75);
        }
    }
}
