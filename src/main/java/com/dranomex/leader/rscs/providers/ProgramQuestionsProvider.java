/*
 * Keeps the questions a user asks about a program item in the program_questions table, with an
 * is_sent flag that the upload step reads. Every write here sets is_sent to 0, so a new question
 * and a deletion both wait for the next upload. Deleting only sets is_deleted, and the listing
 * skips those rows. A deleted question therefore leaves the screen at once but stays in the table
 * until its deletion has been sent.
 */
package com.dranomex.leader.rscs.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ProgramQuestionsProvider extends BaseProvider {
    public ProgramQuestionsProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    /** Stores the question as not yet sent; a new one gets its internal id here. */
    public void insertOrReplace(ProgramQuestion programQuestion) {
        ContentValues values = new ContentValues();
        // With no id yet (0 or less) the column is left out, so the database picks the id; with
        // one, CONFLICT_REPLACE overwrites the row that has it.
        if (programQuestion.mInternalId > 0) {
            values.put("internal_id", programQuestion.mInternalId);
        }
        values.put("program_id", programQuestion.mProgramId);
        values.put("question_text", programQuestion.mQuestionText);
        values.put("created", programQuestion.mCreated);
        values.put("is_deleted", 0);
        values.put("is_sent", 0);
        // insertWithOnConflict returns the row id, or -1 on failure, and that value becomes the
        // question's mInternalId either way.
        programQuestion.mInternalId = mDb.insertWithOnConflict("program_questions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The item's questions that are not deleted, oldest first. */
    public ArrayList<ProgramQuestion> selectByProgramId(long programId) {
        ArrayList<ProgramQuestion> programQuestions = new ArrayList<>();
        // Rows with equal created values are ordered by internal_id, so their order stays stable
        // between calls.
        Cursor cursor = mDb.rawQuery("SELECT * FROM program_questions WHERE program_id = ? AND is_deleted = 0 ORDER BY created, internal_id", new String[]{String.valueOf(programId)});
        while (cursor.moveToNext()) {
            ProgramQuestion programQuestion = new ProgramQuestion();
            programQuestion.mInternalId = cursor.getLong(cursor.getColumnIndexOrThrow("internal_id"));
            programQuestion.mProgramId = programId;
            programQuestion.mQuestionText = cursor.getString(cursor.getColumnIndexOrThrow("question_text"));
            programQuestion.mCreated = cursor.getLong(cursor.getColumnIndexOrThrow("created"));
            programQuestions.add(programQuestion);
        }
        cursor.close();
        return programQuestions;
    }

    /** Kept as deleted and not sent, so that the next upload sends the deletion. */
    public void markAsDeletedProgramQuestionId(ProgramQuestion programQuestion) {
        ContentValues values = new ContentValues();
        values.put("is_deleted", 1);
        values.put("is_sent", 0);
        mDb.update("program_questions", values, "internal_id = ?", new String[]{String.valueOf(programQuestion.mInternalId)});
    }
}
