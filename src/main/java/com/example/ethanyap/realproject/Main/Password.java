/*
 * Builds a password screen with three jobs: generating random passwords from the checked character
 * sets at a length chosen on the seek bar, copying or applying that password to the signed-in
 * Firebase account, and rating whatever is typed in a separate field. The seek bar listener writes
 * passwordLength and the fill button reads it, so the length is always the last slider position,
 * starting at 0. Filling a password with a non-zero length unlocks the "password" achievement in
 * the shared Main.achievements list, mirrors it to Firestore and shows it through the reused
 * achievementDialog. Strength rating runs as an RxJava stream off the main thread and posts its
 * results back to it.
 */
package com.example.ethanyap.realproject.Main;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ethanyap.realproject.Model.Achievement;
import com.example.ethanyap.realproject.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Password extends Fragment {
    TextInputLayout passwordEditText;
    CheckBox uppercaseCB, lowercaseCB, numbersCB, symbolsCB;
    TextInputLayout generatedPasswordEditText;
    Button fillPasswordButton, copyPasswordButton, usePasswordButton;
    ProgressBar progressBar;
    SeekBar seekBar;
    TextInputLayout lengthEditText;
    Dialog achievementDialog;

    FirebaseAuth auth = FirebaseAuth.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Current slider value; it stays 0 until the seek bar moves, and a length of 0 yields an empty
     * password.
     */
    int passwordLength = 0;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // One dialog is created per view and reused by showAchievement, which replaces its content
        // on each call.
        achievementDialog = new Dialog(getActivity());
        View rootView = inflater.inflate(R.layout.main_password, container, false);

        uppercaseCB = rootView.findViewById(R.id.cbUpperCase);
        lowercaseCB = rootView.findViewById(R.id.cbLowerCase);
        numbersCB = rootView.findViewById(R.id.cbNumbers);
        symbolsCB = rootView.findViewById(R.id.cbSymbols);

        generatedPasswordEditText = rootView.findViewById(R.id.generatedPasswordEditText);

        fillPasswordButton = rootView.findViewById(R.id.fillPasswordButton);
        copyPasswordButton = rootView.findViewById(R.id.copyButton);
        usePasswordButton = rootView.findViewById(R.id.usePasswordButton);

        passwordEditText = rootView.findViewById(R.id.password);
        progressBar = rootView.findViewById(R.id.progress);

        lengthEditText = rootView.findViewById(R.id.passwordLengthEditText);

        seekBar = rootView.findViewById(R.id.seekbar);

        // All four sets start checked, so a fresh screen draws from 86 characters (26 + 26 + 10 +
        // 24).
        uppercaseCB.setChecked(true);
        lowercaseCB.setChecked(true);
        numbersCB.setChecked(true);
        symbolsCB.setChecked(true);

        copyPasswordButton.setOnClickListener((e) -> {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the generated field's current text, so edits made by hand after generation
            // are copied too.
            ClipData clip = ClipData.newPlainText("l", generatedPasswordEditText.getEditText().getText().toString());
            clipboard.setPrimaryClip(clip);
        });

        fillPasswordButton.setOnClickListener((e) -> {
            String passwordGenerated = getPassword(passwordLength);
            generatedPasswordEditText.getEditText().setText(passwordGenerated);
            // The achievement check looks only at the length, so it still fires when every box is
            // unchecked and the field is set to an empty string.
            if (passwordLength != 0) {
                // The achievement is marked done in memory first, so a second press finds isDone
                // true and skips it; then the done field in users/{email}/achievements/{code} is
                // updated, which needs getCurrentUser() to be non-null.
                for (Achievement a : Main.achievements) {
                    if (a.getCode().equals("password") && !a.isDone()) {
                        showAchievement(a, R.drawable.password);
                        a.setDone(true);
                        db.collection("users").document(auth.getCurrentUser().getEmail())
                                .collection("achievements").document(a.getCode())
                                .update("done", true);
                    }
                }
            }
        });

        usePasswordButton.setOnClickListener((e) -> {
            // Sends whatever the generated field holds as the new account password; success is
            // silent, and only a failed task shows a toast with the exception message.
            auth.getCurrentUser().updatePassword(generatedPasswordEditText.getEditText().getText().toString())
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Toast.makeText(getContext(), "Failed to change the password: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every slider change, whether from the user or not, updates both the stored
                // length and the displayed length field.
                passwordLength = progress;
                lengthEditText.getEditText().setText(Integer.toString(passwordLength));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Zxcvbn passwordTest = new Zxcvbn();

        // textChanges emits the current text on subscription and on each edit;
        // onBackpressureLatest keeps only the newest text if scoring falls behind, and scoring
        // runs on the computation scheduler.
        Observable<String> passwordStream = RxTextView.textChanges(passwordEditText.getEditText())
                .onBackpressureLatest()
                .observeOn(Schedulers.computation())
                .map(CharSequence::toString);

        // zxcvbn's score runs from 0 to 4 and is used directly as the progress value, so the bar's
        // maximum decides how full a score of 4 looks; observeOn moves the update back to the main
        // thread before the view is touched.
        passwordStream
                .map(passwordTest::measure)
                .map(Strength::getScore)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressBar::setProgress);

        return rootView;
    }

    /**
     * Builds a string of value characters; for each one it first picks a checked set uniformly,
     * then a character uniformly within that set. Characters from smaller sets therefore come up
     * more often: with all four sets checked, '7' has a chance of 1/4 × 1/10 = 1/40, while 'A' has
     * 1/4 × 1/26 = 1/104. No selected set is guaranteed to appear in the result.
     */
    private String getPassword(int value) {
        String numbers = "0123456789";
        String uppercase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; //A-Z 65-90 Ascii values
        String lowercase = "abcdefghijklmnopqrstuvwxyz"; //a-z 97-122 Ascii values
        String symbols = "!?#$%^&*()_-+=[{]};:<,>.";

        ArrayList<String> types = new ArrayList<>();
        if (uppercaseCB.isChecked()) {
            types.add(uppercase);
        }
        if (lowercaseCB.isChecked()) {
            types.add(lowercase);
        }
        if (symbolsCB.isChecked()) {
            types.add(symbols);
        }
        if (numbersCB.isChecked()) {
            types.add(numbers);
        }
        // No character set selected, nothing to pick from
        if (types.isEmpty()) {
            return "";
        }

        // The same SecureRandom supplies both the set choice and the character choice.
        Random ran = new SecureRandom();

        StringBuilder returnValue = new StringBuilder(value);
        for (int i = 0; i < value; i++) {
            int ranType = ran.nextInt(types.size());
            String gotType = types.get(ranType);
            returnValue.append(gotType.charAt(ran.nextInt(gotType.length())));
        }

        return returnValue.toString();
    }

    /**
     * Reloads the achievement layout into the shared dialog on each call and fills in the name,
     * the description and the given drawable. The transparent window background means only the
     * layout's own shape shows.
     */
    public void showAchievement(Achievement a, int image) {
        achievementDialog.setContentView(R.layout.achievement);
        Button doneButton = achievementDialog.findViewById(R.id.doneButton);
        TextView achievementText = achievementDialog.findViewById(R.id.achievementText);
        TextView achievementDesc = achievementDialog.findViewById(R.id.achievementDesc);
        ImageView achievementImage = achievementDialog.findViewById(R.id.achievementImage);
        achievementText.setText(a.getName());
        achievementDesc.setText(a.getDescription());
        doneButton.setOnClickListener((e) -> {
            achievementDialog.dismiss();
        });
        achievementImage.setImageResource(image);
        achievementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        achievementDialog.show();
    }
}
