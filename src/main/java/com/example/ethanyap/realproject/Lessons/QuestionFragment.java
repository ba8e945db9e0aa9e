/*
 * Shows one multiple-choice question with four answer buttons. newInstance packs the question,
 * choices and answer into the fragment's argument Bundle, and onCreateView reads them back, labels
 * the views and wires each button to compare its label with the answer. The host must be
 * QuestionMain, because every click casts getActivity() to it and calls its correct or wrong
 * dialog.
 */
package com.example.ethanyap.realproject.Lessons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.ethanyap.realproject.R;

import java.util.Random;

public class QuestionFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreateView, which reads them;
     * renaming a key on one side only leaves the matching field null.
     */
    private static final String ARG_QUESTION = "argQuestion";
    private static final String ARG_CHOICES = "argChoices";
    private static final String ARG_ANSWER = "argAnswer";

    private String question;
    private String[] choices;
    private String answer;

    private boolean done;

    public QuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param question Question that fragment is going to display.
     * @param choices Choices of the question.
     * @param answer Answer of the question.
     * @return A new instance of fragment QuestionFragment.
     */
    public static QuestionFragment newInstance(String question, String[] choices, String answer) {
        // The values go into a Bundle because the framework recreates fragments through the empty
        // constructor and restores only their arguments.
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION, question);
        args.putStringArray(ARG_CHOICES, choices);
        args.putString(ARG_ANSWER, answer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.lessons_question, container, false);

        TextView questionText = v.findViewById(R.id.questionText);
        Button button1 = v.findViewById(R.id.button1);
        Button button2 = v.findViewById(R.id.button2);
        Button button3 = v.findViewById(R.id.button3);
        Button button4 = v.findViewById(R.id.button4);

        // choices must hold at least four entries, because indexes 0 to 3 are read below; any
        // further entries are not shown.
        if (getArguments() != null) {
            question = getArguments().getString(ARG_QUESTION);
            choices = getArguments().getStringArray(ARG_CHOICES);
            answer = getArguments().getString(ARG_ANSWER);
        }

        questionText.setText(question);
        button1.setText(choices[0]);
        button2.setText(choices[1]);
        button3.setText(choices[2]);
        button4.setText(choices[3]);

        // Each button checks its own label, so a choice counts only if its text equals answer
        // exactly, case and spaces included; for example, a label "AES" against the answer "aes"
        // goes to showWrongDialog.
        button1.setOnClickListener((View e) -> {
            if (button1.getText().toString().equals(answer)) {
                ((QuestionMain) getActivity()).showCorrectDialog();
            } else {
                ((QuestionMain) getActivity()).showWrongDialog();
            }
        });

        button2.setOnClickListener((View e) -> {
            if (button2.getText().toString().equals(answer)) {
                ((QuestionMain) getActivity()).showCorrectDialog();
            } else {
                ((QuestionMain) getActivity()).showWrongDialog();
            }
        });

        button3.setOnClickListener((View e) -> {
            if (button3.getText().toString().equals(answer)) {
                ((QuestionMain) getActivity()).showCorrectDialog();
            } else {
                ((QuestionMain) getActivity()).showWrongDialog();
            }
        });

        button4.setOnClickListener((View e) -> {
            if (button4.getText().toString().equals(answer)) {
                ((QuestionMain) getActivity()).showCorrectDialog();
            } else {
                ((QuestionMain) getActivity()).showWrongDialog();
            }
        });

        return v;
    }

    /**
     * This method shuffles the options.
     *
     * @param array option array.
     * @return shuffled option array.
     */
    public String[] shuffleArray(String[] array) {
        // Shuffles in place by swapping each index i with a random index from 0 to i, so the
        // caller's array itself is reordered and then returned; for a length of 4, the last step
        // swaps slot 3 with one of slots 0 to 3.
        Random rgen = new Random();
        for (int i = 0; i < array.length; i++) {
            int randomPosition = rgen.nextInt(i + 1);
            String temp = array[i];
            array[i] = array[randomPosition];
            array[randomPosition] = temp;
        }

        return array;
    }
}
