/*
 * Builds a report form: a spinner picks the kind of problem, a text field holds the reason (typed
 * or filled by speech recognition), and two buttons each capture a photo with the camera app.
 * Photo Uris are created through a FileProvider before the camera starts and are kept in file1 and
 * file2. Results come back through onActivityResult, keyed by request codes 100, 101 and 1.
 * Submitting assembles an ACTION_SEND or ACTION_SEND_MULTIPLE mail intent and, once the chooser
 * starts, unlocks the "secure" achievement in Main.achievements and Firestore.
 */
package com.example.ethanyap.realproject.Main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ethanyap.realproject.Model.Achievement;
import com.example.ethanyap.realproject.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Allows the user to "report" potential suspicious activities that they've observed.
 * The report is sent by e-mail.
 */

public class Secure extends Fragment {
    private ImageButton imageButton1, imageButton2, speechButton;
    private TextInputLayout reasonInput;
    private Spinner spinner;
    private Button submitButton;
    /**
     * Set when a capture starts, not when it succeeds, so a cancelled capture still leaves its Uri
     * to be attached on submit.
     */
    private Uri file1, file2;
    Dialog achievementDialog;

    FirebaseAuth auth = FirebaseAuth.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        achievementDialog = new Dialog(getActivity());
        View rootView = inflater.inflate(R.layout.main_secure, container, false);

        imageButton1 = rootView.findViewById(R.id.imageButton1);
        imageButton2 = rootView.findViewById(R.id.imageButton2);
        speechButton = rootView.findViewById(R.id.speechButton);
        reasonInput = rootView.findViewById(R.id.reasonInput);
        spinner = rootView.findViewById(R.id.spinner1);
        submitButton = rootView.findViewById(R.id.submitButton);

        // The buttons are disabled only when the camera permission is missing. Storage permission
        // is requested alongside it but not checked here, so getOutputMediaFile can still return
        // null.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            imageButton1.setEnabled(false);
            imageButton2.setEnabled(false);
            requestPermissions(
                    new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

        imageButton1.setOnClickListener((e) -> {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority must match a FileProvider declared for this package for getUriForFile
            // to resolve the photo file.
            String authority = getContext().getApplicationContext().getPackageName() + ".my.package.name.provider";
            File photo = getOutputMediaFile();
            if (photo == null) {
                Toast.makeText(getContext(), "Photos cannot be saved without storage access", Toast.LENGTH_SHORT).show();
                return;
            }
            file1 = FileProvider.getUriForFile(getContext(), authority, photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, file1);
            // Request code 100 routes the result to imageButton1 in onActivityResult.
            startActivityForResult(intent, 100);
        });

        // Same flow as the first button, but it fills file2 and uses request code 101.
        imageButton2.setOnClickListener((e) -> {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String authority = getContext().getApplicationContext().getPackageName() + ".my.package.name.provider";
            File photo = getOutputMediaFile();
            if (photo == null) {
                Toast.makeText(getContext(), "Photos cannot be saved without storage access", Toast.LENGTH_SHORT).show();
                return;
            }
            file2 = FileProvider.getUriForFile(getContext(), authority, photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, file2);
            startActivityForResult(intent, 101);
        });

        submitButton.setOnClickListener((e) -> {
            String reason = reasonInput.getEditText().getText().toString();
            Intent i = new Intent(Intent.ACTION_SEND);
            Calendar rightNow = Calendar.getInstance();
            // The subject uses Singapore wall-clock time whatever the device's zone; for example,
            // 9:05 there gives "Report on 09:05".
            rightNow.setTimeZone(TimeZone.getTimeZone("Asia/Singapore"));
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"reports@mail.example"});
            String subjectOutput = "Report on " + String.format("%02d", hour) + ":" + String.format("%02d", minute);
            String problem = spinner.getSelectedItem().toString();
            // The selection is compared with the first three entries of problem_array, and a match
            // is replaced by a fixed English sentence; any other entry is sent as its own text.
            if (problem.equals(getResources().getStringArray(R.array.problem_array)[0])) {
                problem = "Case of cyberbullying.";
            } else if (problem.equals(getResources().getStringArray(R.array.problem_array)[1])) {
                problem = "Flaw in security systems detected.";
            } else if (problem.equals(getResources().getStringArray(R.array.problem_array)[2])) {
                problem = "Suspicious activity observed, be careful.";
            }
            i.putExtra(Intent.EXTRA_SUBJECT, subjectOutput);
            i.putExtra(Intent.EXTRA_TEXT, "Reason: " + reason + "\r\n" + problem);
            // With one photo the intent carries a single EXTRA_STREAM. With both, the action
            // switches to ACTION_SEND_MULTIPLE and EXTRA_STREAM is overwritten by a list holding
            // both Uris, which is the form that action expects.
            if (file1 != null) {
                i.putExtra(Intent.EXTRA_STREAM, file1);
            }
            if (file2 != null) {
                i.putExtra(Intent.EXTRA_STREAM, file2);
            }
            if (file1 != null && file2 != null) {
                i.setAction(Intent.ACTION_SEND_MULTIPLE);
                i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(file1, file2)));
            }
            try {
                // The achievement is granted as soon as the chooser starts, not when a mail is
                // actually sent; if startActivity throws ActivityNotFoundException, the loop is
                // skipped.
                startActivity(Intent.createChooser(i, "Send mail..."));
                for (Achievement a : Main.achievements) {
                    if (a.getCode().equals("secure") && !a.isDone()) {
                        showAchievement(a, R.drawable.secure);
                        a.setDone(true);
                        // The flag is set in memory first, then users/{email}/achievements/secure
                        // is updated; this needs a signed-in user.
                        db.collection("users").document(auth.getCurrentUser().getEmail())
                                .collection("achievements").document(a.getCode())
                                .update("done", true);
                    }
                }
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        });

        speechButton.setOnClickListener((e) -> {
            // Free-form recognition in US English; the result comes back under request code 1.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            try {
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException a) {
                Toast.makeText(getContext(), "Opps! Your device doesn't support Speech to Text", Toast.LENGTH_SHORT).show();
            }
        });

        return rootView;
    }

    /**
     * Returns a file that is not yet created, under Pictures/CameraDemo, named
     * IMG_yyyyMMdd_HHmmss.jpg from the current time. Two captures within the same second get the
     * same name. It returns null only when the directory is missing and cannot be created.
     */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CameraDemo");
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The camera is the first permission asked for with request code 0.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            imageButton1.setEnabled(true);
            imageButton2.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case refreshes its button or field only on RESULT_OK; a cancelled result leaves the
        // views unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    imageButton1.setImageURI(file1);
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    imageButton2.setImageURI(file2);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first entry of the results list, which the recognizer ranks
                    // highest, replaces the reason text, discarding anything already typed.
                    reasonInput.getEditText().setText(result.get(0));
                }
                break;
        }
    }

    /**
     * Reloads the achievement layout into the one reused dialog on each call, fills in the name,
     * description and drawable, and shows it over a transparent window.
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
