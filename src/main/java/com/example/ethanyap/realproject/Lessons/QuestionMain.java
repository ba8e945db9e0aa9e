/*
 * Runs a lesson quiz: it loads the lesson's questions from an asset text file into list, shows the
 * head of that list in a QuestionFragment, and answers the fragment's callbacks with bottom-sheet
 * dialogs. A correct answer removes the question and shows a reshuffled next one, while a wrong
 * answer reshuffles without removing, so that question can come back. When the last question is
 * answered correctly, progress counters in Main are advanced and written to Firestore, an
 * achievement may be shown, and the activity finishes. fragmentNo stays 0 throughout, so the
 * current question is always list index 0.
 */
package com.example.ethanyap.realproject.Lessons;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ethanyap.realproject.Main.Main;
import com.example.ethanyap.realproject.Model.Achievement;
import com.example.ethanyap.realproject.Model.Question;
import com.example.ethanyap.realproject.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class QuestionMain extends AppCompatActivity {

    /**
     * The signed-in user's email is used as the document id under the users collection, so a user
     * must be signed in by the time a lesson is completed.
     */
    FirebaseAuth auth = FirebaseAuth.getInstance();
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    public Dialog achievementDialog;
    private BottomSheetDialog correctDialog;
    private BottomSheetDialog wrongDialog;

    private Lesson fragment;

    private String lesson;

    /**
     * Pool of questions still to answer; its head is the question on screen, and its size decides
     * when the lesson is finished.
     */
    ArrayList<Question> list = new ArrayList<>();

    private int fragmentNo = 0;
    private int wrongCount = 0;
    private boolean done = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lessons_questionmain);

        achievementDialog = new Dialog(this);
        correctDialog = new BottomSheetDialog(this);
        wrongDialog = new BottomSheetDialog(this);
        // Neither sheet closes on an outside touch, so the user has to press its button, which is
        // where the next question is loaded.
        correctDialog.setCanceledOnTouchOutside(false);
        wrongDialog.setCanceledOnTouchOutside(false);

        // Lesson code such as "s1" or "c3": a track letter followed by one digit. It names the
        // asset file and drives the progress and achievement checks.
        lesson = getIntent().getStringExtra("lesson");

        findViewById(R.id.backButton);
        findViewById(R.id.nextButton);

        QuestionFragment fragment;
        // Each case loads the asset named after the code and shows its first question without an
        // animation; any other code loads nothing and leaves the container empty. The loaded list
        // must not be empty, since index 0 is read at once.
        switch (lesson) {
            case "s1":
                loadQuestions("s1");
                fragment = QuestionFragment.newInstance(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer4, fragment).commit();
                break;
            case "s2":
                loadQuestions("s2");
                fragment = QuestionFragment.newInstance(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer4, fragment).commit();
                break;
            case "s3":
                loadQuestions("s3");
                fragment = QuestionFragment.newInstance(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer4, fragment).commit();
                break;
            case "s4":
                loadQuestions("s4");
                fragment = QuestionFragment.newInstance(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer4, fragment).commit();
                break;
            case "s5":
                loadQuestions("s5");
                fragment = QuestionFragment.newInstance(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer4, fragment).commit();
                break;
            case "s6":
                loadQuestions("s6");
                fragment = QuestionFragment.newInstance(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer4, fragment).commit();
                break;
            case "c1":
                loadQuestions("c1");
                fragment = QuestionFragment.newInstance(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer4, fragment).commit();
                break;
            case "c2":
                loadQuestions("c2");
                fragment = QuestionFragment.newInstance(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer4, fragment).commit();
                break;
            case "c3":
                loadQuestions("c3");
                fragment = QuestionFragment.newInstance(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());
                getSupportFragmentManager().beginTransaction().replace(R.id.viewContainer4, fragment).commit();
                break;
        }
    }

    /**
     * Used for moving forward: the new question slides in from the right while the old one leaves
     * to the left.
     */
    public void replaceFragmentsLeft(String question, String[] choices, String answer) {
        QuestionFragment fragment = QuestionFragment.newInstance(question, choices, answer);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        ft.replace(R.id.viewContainer4, fragment).commit();
    }

    /**
     * Same as replaceFragmentsLeft but with the opposite animations.
     */
    public void replaceFragmentsRight(String question, String[] choices, String answer) {
        QuestionFragment fragment = QuestionFragment.newInstance(question, choices, answer);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.viewContainer4, fragment).commit();
    }

    public void showCorrectDialog() {
        // The layout is set again on each call, so the button is looked up and its listener
        // attached fresh every time the sheet opens.
        correctDialog.setContentView(R.layout.dialog_correct);

        Button nextButton = correctDialog.findViewById(R.id.correctNextButton);

        // One remaining question means this correct answer completes the lesson.
        if (list.size() == 1)
            nextButton.setText("FINISH");

        nextButton.setOnClickListener((View e) -> {
            if (list.size() != 1) {
                // Removes the answered question at index 0, then shuffles so the next one is
                // picked at random; for example, 5 remaining become 4, and whichever lands at
                // index 0 is shown.
                list.remove(fragmentNo);
                Collections.shuffle(list);

                replaceFragmentsLeft(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());
            } else {
                System.out.println(Main.cryptoLessons + " " + Main.securityLessons);
                // Advances progress only when this lesson is the next one due. For lesson "c2"
                // with Main.cryptoLessons at 2, the counter becomes 3 and is saved as
                // cryptoLessons on the user's document, while replaying "c1" changes nothing. Only
                // the single digit after the letter is read.
                if (Character.toString(lesson.charAt(0)).equals("c") && Integer.parseInt(Character.toString(lesson.charAt(1))) == Main.cryptoLessons) {
                    Main.cryptoLessons++;

                    db.collection("users").document(auth.getCurrentUser().getEmail()).update("cryptoLessons", Main.cryptoLessons);
                } else if (Character.toString(lesson.charAt(0)).equals("s") && Integer.parseInt(Character.toString(lesson.charAt(1))) == Main.securityLessons) {
                    Main.securityLessons++;

                    db.collection("users").document(auth.getCurrentUser().getEmail()).update("securityLessons", Main.securityLessons);
                }

                // Milestone lessons s1, s3, s6, c1, c2 and c3 unlock an achievement the first time
                // they are passed. Each check skips its branch when the achievement is already
                // done, and the loop marks it done both locally and in the user's achievements
                // subcollection. In these branches the activity is finished from the achievement
                // dialog's button instead.
                if (!Main.findAchievementByCode("s1").isDone() && lesson.equals("s1")) {
                    for (Achievement a : Main.achievements) {
                        if (a.getCode().equals("s1") && !a.isDone()) {
                            a.setDone(true);
                            showAchievement(a, R.drawable.secure1);

                            db.collection("users").document(auth.getCurrentUser().getEmail())
                                    .collection("achievements").document(a.getCode())
                                    .update("done", true);
                        }
                    }
                } else if (!Main.findAchievementByCode("s3").isDone() && lesson.equals("s3")) {
                    for (Achievement a : Main.achievements) {
                        if (a.getCode().equals("s3") && !a.isDone()) {
                            a.setDone(true);
                            showAchievement(a, R.drawable.secure2);

                            db.collection("users").document(auth.getCurrentUser().getEmail())
                                    .collection("achievements").document(a.getCode())
                                    .update("done", true);
                        }
                    }
                } else if (!Main.findAchievementByCode("s6").isDone() && lesson.equals("s6")) {
                    for (Achievement a : Main.achievements) {
                        if (a.getCode().equals("s6") && !a.isDone()) {
                            a.setDone(true);
                            showAchievement(a, R.drawable.secure3);

                            db.collection("users").document(auth.getCurrentUser().getEmail())
                                    .collection("achievements").document(a.getCode())
                                    .update("done", true);
                        }
                    }
                } else if (!Main.findAchievementByCode("c1").isDone() && lesson.equals("c1")) {
                    for (Achievement a : Main.achievements) {
                        if (a.getCode().equals("c1") && !a.isDone()) {
                            a.setDone(true);
                            showAchievement(a, R.drawable.crypto1);

                            db.collection("users").document(auth.getCurrentUser().getEmail())
                                    .collection("achievements").document(a.getCode())
                                    .update("done", true);
                        }
                    }
                } else if (!Main.findAchievementByCode("c2").isDone() && lesson.equals("c2")) {
                    for (Achievement a : Main.achievements) {
                        if (a.getCode().equals("c2") && !a.isDone()) {
                            a.setDone(true);
                            showAchievement(a, R.drawable.crypto2);

                            db.collection("users").document(auth.getCurrentUser().getEmail())
                                    .collection("achievements").document(a.getCode())
                                    .update("done", true);
                        }
                    }
                } else if (!Main.findAchievementByCode("c3").isDone() && lesson.equals("c3")) {
                    for (Achievement a : Main.achievements) {
                        if (a.getCode().equals("c3") && !a.isDone()) {
                            a.setDone(true);
                            showAchievement(a, R.drawable.crypto3);

                            db.collection("users").document(auth.getCurrentUser().getEmail())
                                    .collection("achievements").document(a.getCode())
                                    .update("done", true);

                        }
                    }
                } else {
                    // Reached whenever no achievement is shown, including a repeat of a milestone
                    // lesson, so the activity closes at once.
                    finish();
                }
            }

            // Runs in every path, including after finish() or while the achievement dialog is
            // open.
            correctDialog.dismiss();
        });

        correctDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        correctDialog.show();
    }

    public void showWrongDialog() {
        wrongDialog.setContentView(R.layout.dialog_wrong);

        Button nextButton = wrongDialog.findViewById(R.id.correctNextButton);
        TextView answerText = wrongDialog.findViewById(R.id.answerText);

        // Read before the shuffle below, so it shows the answer to the question just missed.
        answerText.setText(list.get(fragmentNo).getAnswer());

        nextButton.setOnClickListener((View e) -> {
            // The missed question stays in the list, so the shuffle can put it back at index 0 and
            // show it again; the list only shrinks on correct answers.
            Collections.shuffle(list);
            replaceFragmentsLeft(list.get(fragmentNo).getQuestion(), list.get(fragmentNo).getChoices(), list.get(fragmentNo).getAnswer());

            wrongDialog.dismiss();
        });

        wrongDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wrongDialog.show();
    }

    /**
     * Counts lines with lineNo from 0 to 6. Index 6 is the separator line, which adds the Question
     * and sets lineNo to -1 so the increment brings it back to 0. A block that is not followed by
     * a separator line is never added.
     */
    private void loadQuestions(String lesson) {
        AssetManager am = getApplicationContext().getAssets();
        InputStream is;
        try {
            is = am.open(lesson + ".txt");

            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);

                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                String question = "";
                String[] options = new String[4];
                String answer = "";
                int lineNo = 0;

                // Each question is six lines: question, four options, answer, followed by a separator line
                while ((receiveString = br.readLine()) != null) {
                    if (lineNo == 0) {
                        question = receiveString;
                    } else if (lineNo < 5) {
                        System.out.println(receiveString);
                        options[lineNo - 1] = receiveString;
                    } else if (lineNo == 5) {
                        answer = receiveString;
                    } else {
                        System.out.println(options[0] + options[1] + options[2] + options[3]);
                        this.list.add(new Question(question, options, answer));
                        // A fresh array is made for each block, so each Question receives its own
                        // array instance.
                        options = new String[4];
                        lineNo = -1;
                    }

                    lineNo++;
                }

                is.close();
            }
        } catch (IOException e) {
            // On a read failure the error is only printed, and any questions added so far stay in
            // list; a missing asset leaves list empty.
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared achievementDialog with the achievement's name, description and the given
     * drawable. Its button closes the dialog and also finishes the activity, which is how
     * completing a milestone lesson ends the quiz.
     */
    public void showAchievement(Achievement a, int image) {
        achievementDialog.setContentView(R.layout.achievement);

        Button doneButton = achievementDialog.findViewById(R.id.doneButton);
        TextView achievementText = achievementDialog.findViewById(R.id.achievementText);
        TextView achievementDesc = achievementDialog.findViewById(R.id.achievementDesc);
        ImageView achievementImage = achievementDialog.findViewById(R.id.achievementImage);

        achievementText.setText(a.getName());
        achievementDesc.setText(a.getDescription());
        doneButton.setOnClickListener((View view) -> {
            achievementDialog.dismiss();
            finish();
        });

        achievementImage.setImageResource(image);

        achievementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        achievementDialog.show();
    }
}
