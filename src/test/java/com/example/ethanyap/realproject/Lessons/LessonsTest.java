/*
 * These Robolectric tests walk through a lesson's pages, the quiz it opens and the parsing of
 * every question file, with Driver's helpers standing in for a user's taps. Inside this package,
 * Main means the lesson-page activity, so the home activity is always written with its full name.
 * The quiz tests build QuestionMain directly from a lesson code and read its list, whose head is
 * the question on screen.
 */
package com.example.ethanyap.realproject.Lessons;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.example.ethanyap.realproject.Model.Question;
import com.example.ethanyap.realproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.example.ethanyap.realproject.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    @Test
    public void lessonPagesTurnAndTheFinishCardOpensTheQuiz() {
        // The home screen is reached through a real registration. The security topic is tapped
        // first, then its first lesson button.
        com.example.ethanyap.realproject.Main.Main home = register(unique("pages"));
        click(shown(home, R.id.viewContainer2), R.id.security);
        click(shown(home, R.id.viewContainer2), R.id.button1);
        Main lesson = follow(home, Main.class);

        assertEquals("Online Safety", text(shown(lesson, R.id.viewContainer3), R.id.lessonTitle));
        // On the first page, Back and the finish card are both hidden.
        assertEquals(View.INVISIBLE, lesson.findViewById(R.id.backButton).getVisibility());
        assertEquals(View.INVISIBLE, lesson.findViewById(R.id.card).getVisibility());
        click(lesson.getWindow().getDecorView(), R.id.nextButton);
        // Next followed by Back returns to the first page's text, so Back undoes Next.
        assertTrue(text(shown(lesson, R.id.viewContainer3), R.id.lessonText).startsWith("You might know people"));
        click(lesson.getWindow().getDecorView(), R.id.backButton);
        assertTrue(text(shown(lesson, R.id.viewContainer3), R.id.lessonText).startsWith("How could we live"));
        click(lesson.getWindow().getDecorView(), R.id.nextButton);
        click(lesson.getWindow().getDecorView(), R.id.nextButton);
        // The third page is this lesson's last: Next hides there and the finish card appears.
        assertTrue(text(shown(lesson, R.id.viewContainer3), R.id.lessonText).startsWith("Enough talk for now"));
        assertEquals(View.INVISIBLE, lesson.findViewById(R.id.nextButton).getVisibility());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.card).getVisibility());

        click(lesson.getWindow().getDecorView(), R.id.finishButton);
        QuestionMain quiz = follow(lesson, QuestionMain.class);
        // The quiz learns which lesson it belongs to from the "lesson" extra.
        assertEquals("s1", quiz.getIntent().getStringExtra("lesson"));
        assertEquals(quiz.list.get(0).getQuestion(), text(shown(quiz, R.id.viewContainer4), R.id.questionText));
    }

    @Test
    public void smartphoneLessonKeepsItsTitleOnTheThirdPage() {
        // Lesson s6 is opened straight from an intent, with no registration or home screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("lesson", "s6");
        Main lesson = Robolectric.buildActivity(Main.class, intent).setup().get();
        click(lesson.getWindow().getDecorView(), R.id.nextButton);
        click(lesson.getWindow().getDecorView(), R.id.nextButton);
        assertTrue(text(shown(lesson, R.id.viewContainer3), R.id.lessonText).startsWith("Consider parental-control"));
        assertEquals("Smartphone Use", text(shown(lesson, R.id.viewContainer3), R.id.lessonTitle));
    }

    /**
     * idle lets the main looper run pending work so that the first question fragment is on screen
     * before the helper returns.
     */
    private static QuestionMain quiz(String lesson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionMain.class).putExtra("lesson", lesson);
        QuestionMain quiz = Robolectric.buildActivity(QuestionMain.class, intent).setup().get();
        idle();
        return quiz;
    }

    /** Presses the first choice that is (or is not) the answer of the question shown. */
    private static void answer(QuestionMain quiz, boolean right) {
        View page = shown(quiz, R.id.viewContainer4);
        // The question shown is quiz.list.get(0), so its answer decides which button is right.
        String answer = quiz.list.get(0).getAnswer();
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4}) {
            if (((Button) page.findViewById(id)).getText().toString().equals(answer) == right) {
                click(page, id);
                return;
            }
        }
    }

    private static void answerAllRight(QuestionMain quiz) {
        // left is the number of questions before each answer. With 3 questions the loop sees 3, 2
        // and 1, and only at 1 must the dialog's button read FINISH.
        int left;
        do {
            left = quiz.list.size();
            answer(quiz, true);
            assertEquals(left == 1, ((Button) dialog().findViewById(R.id.correctNextButton)).getText().toString().equals("FINISH"));
            click(dialog(), R.id.correctNextButton);
        } while (left > 1);
    }

    @Test
    public void quizKeepsMissedQuestionsAndTheDueLessonRaisesProgressOnce() {
        String username = unique("quiz");
        String email = username + "@mail.example";
        register(username);

        QuestionMain quiz = quiz("s1");
        int questions = quiz.list.size();
        String missed = quiz.list.get(0).getAnswer();
        // A wrong answer shows the correct answer in the dialog and keeps the question, so the
        // list size does not change.
        answer(quiz, false);
        assertEquals(missed, text(dialog(), R.id.answerText));
        click(dialog(), R.id.correctNextButton);
        assertEquals(questions, quiz.list.size());

        // A right answer removes the question, leaving questions − 1.
        answer(quiz, true);
        click(dialog(), R.id.correctNextButton);
        assertEquals(questions - 1, quiz.list.size());
        answerAllRight(quiz);

        // The first completion of the due lesson brings securityLessons to 2, both in the static
        // field and in the user document.
        assertEquals(2, com.example.ethanyap.realproject.Main.Main.securityLessons);
        assertEquals(2, document("users/" + email).get("securityLessons"));
        assertEquals(true, document("users/" + email + "/achievements/s1").get("done"));
        // Finishing s1 also marks badge s1 as done and shows its name; pressing Done closes the
        // quiz.
        assertEquals("Cyber Novice", text(dialog(), R.id.achievementText));
        click(dialog(), R.id.doneButton);
        assertTrue(quiz.isFinishing());

        // A second run of the same lesson changes neither count.
        QuestionMain again = quiz("s1");
        answerAllRight(again);
        assertTrue(again.isFinishing());
        assertEquals(2, document("users/" + email).get("securityLessons"));
        assertEquals(2, com.example.ethanyap.realproject.Main.Main.securityLessons);
    }

    @Test
    public void everyQuestionFileParsesIntoQuestionsAnsweredByAChoice() {
        // The loop covers nine lesson codes, six security and three crypto.
        for (String lesson : new String[]{"s1", "s2", "s3", "s4", "s5", "s6", "c1", "c2", "c3"}) {
            QuestionMain quiz = quiz(lesson);
            assertTrue(lesson, quiz.list.size() >= 3);
            for (Question question : quiz.list) {
                assertEquals(4, question.getChoices().length);
                assertFalse(question.getQuestion().isEmpty());
                // QuestionFragment counts an answer as right only by exact text match, so every
                // answer must equal one of its four choices character for character.
                assertTrue(lesson + ": " + question.getQuestion(), Arrays.asList(question.getChoices()).contains(question.getAnswer()));
                assertNotEquals(null, question.getChoices()[3]);
            }
        }
    }
}
