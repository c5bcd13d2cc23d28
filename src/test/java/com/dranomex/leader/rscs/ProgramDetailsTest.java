/*
 * Drives the program item details screen opened from the menu: the item's fields, the favourite
 * checkbox, asking and deleting questions, the quiz list and the survey activity. Where the UI
 * hides state, the database is queried directly. Each test opens the first program row through
 * openFirstItem.
 */
package com.dranomex.leader.rscs;

import static com.dranomex.leader.rscs.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.dranomex.leader.rscs.fragments.ExpoProgramItemDetailsFragment;
import com.dranomex.leader.rscs.menu.MainMenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgramDetailsTest {
    /**
     * Exposition 1, to which the test items belong.
     */
    private static final String EXPOSITION = "INSERT INTO expositions (id) VALUES (1)";

    private static View openFirstItem(MainActivity activity) {
        tap(activity, MainMenuItemType.PROGRAMS);
        // The program list is the container's first child; laying it out gives row 0 a holder to
        // click.
        layOut(((FrameLayout) activity.findViewById(R.id.container)).getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return activity.findViewById(R.id.container);
    }

    private static String text(View view, int id) {
        // null stands for a hidden view, so one call checks both visibility and text.
        return view.findViewById(id).getVisibility() == View.VISIBLE ? ((TextView) view.findViewById(id)).getText().toString() : null;
    }

    private static void ask(View view, String question) {
        view.findViewById(R.id.askAQuestionButton).performClick();
        // The edit box is reached through the AppCompat custom frame: frame, then LinearLayout,
        // then its first child.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((LinearLayout) ((FrameLayout) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getChildAt(0)).setText(question);
        // The positive button submits whatever text was set, empty included.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void detailsRecreatedWithoutTheirItemBindNothing() {
        // Passes only if a details fragment added without its item binds without throwing.
        start().getSupportFragmentManager().beginTransaction().add(R.id.container, new ExpoProgramItemDetailsFragment()).commitNow();
    }

    @Test
    public void detailsShowTheItemAndKeepFavouritesAndQuestions() {
        // speaker_ids '1' links Anna; questions_list names survey question 100, already passed,
        // and 101, not passed.
        db(EXPOSITION, "INSERT INTO speakers (id, name, position) VALUES (1, 'Anna', 'CEO')",
                "INSERT INTO expo_program_items (id, exposition_id, name, hall_name, labels, date_start, date_end, speaker_ids, questions_list) "
                        + "VALUES (10, 1, 'Opening', ' Hall A ', 'plenary', 1803884400000, 1803888000000, '1', '100,101')",
                "INSERT INTO survey_questions (id, title, is_passed) VALUES (100, 'Done?', 1), (101, 'Next?', 0)");
        MainActivity activity = start();
        View view = openFirstItem(activity);
        assertEquals("Opening", activity.getSupportActionBar().getTitle());
        // The start and end are 3600000 ms, one hour, apart, so both times show joined by an em
        // dash.
        assertEquals("10:00 \u2014 11:00", text(view, R.id.durationTextView));
        assertTrue(text(view, R.id.dateTextView).startsWith("01 "));
        // ' Hall A ' is shown trimmed.
        assertEquals("Hall A", text(view, R.id.hallNameTextView));
        assertEquals("plenary", text(view, R.id.labelsTextView));
        assertEquals("Anna\nCEO", ((TextView) ((ViewGroup) view.findViewById(R.id.speakersLinearLayout)).getChildAt(0)).getText().toString());

        view.findViewById(R.id.checkBox).performClick();
        // An empty question is submitted first; the count of 1 below shows it was not stored.
        ask(view, "");
        ask(view, "Why?");
        // Storing a question queues an UPLOAD_DATA start of the service.
        assertEquals("UPLOAD_DATA", shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("COMMAND_NAME"));
        ListView questions = view.findViewById(R.id.programQuestionsListView);
        assertEquals(1, questions.getCount());
        // Clicking the question opens a dialog whose negative button deletes it.
        questions.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, questions.getCount());
        // The row is kept with is_deleted = 1 so that the upload can report the deletion.
        assertEquals(1, DatabaseUtils.longForQuery(db(), "SELECT is_deleted FROM program_questions WHERE question_text = 'Why?'", null));

        ListView quiz = view.findViewById(R.id.quizListView);
        // Position 0 is question 100, already passed, so a dialog refuses it.
        quiz.performItemClick(null, 0, 100);
        assertEquals(activity.getString(R.string.quiz_question_is_passed), message());
        quiz.performItemClick(null, 1, 101);
        // Question 101 opens the survey with only its own id.
        assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("quiz_questions_list"));

        // The favourite is kept in the profile: the next start shows it.
        assertTrue(((CheckBox) openFirstItem(start()).findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void aLoneCommaHidesTheLabelsAndOneTimeShowsAlone() {
        // labels ' , ' trims to a lone comma, and the start and end times are equal.
        db(EXPOSITION, "INSERT INTO expo_program_items (id, exposition_id, name, labels, date_start, date_end) VALUES (11, 1, 'Talk', ' , ', 1803884400000, 1803884400000)");
        View view = openFirstItem(start());
        assertNull(text(view, R.id.labelsTextView));
        // Equal times show one time instead of a range.
        assertEquals("10:00", text(view, R.id.durationTextView));
    }

    @Test
    public void surveyKeepsOnlyTheAnsweredQuestions() {
        // Neither question is passed at first.
        db("INSERT INTO survey_questions (id, title) VALUES (100, 'A?'), (101, 'B?')");
        Intent intent = new Intent(app(), SurveyActivity.class).putExtra("quiz_questions_list", "100,101");
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        // The survey's fields sit two levels under the content root.
        ViewGroup fields = (ViewGroup) ((ViewGroup) ((ViewGroup) survey.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ((EditText) fields.getChildAt(1)).setText("Fine");
        // Only the first answer box has text when child 4 is clicked, so question 101 stays
        // unanswered.
        fields.getChildAt(4).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        // group_concat of the passed ids is exactly "100".
        assertEquals("100", DatabaseUtils.stringForQuery(db(), "SELECT group_concat(id) FROM survey_questions WHERE is_passed = 1", null));
    }
}
