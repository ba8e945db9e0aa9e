/*
 * Shows the signed-in user's name, their picture and a grid of twelve achievement badges, fading
 * each badge whose achievement is not yet done. Badge state is read once from Main's static
 * achievement lookup when the view is created, so it reflects whatever other screens have marked
 * done before this fragment is shown. The name and picture come from fields on the Main activity,
 * and the settings button hands navigation back to that activity to open the edit screen.
 */
package com.example.ethanyap.realproject.Main;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ethanyap.realproject.Profile.Edit;
import com.example.ethanyap.realproject.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fills up UI with data according to arraylist of achivements
 */

public class Profile extends Fragment {
    /**
     * Badge buttons; onCreateView maps each one to an achievement code, and a button's name is not
     * always its code.
     */
    ImageButton s1, s2, s3, c1, c2, c3, r1, r2, r3, password, secure, profile;

    FirebaseAuth auth = FirebaseAuth.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The host activity must be Main, because the code below casts getActivity() to it.
        View rootView = inflater.inflate(R.layout.main_profile, container, false);

        ImageButton settingsButton = rootView.findViewById(R.id.settingsButton);
        CircleImageView profilePicture = rootView.findViewById(R.id.profilePicture);
        TextView profileText = rootView.findViewById(R.id.profileName);

        s1 = rootView.findViewById(R.id.s1);
        s2 = rootView.findViewById(R.id.s2);
        s3 = rootView.findViewById(R.id.s3);
        c1 = rootView.findViewById(R.id.c1);
        c2 = rootView.findViewById(R.id.c2);
        c3 = rootView.findViewById(R.id.c3);
        r1 = rootView.findViewById(R.id.r1);
        r2 = rootView.findViewById(R.id.r2);
        r3 = rootView.findViewById(R.id.r3);
        password = rootView.findViewById(R.id.password);
        secure = rootView.findViewById(R.id.secure);
        profile = rootView.findViewById(R.id.profile);

        // The result of findAchievementByCode is used directly. Four badges map to a different
        // code: s2 to "s3", s3 to "s6", r2 to "r3" and r3 to "r6". Every other badge uses its own
        // name as its code.
        if (!Main.findAchievementByCode("s1").isDone()) {
            // The int 75 goes to ImageView.setAlpha(int), which uses a 0–255 scale, so a locked
            // badge is drawn at about 29% opacity; finished badges keep full opacity.
            s1.setAlpha(75);
        }
        if (!Main.findAchievementByCode("s3").isDone()) {
            s2.setAlpha(75);
        }
        if (!Main.findAchievementByCode("s6").isDone()) {
            s3.setAlpha(75);
        }
        if (!Main.findAchievementByCode("c1").isDone()) {
            c1.setAlpha(75);
        }
        if (!Main.findAchievementByCode("c2").isDone()) {
            c2.setAlpha(75);
        }
        if (!Main.findAchievementByCode("c3").isDone()) {
            c3.setAlpha(75);
        }
        if (!Main.findAchievementByCode("r1").isDone()) {
            r1.setAlpha(75);
        }
        if (!Main.findAchievementByCode("r3").isDone()) {
            r2.setAlpha(75);
        }
        if (!Main.findAchievementByCode("r6").isDone()) {
            r3.setAlpha(75);
        }
        if (!Main.findAchievementByCode("password").isDone()) {
            password.setAlpha(75);
        }
        if (!Main.findAchievementByCode("secure").isDone()) {
            secure.setAlpha(75);
        }
        if (!Main.findAchievementByCode("profile").isDone()) {
            profile.setAlpha(75);
        }

        profileText.setText(((Main)getActivity()).username);
        // The picture view keeps its layout default while Main has no bitmap.
        if (((Main)getActivity()).imageBitmap != null) {
            profilePicture.setImageBitmap(((Main)getActivity()).imageBitmap);
        }

        // Both the currFrag marker and the fragment swap are handled on the activity, which owns
        // switching between screens.
        settingsButton.setOnClickListener((e) -> {
            ((Main)getActivity()).currFrag = "edit";
            ((Main) getActivity()).replaceFragmentsDown(new Edit());
        });

        return rootView;
    }
}
