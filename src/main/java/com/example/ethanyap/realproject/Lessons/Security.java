/*
 * Shows the security lesson picker: six image buttons, each of which starts Main.class with a
 * "lesson" extra from "s1" to "s6" and then swaps the host back to the Lessons menu. Before any
 * listener is set, setButtons reads the static progress counter Main.securityLessons and disables
 * every button past that count, so only unlocked lessons can be opened. Every handler casts
 * getActivity() to com.example.ethanyap.realproject.Main.Main to call replaceFragmentsRight, so
 * this fragment must be hosted by that activity.
 */
package com.example.ethanyap.realproject.Lessons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.example.ethanyap.realproject.Main.Lessons;
import com.example.ethanyap.realproject.R;

public class Security extends Fragment {

    /**
     * Lesson buttons in display order; setButtons locks them by position and never touches
     * lesson1, so the first lesson is always clickable.
     */
    ImageButton lesson1, lesson2, lesson3, lesson4, lesson5, lesson6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.lessons_security, container, false);

        lesson1 = rootView.findViewById(R.id.button1);
        lesson2 = rootView.findViewById(R.id.button2);
        lesson3 = rootView.findViewById(R.id.button3);
        lesson4 = rootView.findViewById(R.id.button4);
        lesson5 = rootView.findViewById(R.id.button5);
        lesson6 = rootView.findViewById(R.id.button6);

        // Must run after all six findViewById lookups above; called earlier, the lessonN fields
        // would still be null.
        setButtons();

        ImageButton backButton = rootView.findViewById(R.id.backButton);

        // Back swaps a fresh Lessons fragment into the host activity.
        backButton.setOnClickListener(e -> {
            ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons());
        });

        // Each lesson handler builds an explicit Intent, tags it with its lesson code, starts the
        // activity, then resets the host to the Lessons menu so coming back from the lesson lands
        // there rather than on this list. The five handlers below differ only in the code, s2 to
        // s6.
        lesson1.setOnClickListener(e -> {
            Intent i = new Intent(getActivity(), Main.class);
            i.putExtra("lesson", "s1");
            startActivity(i);
            ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons());
        });

        lesson2.setOnClickListener(e -> {
            Intent i = new Intent(getActivity(), Main.class);
            i.putExtra("lesson", "s2");
            startActivity(i);
            ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons());
        });

        lesson3.setOnClickListener(e -> {
            Intent i = new Intent(getActivity(), Main.class);
            i.putExtra("lesson", "s3");
            startActivity(i);
            ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons());
        });

        lesson4.setOnClickListener(e -> {
            Intent i = new Intent(getActivity(), Main.class);
            i.putExtra("lesson", "s4");
            startActivity(i);
            ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons());
        });

        lesson5.setOnClickListener(e -> {
            Intent i = new Intent(getActivity(), Main.class);
            i.putExtra("lesson", "s5");
            startActivity(i);
            ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons());
        });

        lesson6.setOnClickListener(e -> {
            Intent i = new Intent(getActivity(), Main.class);
            i.putExtra("lesson", "s6");
            startActivity(i);
            ((com.example.ethanyap.realproject.Main.Main) getActivity()).replaceFragmentsRight(new Lessons());
        });

        return rootView;
    }

    /**
     * Locks lessons past the unlocked count: for securityLessons equal to n, with n from 1 to 5,
     * buttons n+1 through 6 are disabled and given alpha 75. For example, 3 leaves lessons 1 to 3
     * clickable and locks 4 to 6. Any other value, such as 0 or 6, matches no branch and leaves
     * all six enabled.
     */
    private void setButtons()
    {
        if(com.example.ethanyap.realproject.Main.Main.securityLessons == 1)
        {
            lesson2.setEnabled(false);
            lesson2.setAlpha(75);
            lesson3.setEnabled(false);
            lesson3.setAlpha(75);
            lesson4.setEnabled(false);
            lesson4.setAlpha(75);
            lesson5.setEnabled(false);
            lesson5.setAlpha(75);
            lesson6.setEnabled(false);
            lesson6.setAlpha(75);
        }
        else if(com.example.ethanyap.realproject.Main.Main.securityLessons == 2)
        {
            lesson3.setEnabled(false);
            lesson3.setAlpha(75);
            lesson4.setEnabled(false);
            lesson4.setAlpha(75);
            lesson5.setEnabled(false);
            lesson5.setAlpha(75);
            lesson6.setEnabled(false);
            lesson6.setAlpha(75);
        }
        else if(com.example.ethanyap.realproject.Main.Main.securityLessons == 3)
        {
            lesson4.setEnabled(false);
            lesson4.setAlpha(75);
            lesson5.setEnabled(false);
            lesson5.setAlpha(75);
            lesson6.setEnabled(false);
            lesson6.setAlpha(75);
        }
        else if(com.example.ethanyap.realproject.Main.Main.securityLessons == 4)
        {
            lesson5.setEnabled(false);
            lesson5.setAlpha(75);
            lesson6.setEnabled(false);
            lesson6.setAlpha(75);
        }
        else if(com.example.ethanyap.realproject.Main.Main.securityLessons == 5)
        {
            // At a count of 5 only the last lesson stays locked.
            lesson6.setEnabled(false);
            lesson6.setAlpha(75);
        }
    }
}
