/*
 * Creates a new account from name, username, email, password, confirmation and date of birth, with
 * a date picker for the birth date and a live password-strength bar. On submit, checks on the
 * device run first: all fields filled, date in day/month/year form, and passwords equal. Then the
 * whole users collection is read to see whether the username or email is already used. If both are
 * free, a user document keyed by the email and twelve locked achievement documents are written.
 * Once the last achievement write completes, a Firebase Authentication account is created. Success
 * saves stayLogged as true and opens the main activity. Failure deletes the user document.
 */
package com.example.ethanyap.realproject.Start;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.ethanyap.realproject.Model.Achievement;
import com.example.ethanyap.realproject.Model.User;
import com.example.ethanyap.realproject.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;

import java.util.Calendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Registration extends Fragment {
    TextInputLayout editConfirmPassword;
    TextInputLayout editName;
    TextInputLayout editUsername;
    TextInputLayout editEmail;
    TextInputLayout editPassword;
    TextInputLayout editDOB;
    Button dateButton;
    ImageButton backButton;
    ProgressBar progressBar;
    /**
     * Both flags are reset at the start of each submit and set by the users-query callback.
     */
    public boolean usernameTaken = false;
    public boolean emailTaken = false;
    public boolean eligible = false;

    public Registration(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.start_registration, container, false);
        Button create = rootView.findViewById(R.id.button);
        // Kept local, but captured by the click lambda and the nested callbacks that run after
        // onCreateView returns.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Today's date is stored in the fields declared below and used as the date picker's
        // starting selection.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);

        dateButton = rootView.findViewById(R.id.dateButton);

        editName = rootView.findViewById(R.id.nameEditText);
        editUsername = rootView.findViewById(R.id.usernameEditText);
        editEmail = rootView.findViewById(R.id.emailEditText);
        editPassword = rootView.findViewById(R.id.passwordEditText);
        editConfirmPassword = rootView.findViewById(R.id.confirmPasswordEditText);
        editDOB = rootView.findViewById(R.id.dobEditText);

        backButton = rootView.findViewById(R.id.backButton);
        progressBar = rootView.findViewById(R.id.progress);

        Zxcvbn zxcvbn = new Zxcvbn();

        // The editor is captured by the account-creation callback to store stayLogged.
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor mEditor = mPreferences.edit();

        // textChanges emits the current text on subscription and again on each edit.
        // onBackpressureLatest drops stale text when scoring lags behind typing, and zxcvbn
        // measures on the computation scheduler so typing is not blocked.
        Observable<Strength> password = RxTextView.textChanges(editPassword.getEditText())
                .onBackpressureLatest()
                .observeOn(Schedulers.computation())
                .map(CharSequence::toString)
                .map(zxcvbn::measure);
        // zxcvbn scores run from 0 to 4. Progress is set back on the main thread because views may
        // only be changed there.
        password.map(Strength::getScore)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressBar::setProgress);

        backButton.setOnClickListener((View e) -> {
            ((Main)getActivity()).replaceFragmentsRight(new Start());
        });

        dateButton.setOnClickListener((View view) -> {
            // month comes from Calendar and is zero-based, which DatePickerDialog also expects.
            DatePickerDialog dialog = new DatePickerDialog(getContext(),
                    dateSetListener, year, month, day);
            dialog.show();
        });

        create.setOnClickListener((View e) -> {
            // Cleared so a clash found on an earlier submit does not block this one.
            usernameTaken = false;
            emailTaken = false;

            String enteredName = editName.getEditText().getText().toString();
            String enteredUsername = editUsername.getEditText().getText().toString();
            String enteredEmail = editEmail.getEditText().getText().toString();
            String enteredPassword = editPassword.getEditText().getText().toString();
            String enteredConfirmPassword = editConfirmPassword.getEditText().getText().toString();
            String enteredDOB = editDOB.getEditText().getText().toString();

            // The checks run in order and only the first failing one is reported.
            if (enteredName.equals("") || enteredUsername.equals("") || enteredEmail.equals("") || enteredPassword.equals("") ||
                    enteredConfirmPassword.equals("") || enteredDOB.equals("")) {
                Toast.makeText(getContext(), "Please fill up all the fields", Toast.LENGTH_LONG).show();
            } else if (!enteredDOB.matches("^(0?[1-9]|[12][0-9]|3[01])[\\/\\-](0?[1-9]|1[012])[\\/\\-]\\d{4}$")){
                Toast.makeText(getContext(), "Please enter a valid date", Toast.LENGTH_LONG).show();
            }else if (!enteredConfirmPassword.equals(enteredPassword)) {
                Toast.makeText(getContext(), "Passwords do not match", Toast.LENGTH_LONG).show();
            } else{
                db.collection("users")
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    // The loop scans every document without stopping early, so
                                    // both flags can end up set.
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        String username = document.get("username").toString();
                                        String email = document.get("email").toString();

                                        // Comparisons are exact and case-sensitive, so "Amy" does
                                        // not clash with an existing "amy".
                                        if (enteredUsername.equals(username)) {
                                            usernameTaken = true;
                                        }
                                        if (enteredEmail.equals(email)) {
                                            emailTaken = true;
                                        }
                                    }
                                    // The username clash is reported ahead of the email clash when
                                    // both occur.
                                    if (usernameTaken){
                                        Toast.makeText(getContext(), "Username already registered", Toast.LENGTH_LONG).show();
                                    } else if (emailTaken){
                                        Toast.makeText(getContext(), "Email already registered", Toast.LENGTH_LONG).show();
                                    } else {

                                        CollectionReference newUser = db.collection("users");
                                        // The document ID is the entered email, which is the same
                                        // key that is deleted if account creation fails.
                                        newUser.document(enteredEmail).set(new User(enteredName, enteredUsername, enteredDOB, enteredEmail, null, 1, 1, 0));

                                        // These writes are started without waiting for each other,
                                        // and every achievement begins with false as its last
                                        // argument.
                                        newUser.document(enteredEmail).collection("achievements").document("s1").set(new Achievement("s1", "Cyber Novice", "Complete 1 cyberwellness lesson!", false));
                                        newUser.document(enteredEmail).collection("achievements").document("s3").set(new Achievement("s3", "Cyber Knight", "Complete 3 cyberwellness lessons!", false));
                                        newUser.document(enteredEmail).collection("achievements").document("s6").set(new Achievement("s6", "Cyber Hero", "Complete all 6 cyberwellness lessons!", false));
                                        newUser.document(enteredEmail).collection("achievements").document("secure").set(new Achievement("secure", "Stay safe!", "Send an email under the Secure tab!", false));
                                        newUser.document(enteredEmail).collection("achievements").document("c1").set(new Achievement("c1", "Crypto Novice", "Complete 1 cryptography lesson!", false));
                                        newUser.document(enteredEmail).collection("achievements").document("c2").set(new Achievement("c2", "Crypto Knight", "Complete 2 cryptography lessons!", false));
                                        newUser.document(enteredEmail).collection("achievements").document("c3").set(new Achievement("c3", "Crypto Warrior", "Complete all 3 cryptography lessons!", false));
                                        newUser.document(enteredEmail).collection("achievements").document("password").set(new Achievement("password", "Unbreachable", "Generate a password under the Password tab!", false));
                                        newUser.document(enteredEmail).collection("achievements").document("r1").set(new Achievement("r1", "Do remind me!", "Create 1 reminder using the Personal function!", false));
                                        newUser.document(enteredEmail).collection("achievements").document("r3").set(new Achievement("r3", "On task", "Create 3 reminders under the Personal tab!", false));
                                        newUser.document(enteredEmail).collection("achievements").document("r6").set(new Achievement("r6", "Up with the times", "Create 6 reminders under the Personal tab!", false));
                                        // Only this final write's completion starts account
                                        // creation. The listener runs on success or failure of the
                                        // write, and the earlier writes are not awaited.
                                        newUser.document(enteredEmail).collection("achievements").document("profile").set(new Achievement("profile", "Looking good!", "Add a profile picture to your account!", false))
                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        auth.createUserWithEmailAndPassword(enteredEmail, enteredPassword).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {

                                                            @Override
                                                            public void onComplete(@NonNull Task<AuthResult> task) {
                                                                if (task.isSuccessful()) {
                                                                    // New accounts always get stayLogged set to true,
                                                                    // whereas Login takes the value from its checkbox.
                                                                    mEditor.putBoolean("stayLogged", true);
                                                                    mEditor.commit();
                                                                    Toast.makeText(getContext(), "Successful Registration", Toast.LENGTH_LONG).show();
                                                                    Intent i = new Intent(getActivity(), com.example.ethanyap.realproject.Main.Main.class);
                                                                    getActivity().finish();
                                                                    startActivity(i);
                                                                }
                                                                // A separate if rather than an else; isSuccessful
                                                                // returns the same value both times, so exactly one
                                                                // branch runs.
                                                                if (!task.isSuccessful()) {
                                                                    // If sign in fails, display a message to the user.
                                                                    Exception e = task.getException();
                                                                    // Removing the user document means a retry with the
                                                                    // same username or email is not reported as already
                                                                    // registered.
                                                                    newUser.document(enteredEmail).delete();
                                                                    Toast.makeText(getContext(), "Failed Registration: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });

                                                    }
                                                });
                                    }

                                } else {
                                    // Reached when the users collection cannot be read; nothing is
                                    // written in that case.
                                    Toast.makeText(getContext(), "Error getting documents: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        });
        return rootView;
    }
    /**
     * Starting date for the picker, filled from today's date in onCreateView; onDateSet's
     * parameters shadow these names.
     */
    private int year;
    private int month;
    private int day;

    /**
     * The picker gives a zero-based month, so one is added. For example, choosing 5 March 2004
     * arrives as month 2 and is written as "5/3/2004", which matches the submit pattern.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            editDOB.getEditText().setText(dayOfMonth + "/" + (month + 1) + "/" + year);
        }
    };
}
