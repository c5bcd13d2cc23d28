/*
 * Builds a survey form in code. It reads the questions named by the extra from the user's database
 * and puts a title and an empty answer field for each into a scrolling vertical layout, ending
 * with a send button. The questions and answers lists are filled in step, so index i of one
 * matches index i of the other, and the send handler relies on that.
 */
package com.dranomex.leader.rscs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranomex.leader.rscs.providers.SurveyQuestion;
import com.dranomex.leader.rscs.providers.SurveyQuestionProvider;
import com.dranomex.leader.rscs.service.ServiceDranomexApi;
import com.dranomex.leader.rscs.utils.AuxManager;
import com.dranomex.leader.rscs.utils.DatabaseManager;

import java.util.ArrayList;

/**
 * The questions of extra "quiz_questions_list", an answer field each. Sending keeps the answered
 * ones as passed, starts the upload and finishes with RESULT_OK.
 */
public class SurveyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.survey);
        // The same language feeds both the provider and the question titles.
        String language = AuxManager.getInstance(this).getDesiredLanguage();
        SurveyQuestionProvider provider = new SurveyQuestionProvider(DatabaseManager.getUserDb(this), language);
        ArrayList<SurveyQuestion> questions = provider.select(getIntent().getStringExtra("quiz_questions_list"));
        ArrayList<EditText> answers = new ArrayList<>();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (SurveyQuestion question : questions) {
            TextView title = new TextView(this);
            title.setText(question.getLocalizedTitle(language));
            linearLayout.addView(title);
            EditText answer = new EditText(this);
            answers.add(answer);
            linearLayout.addView(answer);
        }
        Button button = new Button(this);
        button.setText(R.string.send);
        button.setOnClickListener(view -> {
            for (int i = 0; i < questions.size(); i++) {
                // Answers are trimmed, and an empty one is skipped, so an unanswered question
                // saves nothing.
                String answer = answers.get(i).getText().toString().trim();
                if (!answer.isEmpty()) {
                    provider.saveAnswer(questions.get(i).getId(), answer);
                }
            }
            // The upload starts only after every answer is saved, so it can include them all. The
            // activity finishes without waiting for it.
            startService(new Intent(this, ServiceDranomexApi.class).putExtra("COMMAND_NAME", "UPLOAD_DATA"));
            setResult(RESULT_OK);
            finish();
        });
        linearLayout.addView(button);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(linearLayout);
        setContentView(scrollView);
    }
}
