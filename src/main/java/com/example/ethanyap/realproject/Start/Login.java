/*
 * Lets an existing user sign in with a username or email plus a password, and offers a dialog that
 * requests a password reset email. When the login button is pressed, empty fields are rejected on
 * the device. Otherwise the whole users collection is fetched and scanned for a document whose
 * username or email equals the entered text. That document's email and the entered password go to
 * Firebase Authentication. A successful sign-in stores the stay-logged-in checkbox in default
 * shared preferences, finishes the hosting activity and starts the main activity. The correct flag
 * links the scan to the not-registered message.
 */
package com.example.ethanyap.realproject.Start;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ethanyap.realproject.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Iterator;

public class Login extends Fragment {
    TextView forgotPassword;
    Button loginButton;
    ImageButton backButton;
    CheckBox loggedInCheckbox;
    TextInputLayout editUser;
    TextInputLayout editPassword;
    /**
     * Overwritten with each scanned document's values, so after a scan they hold the last
     * document's username and email, not necessarily the matched one.
     */
    String username;
    String email;
    String password;
    /**
     * Captured on each login click and read later by the asynchronous query callback.
     */
    String enteredUser;
    String enteredPassword;

    FirebaseAuth auth = FirebaseAuth.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Set in onCreateView; the editor is kept so the sign-in callback can write the stayLogged
     * key.
     */
    private SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;
    /**
     * Created once per view creation and reused by each showForgotDialog call, which replaces its
     * content every time.
     */
    Dialog forgotDialog;
    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public Login(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.start_login, container, false);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        mEditor = mPreferences.edit();

        // A Dialog needs an activity context, so it is built once the fragment is attached and the
        // view is being created.
        forgotDialog = new Dialog(getActivity());

        forgotPassword = rootView.findViewById(R.id.forgotPassword);
        loginButton = rootView.findViewById(R.id.btnLogin);
        loggedInCheckbox = rootView.findViewById(R.id.loggedInCheckbox);
        editUser = rootView.findViewById(R.id.txtID);
        editPassword = rootView.findViewById(R.id.txtPwd);
        backButton = rootView.findViewById(R.id.backButton);

        forgotPassword.setOnClickListener((View e) -> {
            showForgotDialog();
        });

        // The cast requires the hosting activity to be Main; any other host throws
        // ClassCastException on click.
        backButton.setOnClickListener((View e) -> {
            ((Main)getActivity()).replaceFragmentsRight(new Start());
        });

        loginButton.setOnClickListener((View e) -> {
            enteredUser = editUser.getEditText().getText().toString();
            enteredPassword = editPassword.getEditText().getText().toString();

            // Username is checked before password, so at most one message is shown per click.
            if (enteredUser.equals("")){
                Toast.makeText(getContext(), "Please enter your username", Toast.LENGTH_LONG).show();
            } else if (enteredPassword.equals("")){
                Toast.makeText(getContext(), "Please enter your password", Toast.LENGTH_LONG).show();
            } else {
                // Matching is done on the device against every user document, not by a filtered
                // query.
                db.collection("users")
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    // Reset before the scan so a match from an earlier click does
                                    // not hide the not-registered message.
                                    correct = false;
                                    Iterator<QueryDocumentSnapshot> iterator = task.getResult().iterator();
                                    while (iterator.hasNext()) {
                                        QueryDocumentSnapshot document = iterator.next();
                                        username = document.get("username").toString();
                                        email = document.get("email").toString();
                                        // Either form of identifier is accepted; entering a
                                        // username still signs in with that document's email
                                        // field. Each matching document starts its own sign-in
                                        // attempt.
                                        if (enteredUser.equals(username) || enteredUser.equals(email)) {
                                            correct = true;
                                            // The activity-scoped listener is removed when the
                                            // activity stops, so a late result after leaving the
                                            // screen is not delivered.
                                            auth.signInWithEmailAndPassword(email, enteredPassword).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {

                                                @Override
                                                public void onComplete(@NonNull Task<AuthResult> task) {
                                                    if (task.isSuccessful()) {
                                                        // commit writes synchronously, so the preference is
                                                        // saved before the activity is finished.
                                                        mEditor.putBoolean("stayLogged", loggedInCheckbox.isChecked());
                                                        mEditor.commit();
                                                        Intent i = new Intent(getActivity(), com.example.ethanyap.realproject.Main.Main.class);
                                                        // finish only marks the activity to close;
                                                        // startActivity on the next line still launches the
                                                        // main screen.
                                                        getActivity().finish();
                                                        startActivity(i);
                                                    } else {
                                                        // If sign in fails, display a message to the user.
                                                        Exception e = task.getException();
                                                        Toast.makeText(getContext(), "Failed Registration: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                });
                                        }
                                    }
                                    // Runs right after the loop, before any sign-in result
                                    // arrives, so it depends only on whether a document matched.
                                    if (!correct) {
                                        Toast.makeText(getContext(), "Username or email is not registered", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getContext(), "Error getting documents: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        });
        return rootView;
    }

    /**
     * Written by the users-query callback and read at the end of the same callback.
     */
    public boolean correct = false;
    private void showForgotDialog() {
        // Setting the content on every call rebuilds the views, so the email field starts empty
        // and the button gets a fresh listener.
        forgotDialog.setContentView(R.layout.forgot);

        TextInputLayout emailText = forgotDialog.findViewById(R.id.txtEmail);
        Button continueButton = forgotDialog.findViewById(R.id.doneButton);

        continueButton.setOnClickListener((View e) -> {
            String email = emailText.getEditText().getText().toString();

            // The result arrives after the dialog has already been dismissed, so the outcome is
            // reported only through a toast.
            auth.sendPasswordResetEmail(email).addOnCompleteListener((Task<Void> task) -> {
                if (task.isSuccessful()) {
                    Toast.makeText(getContext(), "An email has been send to reset the password of your account", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Failed to send the email: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            forgotDialog.dismiss();
        });

        // A transparent window background leaves only the forgot layout's own drawing visible.
        forgotDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        forgotDialog.show();
    }
}
