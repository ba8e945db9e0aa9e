/*
 * Displays one lesson page. newInstance packs a title, a description and a drawable id into the
 * fragment arguments, and onCreateView unpacks them into the layout's two text views and its image
 * view.
 */
package com.example.ethanyap.realproject.Lessons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ethanyap.realproject.R;

public class Lesson extends Fragment {

    private static final String ARG_TITLE = "argTitle";
    private static final String ARG_DESC = "argDesc";
    private static final String ARG_IMAGE = "argImage";

    private String title;
    private String desc;
    private int image;
    private boolean done;

    /**
     * The values go in the arguments Bundle rather than in fields, so they survive the fragment
     * being recreated by the system.
     */
    public static Lesson newInstance(String title, String desc, int image) {
        Lesson fragment = new Lesson();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESC, desc);
        args.putInt(ARG_IMAGE, image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lessons_lesson, container, false);

        TextView descText = v.findViewById(R.id.lessonText);
        TextView titleText = v.findViewById(R.id.lessonTitle);
        ImageView imageView = v.findViewById(R.id.imageView);

        // Without arguments the fields keep their defaults, which gives null text and image 0, and
        // that hides the picture.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            desc = getArguments().getString(ARG_DESC);
            image = getArguments().getInt(ARG_IMAGE);
        }

        // Resource id 0 means no image, so the view is removed from the layout with GONE instead
        // of being left as empty space.
        if (image == 0) imageView.setVisibility(View.GONE);
        else imageView.setImageResource(image);
        titleText.setText(title);
        descText.setText(desc);



        return v;
    }

}
