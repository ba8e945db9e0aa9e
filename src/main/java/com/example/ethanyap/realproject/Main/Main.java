/*
 * Main reads five things at once: the signed-in user's Firestore document, its achievements and
 * reminders subcollections, and its profile picture from Storage. It waits until all four reads
 * have finished, copies the results into fields the tabs read, and only then shows the first tab.
 * The achievement list and the two lesson counters are static, so they are shared by every
 * instance and outlive the activity. The bottom bar and the four replaceFragments helpers all swap
 * fragments in the same container, viewContainer2.
 */
package com.example.ethanyap.realproject.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.example.ethanyap.realproject.Model.Achievement;
import com.example.ethanyap.realproject.Model.Reminder;
import com.example.ethanyap.realproject.R;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The signed-in home. It loads the user's document, achievements, reminders and picture, shows the
 * Lessons tab, and lets the bottom navigation bar switch between the five tabs.
 */
public class Main extends AppCompatActivity {

    /**
     * The limit is 10 × 1024 × 1024 = 10,485,760 bytes. Storage fails getBytes for a larger file,
     * so such a picture leaves imageBitmap unset.
     */
    private static final long MAX_PICTURE_BYTES = 10 * 1024 * 1024;

    /**
     * Static so other screens can read and update badges without a Main reference;
     * findAchievementByCode searches this list.
     */
    public static ArrayList<Achievement> achievements = new ArrayList<>();
    public static int securityLessons, cryptoLessons;

    public ArrayList<Reminder> reminders = new ArrayList<>();
    /**
     * Taken from the user document's "reminders" field, so it is kept apart from reminders.size().
     */
    public int reminderCount;
    public String username, name, dob, email;
    public Bitmap imageBitmap;
    /**
     * Holds the key of the tab on screen; every switch sets it before replacing the fragment.
     */
    public String currFrag;

    FirebaseAuth auth = FirebaseAuth.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_main);

        // Requires a signed-in user. The email is both the Firestore document id and the Storage
        // path key.
        String userEmail = auth.getCurrentUser().getEmail();
        DocumentReference user = db.collection("users").document(userEmail);
        Task<DocumentSnapshot> userTask = user.get();
        Task<QuerySnapshot> achievementTask = user.collection("achievements").get();
        Task<QuerySnapshot> reminderTask = user.collection("reminders").get();
        Task<byte[]> pictureTask = FirebaseStorage.getInstance().getReference().child("images/" + userEmail).getBytes(MAX_PICTURE_BYTES);

        // The tabs read what is loaded here, so the first one is shown only once every read is in.
        Tasks.whenAllComplete(userTask, achievementTask, reminderTask, pictureTask).addOnCompleteListener(this, all -> {
            // whenAllComplete fires once every task has finished, whether it succeeded or failed;
            // only the picture task is checked before its result is read.
            DocumentSnapshot document = userTask.getResult();
            username = (String) document.get("username");
            name = (String) document.get("name");
            dob = (String) document.get("dob");
            email = (String) document.get("email");
            // Firestore returns whole numbers as Long, so the value goes through Number to reach
            // an int; a stored 2L becomes 2.
            securityLessons = ((Number) document.get("securityLessons")).intValue();
            cryptoLessons = ((Number) document.get("cryptoLessons")).intValue();
            reminderCount = ((Number) document.get("reminders")).intValue();

            // Clearing first stops a second load from appending duplicates to the static list,
            // which survives a recreated activity.
            achievements.clear();
            for (QueryDocumentSnapshot a : achievementTask.getResult()) {
                // The "done" value is cast to Boolean and unboxed into the constructor's boolean.
                achievements.add(new Achievement((String) a.get("code"), (String) a.get("name"), (String) a.get("description"), (Boolean) a.get("done")));
            }
            reminders.clear();
            for (QueryDocumentSnapshot r : reminderTask.getResult()) {
                reminders.add(new Reminder((String) r.get("name"), (String) r.get("desc"), (String) r.get("date"), (String) r.get("time")));
            }
            // Uses Reminder.compareTo, which puts the earliest date and time first.
            Collections.sort(reminders);

            // Without a stored picture the profile keeps its default image.
            if (pictureTask.isSuccessful()) {
                byte[] picture = pictureTask.getResult();
                imageBitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            }

            currFrag = "lessons";
            // This first tab appears without an animation, unlike the later switches.
            getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer2, new Lessons()).commit();
        });

        BottomNavigationView navigation = findViewById(R.id.navigation);
        // Every tab slides in with the left animation, whichever direction it lies in. Returning
        // true marks the item as selected, and an unknown id returns false.
        navigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_lessons:
                    currFrag = "lessons";
                    replaceFragmentsLeft(new Lessons());
                    return true;
                case R.id.navigation_personal:
                    currFrag = "personal";
                    replaceFragmentsLeft(new Goals());
                    return true;
                case R.id.navigation_password:
                    currFrag = "password";
                    replaceFragmentsLeft(new Password());
                    return true;
                case R.id.navigation_secure:
                    currFrag = "secure";
                    replaceFragmentsLeft(new Secure());
                    return true;
                case R.id.navigation_profile:
                    currFrag = "profile";
                    replaceFragmentsLeft(new Profile());
                    return true;
            }
            return false;
        });
    }

    /**
     * Answers the signed-in user's achievement with that code, or null when there is none.
     */
    public static Achievement findAchievementByCode(String code) {
        // A linear scan that returns the first match, so a duplicated code resolves to its
        // earliest entry.
        for (Achievement a : achievements) {
            if (a.getCode().equals(code)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Each helper's name gives the way the content moves: here the new screen enters from the
     * right and the old one leaves to the left.
     */
    public void replaceFragmentsLeft(Fragment fragment) {
        replaceFragments(fragment, R.anim.enter_from_right, R.anim.exit_to_left);
    }

    public void replaceFragmentsRight(Fragment fragment) {
        replaceFragments(fragment, R.anim.enter_from_left, R.anim.exit_to_right);
    }

    public void replaceFragmentsUp(Fragment fragment) {
        replaceFragments(fragment, R.anim.enter_from_bottom, R.anim.exit_to_top);
    }

    public void replaceFragmentsDown(Fragment fragment) {
        replaceFragments(fragment, R.anim.enter_from_top, R.anim.exit_to_bottom);
    }

    /**
     * The animations are set before replace, because they apply only to operations added after
     * them.
     */
    private void replaceFragments(Fragment fragment, int enter, int exit) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit);
        transaction.replace(R.id.viewContainer2, fragment).commit();
    }
}
