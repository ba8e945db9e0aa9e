/*
 * Profile-editing fragment that must be hosted by Main, since it reads and writes Main's username,
 * name, dob, email and imageBitmap fields. On save it loads every user document to check that the
 * username is free. It then validates the fields and, if a picture was picked, uploads it and
 * unlocks the "profile" achievement. Finally it writes username, name and dob to Firestore and to
 * Main, and switches to the Profile fragment. Picking an image runs chooseImage, then
 * onActivityResult, which stores filePath for the save step. Sign-out clears the stored login
 * preferences and returns to the start screen.
 */
package com.example.ethanyap.realproject.Profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ethanyap.realproject.Main.Main;
import com.example.ethanyap.realproject.Main.Profile;
import com.example.ethanyap.realproject.Model.Achievement;
import com.example.ethanyap.realproject.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.Calendar;

public class Edit extends Fragment {

    Button dateButton;

    EditText usernameEdit, nameEdit, dobEdit;

    Dialog achievementDialog;

    /**
     * Shared between the click handler and its async callback; it is reset on each save click and
     * set only inside the query result.
     */
    boolean usernameTaken = false;

    public boolean correct = false;

    private CircleImageView editProfilePicture;

    /**
     * Null until the image picker returns a URI; a non-null value is what triggers the upload on
     * save.
     */
    public Uri filePath;

    private StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();

    /**
     * Captured once when the fragment is created, so the date picker always opens on that day, not
     * on the date shown in dobEdit.
     */
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    /**
     * Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no adjustment
     * is made here.
     */
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One dialog per created view, reused by every showAchievement call.
        achievementDialog = new Dialog(getActivity());

        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor mEditor = mPreferences.edit();

        View rootView = inflater.inflate(R.layout.profile_edit, container, false);

        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        editProfilePicture = rootView.findViewById(R.id.editProfilePicture);

        dateButton = rootView.findViewById(R.id.dateButton);

        usernameEdit = rootView.findViewById(R.id.usernameEdit);
        nameEdit = rootView.findViewById(R.id.nameEdit);
        dobEdit = rootView.findViewById(R.id.dobEdit);

        TextView saveText = rootView.findViewById(R.id.saveButton);
        Button signOutButton = rootView.findViewById(R.id.signOutButton);
        Button changePasswordButton = rootView.findViewById(R.id.changePasswordButton);

        //Placing user info in the fields
        usernameEdit.setText(((Main) getActivity()).username);
        nameEdit.setText(((Main) getActivity()).name);
        dobEdit.setText(((Main) getActivity()).dob);

        changePasswordButton.setOnClickListener(e -> {
            // Needs a signed-in user, since getCurrentUser() is dereferenced; the task's outcome
            // is not observed, so the user gets no confirmation.
            auth.sendPasswordResetEmail(auth.getCurrentUser().getEmail());
        });

        saveText.setOnClickListener(e -> {

            // Reset so a "taken" result from an earlier click does not block this one.
            usernameTaken = false;

            //Getting texts from edit text
            String enteredUsername = usernameEdit.getText().toString();
            String enteredName = nameEdit.getText().toString();
            String enteredDob = dobEdit.getText().toString();

            //Checking if username exist
            db.collection("users").get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    // Every user document needs "username" and "email" fields, or
                                    // toString throws on the null.
                                    String username = document.get("username").toString();
                                    String email = document.get("email").toString();
                                    // Your own current name is excluded. Example: if Main.username
                                    // is "amy", re-entering "amy" matches your own document but
                                    // does not count as taken.
                                    if(enteredUsername.equals(username)&&
                                            !enteredUsername.equals(((Main) getActivity()).username)) {
                                        usernameTaken = true;
                                    }
                                }
                                //Complete edits
                                if(usernameTaken) {
                                    Toast.makeText(getContext(), "Username already registered",Toast.LENGTH_LONG).show();
                                }
                                else if(enteredUsername.equals("")||enteredName.equals("")||enteredDob.equals("")) {
                                    Toast.makeText(getContext(), "Please fill up all the fields",Toast.LENGTH_LONG).show();
                                }
                                else if(!(enteredDob.matches("^(0?[1-9]|[12][0-9]|3[01])[\\/\\-](0?[1-9]|1[012])[\\/\\-]\\d{4}$"))) {
                                    Toast.makeText(getContext(), "Please enter a valid date",Toast.LENGTH_LONG).show();
                                }
                                else {
                                    //Uploading image
                                    if(filePath != null) {
                                        try {
                                            ((Main) getActivity()).imageBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                        // One file per user, keyed by Main's email, so a new
                                        // picture overwrites the old one.
                                        StorageReference ref = mStorageRef.child("images/" + ((Main) getActivity()).email);
                                        // The upload is not awaited, so the Profile screen can
                                        // appear before it finishes, and a failure is not
                                        // reported.
                                        ref.putFile(filePath);
                                        for(Achievement a:Main.achievements)
                                            if(a.getCode().equals("profile") && a.isDone() == false) {
                                                showAchievement(a, R.drawable.profile);
                                                a.setDone(true);
                                                // Persists the unlock under
                                                // users/{email}/achievements/{code}, so it stays
                                                // done across sessions.
                                                db.collection("users").document(auth.getCurrentUser().getEmail()).collection("achievements").document(a.getCode()).update("done", true);

                                            }

                                    }

                                    // Three separate updates to the document keyed by the auth
                                    // email; each can succeed or fail on its own, while the local
                                    // Main fields are set regardless.
                                    db.collection("users").document(auth.getCurrentUser().getEmail()).update("username", enteredUsername);
                                    ((Main) getActivity()).username = enteredUsername;

                                    db.collection("users").document(auth.getCurrentUser().getEmail()).update("name", enteredName);
                                    ((Main) getActivity()).name = enteredName;

                                    db.collection("users").document(auth.getCurrentUser().getEmail()).update("dob", enteredDob);
                                    ((Main) getActivity()).dob = enteredDob;

                                    ((Main) getActivity()).replaceFragmentsUp(new Profile());
                                    ((Main) getActivity()).currFrag = "profile";
                                }

                            }
                        }
                    });

        });

        // Shows a bitmap Main already holds; otherwise the layout's default image stays.
        if(((Main)getActivity()).imageBitmap != null) {
            editProfilePicture.setImageBitmap(((Main)getActivity()).imageBitmap);
        }

        editProfilePicture.setOnClickListener(e -> {chooseImage();});

        signOutButton.setOnClickListener(e -> {
            // Clearing "stayLogged" makes EntryActivity route to the start screen on the next
            // launch. commit writes synchronously, so the values are saved before the activity
            // finishes.
            mEditor.putBoolean("stayLogged", false);
            mEditor.putString("userEmail", "");
            mEditor.putString("userPassword", "");
            mEditor.commit();
            auth.signOut();
            getActivity().finish();
            startActivity(new Intent(getActivity(), com.example.ethanyap.realproject.Start.Main.class));

        });

        dateButton.setOnClickListener(e -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, year, month, day);
            datePickerDialog.show();
        });

        return rootView;
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int mon, int day) {
            // The month from the picker is zero-based, hence the +1. Days and months are not
            // padded, so 5 March 2001 becomes "5/3/2001", which passes the save check.
            dobEdit.setText(day + "/" + (mon+1) + "/" + year);
        }
    };

    private void chooseImage() {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);

        // Request code 0 must match the check in onActivityResult.
        startActivityForResult(Intent.createChooser(i, "Select Picture"), 0);
    }

    private void uploadImage() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick with a data URI is accepted; cancelling leaves any earlier
        // filePath in place.
        if (requestCode == 0 && resultCode == getActivity().RESULT_OK && data != null && data.getData() != null) {

            filePath = data.getData();
            try {
                // Used only for the preview; the URI is decoded again on save for
                // Main.imageBitmap.
                Bitmap bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                editProfilePicture.setImageBitmap(bm);


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void showAchievement(Achievement a, int image) {
        // Setting the content view again on each call rebuilds the views, so the lookups and
        // listener below apply to this achievement only.
        achievementDialog.setContentView(R.layout.achievement);

        Button doneButton = achievementDialog.findViewById(R.id.doneButton);
        TextView achievementText = achievementDialog.findViewById(R.id.achievementText);
        TextView achievementDesc = achievementDialog.findViewById(R.id.achievementDesc);
        ImageView achievementImage = achievementDialog.findViewById(R.id.achievementImage);

        achievementText.setText(a.getName());
        achievementDesc.setText(a.getDescription());

        doneButton.setOnClickListener(e -> {
            achievementDialog.dismiss();
        });

        achievementImage.setImageResource(image);

        // A transparent window background means only the layout's own drawn area shows, not the
        // dialog's default frame.
        achievementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        achievementDialog.show();
    }

}
