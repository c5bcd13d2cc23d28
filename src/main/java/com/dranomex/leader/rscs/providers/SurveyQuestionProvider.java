/*
 * Loads survey questions by a list of ids and stores their answers. saveAnswer sets is_passed to 1
 * and is_sent to 0, which is the pair the upload step selects (is_passed = 1 AND is_sent = 0). An
 * answered question is therefore sent once and then kept as passed.
 */
package com.dranomex.leader.rscs.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class SurveyQuestionProvider extends BaseProvider {
    public SurveyQuestionProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public ArrayList<SurveyQuestion> select(String questionsList) {
        ArrayList<SurveyQuestion> surveyQuestions = new ArrayList<>();
        // A null or empty list returns an empty list without a query, so selectByIds is never
        // given an empty id string.
        if (TextUtils.isEmpty(questionsList)) {
            return surveyQuestions;
        }
        // questionsList is a comma-separated id string, such as "100,101" in the tests.
        Cursor cursor = selectByIds("survey_questions", questionsList);
        while (cursor.moveToNext()) {
            SurveyQuestion surveyQuestion = new SurveyQuestion();
            surveyQuestion.mId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            surveyQuestion.mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            surveyQuestion.mTitleEn = cursor.getString(cursor.getColumnIndexOrThrow("title_en"));
            // Only exactly 1 counts as passed.
            surveyQuestion.mIsPassed = cursor.getInt(cursor.getColumnIndexOrThrow("is_passed")) == 1;
            surveyQuestions.add(surveyQuestion);
        }
        cursor.close();
        return surveyQuestions;
    }

    /** The answer is kept, the question passed, and the answer waits for the next upload. */
    public void saveAnswer(long id, String answer) {
        ContentValues values = new ContentValues();
        values.put("is_passed", 1);
        values.put("answer", answer);
        values.put("is_sent", 0);
        mDb.update("survey_questions", values, "id = ?", new String[]{String.valueOf(id)});
    }
}
