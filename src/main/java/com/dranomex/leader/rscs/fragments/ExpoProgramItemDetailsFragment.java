/*
 * Shows the full details of one exposition programme item: title, date and time, hall, speakers,
 * description, labels, a favourite checkbox, the item's quiz questions and the user's own
 * questions to it. Item data comes from mProgramItemListener, which newInstance sets; stored data
 * comes from a per-user DatabaseManager opened in onAttach from the host's user GUID. onCreateView
 * finds the views, and onViewCreated calls bindViews, which fills them and calls setAdapters to
 * build both lists; onResume and onSyncCompleted rebuild them. Adding or deleting a question
 * writes to the local database and then starts ServiceDranomexApi with an upload command. Dialogs
 * share one field so onPause can dismiss the latest.
 */
package com.dranomex.leader.rscs.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.dranomex.leader.rscs.MainActivity;
import com.dranomex.leader.rscs.R;
import com.dranomex.leader.rscs.SurveyActivity;
import com.dranomex.leader.rscs.dialogs.ExpoTourDialog;
import com.dranomex.leader.rscs.providers.ExpoProgramItem;
import com.dranomex.leader.rscs.providers.ProgramQuestion;
import com.dranomex.leader.rscs.providers.ProgramQuestionsProvider;
import com.dranomex.leader.rscs.providers.Speaker;
import com.dranomex.leader.rscs.providers.SurveyQuestion;
import com.dranomex.leader.rscs.providers.SurveyQuestionProvider;
import com.dranomex.leader.rscs.service.ServiceDranomexApi;
import com.dranomex.leader.rscs.ui.CustomListView;
import com.dranomex.leader.rscs.ui.GradientButton;
import com.dranomex.leader.rscs.utils.AuxManager;
import com.dranomex.leader.rscs.utils.DatabaseManager;
import com.dranomex.leader.rscs.utils.DranomexHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps no copy of the item: every bind reads it again from the listener, so after a sync the same
 * fragment redraws with current data.
 */
public class ExpoProgramItemDetailsFragment extends Fragment
{
     private static final String LOG_TAG = "ExpoProgramItemDetailsFragment";

    public static final String EXPO_PROGRAM_ITEM_ID = "expo_program_item_id";
    public static final String EXPOSITION_ID = "exposition_id";

    private Context mContext;
    private DatabaseManager mDatabaseManager;
    private ImageView mImageView;
    private TextView mPrenameTextView;
    private TextView mDateTextView;
    private TextView mDurationTextView;
    private TextView mHallNameTextView;
    private TextView mNameTextView;
    private LinearLayout mSpeakersLinearLayout;
    private TextView mSpeakersTextView;
    private TextView mDescriptionTextView;
    private Button mMoreImageButton;
    private TextView mLabelsTextView;
    private CheckBox mCheckBox;
    private CustomListView mQuizListView;
    private CustomListView mProgramQuestionsListView;
    private TextView mQuizTextView;
    private TextView mProgramQuestionsTextView;
    private GradientButton mAskAQuestionButton;
    private EditText mQuestionEditText;
    private Button mQuizImageButton;
    /**
     * Latest dialog shown by this fragment: the ask dialog, a delete confirmation or the
     * passed-quiz notice. Each new dialog overwrites the field, so only the most recent one is
     * dismissed by onPause or by reopening the ask dialog.
     */
    private AlertDialog mAlertDialog = null;

    /**
     * Supplies the ExpoProgramItem on every read and receives favourite changes. It is set only
     * through newInstance or the setter, and only setAdapters checks it for null.
     */
    private ExpoTourDialog.ExpoTourDialogInterface mProgramItemListener;
    /**
     * The attached context cast in onAttach; it gives the user GUID for the database and is
     * cleared in onDetach, which is why onResume checks it for null.
     */
    private ExpositionFragment.MainFragmentInterface mCallbackListener;

    MenuItem mFilterMenuItem;

    /**
     * Kept across view re-creation, so the layout is inflated once per fragment instance and later
     * onCreateView calls return the same tree.
     */
    private View mView;

    public ExpoProgramItemDetailsFragment()
    {
        //empty ctor
    }

    public ExpoTourDialog.ExpoTourDialogInterface getProgramItemListener()
    {
        return mProgramItemListener;
    }

    public void setProgramItemListener(ExpoTourDialog.ExpoTourDialogInterface programItemListener)
    {
        mProgramItemListener = programItemListener;
    }

    /**
     * The listener is kept only in a field, not in the arguments Bundle. A fragment re-created by
     * the system through the empty constructor starts without it, and bindViews and setAdapters
     * then bind nothing.
     */
    public static ExpoProgramItemDetailsFragment newInstance(ExpoTourDialog.ExpoTourDialogInterface listener)
    {
        final ExpoProgramItemDetailsFragment expoProgramItemDetailsFragment = new ExpoProgramItemDetailsFragment();

        expoProgramItemDetailsFragment.setProgramItemListener(listener);

        return expoProgramItemDetailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating only on the first call keeps the filled-in views when the fragment's view is
        // created again; the lookups below then find the same views as before.
        if (mView == null)
        {
            mView = inflater.inflate(R.layout.fragment_expo_program_item_details, container, false);
        }

        mImageView = mView.findViewById(R.id.imageView);

        mPrenameTextView = mView.findViewById(R.id.prenameTextView);

        mDateTextView = mView.findViewById(R.id.dateTextView);
        mDurationTextView = mView.findViewById(R.id.durationTextView);
        mHallNameTextView = mView.findViewById(R.id.hallNameTextView);

        mNameTextView = mView.findViewById(R.id.nameTextView);

        mSpeakersLinearLayout = mView.findViewById(R.id.speakersLinearLayout);
        mSpeakersTextView = mView.findViewById(R.id.speakersTextView);

        mDescriptionTextView = mView.findViewById(R.id.descriptionTextView);
        mMoreImageButton = mView.findViewById(R.id.moreImageButton);


        mQuizImageButton = mView.findViewById(R.id.quizImageButton);

        mLabelsTextView = mView.findViewById(R.id.labelsTextView);

        mCheckBox = mView.findViewById(R.id.checkBox);

        mQuizListView = mView.findViewById(R.id.quizListView);
        mQuizTextView = mView.findViewById(R.id.quizTextView);

        mProgramQuestionsListView = mView.findViewById(R.id.programQuestionsListView);
        mProgramQuestionsTextView = mView.findViewById(R.id.programQuestionsTextView);
        mAskAQuestionButton = mView.findViewById(R.id.askAQuestionButton);
        mQuestionEditText = mView.findViewById(R.id.questionEditText);

        return mView;
    }

    /**
     * Fills every view from the current item and wires the click handlers. The whole body sits in
     * one try: a null listener, a host that is not a MainActivity, or any other exception stops
     * binding at that step and is only printed, leaving the views partly filled.
     */
    private void bindViews()
    {
        try
        {
            final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            final ExpoProgramItem expoProgramItem = mProgramItemListener.getExpoProgramItem();

            // fromHtml followed by toString drops the markup, since the action bar title is set as
            // plain text, while the name view below keeps the styled text.
            actionBar.setTitle(Html.fromHtml(expoProgramItem.getNameLocalized()).toString());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            final SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH:mm", Locale.getDefault());
            final SimpleDateFormat sdfDDMMMM = new SimpleDateFormat("dd MMMM", Locale.getDefault());

            // Both formatters use the Moscow time zone, so times read the same on any device; a
            // start at 07:00 UTC shows as 10:00.
            sdfHHmm.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
            sdfDDMMMM.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));

            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, mContext.getResources().getDisplayMetrics());
            final int dp7 = (int) px;

            final String APIHost = AuxManager.getInstance(mContext).getApiHost();
            final String locale = AuxManager.getInstance(mContext).getDesiredLanguage();

            // Cleared first because bindViews runs again after a sync; without this the speaker
            // rows would be appended a second time.
            mSpeakersLinearLayout.removeAllViews();

            if (expoProgramItem.getSpeakers().size() > 0)
            {
                mSpeakersLinearLayout.setVisibility(View.VISIBLE);
                mSpeakersTextView.setVisibility(View.VISIBLE);

                for (final Speaker speaker: expoProgramItem.getSpeakers())
                {
                    // Each speaker view is built in its own try, so a speaker that fails is
                    // printed and skipped while the others are still added.
                    try
                    {
                        mSpeakersLinearLayout.addView(ExpoProgramItemAdapter.getSpeakerView(mContext, APIHost, locale, speaker, Color.BLACK));
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            else
            {
                mSpeakersLinearLayout.setVisibility(View.GONE);
                mSpeakersTextView.setVisibility(View.GONE);
            }

            mQuizImageButton.setVisibility(View.GONE);
            mNameTextView.setText(Html.fromHtml(expoProgramItem.getNameLocalized()));

            // An empty description hides the view and also clears its text, so a rebind does not
            // leave the previous text behind.
            if (!TextUtils.isEmpty(expoProgramItem.getDescriptionLocalized()))
            {
                mDescriptionTextView.setText(Html.fromHtml(expoProgramItem.getDescriptionLocalized()).toString().trim());
                mDescriptionTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                mDescriptionTextView.setText(null);
                mDescriptionTextView.setVisibility(View.GONE);
            }

            String labels = expoProgramItem.getLabels();

            // Labels that are empty or are just a comma once trimmed, such as " , ", hide the
            // view.
            if (!TextUtils.isEmpty(labels) && !labels.trim().equalsIgnoreCase(","))
            {
                mLabelsTextView.setText(Html.fromHtml(labels));
                mLabelsTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                mLabelsTextView.setVisibility(View.GONE);
            }

            // Equal start and end show a single time, e.g. 10:00; otherwise a range joined by an
            // em dash, e.g. 10:00 — 11:30.
            if (!expoProgramItem.getLocalDateStart().equals(expoProgramItem.getLocalDateEnd()))
            {
                mDurationTextView.setText(String.format(Locale.US, "%s \u2014 %s", sdfHHmm.format(expoProgramItem.getLocalDateStart()), sdfHHmm.format(expoProgramItem.getLocalDateEnd())));
            }
            else
            {
                mDurationTextView.setText(String.format(Locale.US, "%s", sdfHHmm.format(expoProgramItem.getLocalDateStart())));
            }

            mDateTextView.setText(sdfDDMMMM.format(expoProgramItem.getLocalDateStart()));
            mHallNameTextView.setText(Html.fromHtml(expoProgramItem.getHallNameStrippedLocalized()));
            mHallNameTextView.setVisibility(View.VISIBLE);

            String prename = expoProgramItem.getPrenameLocalized();

            if (!TextUtils.isEmpty(prename))
            {
                mPrenameTextView.setText(prename);
                mPrenameTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                mPrenameTextView.setVisibility(View.GONE);
            }

            // The old listener is removed before setChecked, so loading the stored favourite state
            // does not call setFavorite and updateRecyclerView as if the user had tapped.
            mCheckBox.setOnCheckedChangeListener(null);
            mCheckBox.setChecked(expoProgramItem.isFavorite(expoProgramItem.getExpositionId()));

            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // A tap saves the new state through the listener and asks it to refresh its
                    // list so the list matches this checkbox.
                    mProgramItemListener.setFavorite(isChecked);
                    mProgramItemListener.updateRecyclerView();
                }
            });

            // Hidden until the description has been laid out; the posted task below decides
            // whether the button is needed.
            mMoreImageButton.setVisibility(View.GONE);

            // Runs after the next layout pass, when getLineCount is known; before layout it
            // returns 0. Five lines or fewer show in full, e.g. 4 lines gives maxLines 4; six or
            // more are cut to 3 with the more button shown, e.g. 8 lines gives maxLines 3.
            mDescriptionTextView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mDescriptionTextView.getLineCount() <= 5)
                    {
                        mDescriptionTextView.setMaxLines(mDescriptionTextView.getLineCount());
                        mMoreImageButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        mDescriptionTextView.setMaxLines(3);
                        mMoreImageButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            mMoreImageButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Animates maxLines from its current value up to the full line count over 300
                    // ms and hides the button, so the text expands once per bind.
                    ObjectAnimator.ofInt(mDescriptionTextView, "maxLines", mDescriptionTextView.getLineCount()).setDuration(300).start();
                    view.setVisibility(View.GONE);
                }
            });

            // Opens the survey for all the item's questions at once, passing the item's question
            // list string and exposition id; this button was hidden above, so the handler acts
            // only if something makes it visible again.
            mQuizImageButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    final Bundle bundle = new Bundle();

                    bundle.putString("quiz_questions_list", expoProgramItem.getQuestionsList());
                    bundle.putLong("exposition_id", expoProgramItem.getExpositionId());

                    final Intent intent = new Intent(mContext, SurveyActivity.class);
                    intent.putExtras(bundle);

                    Activity fragmentParent = getActivity();

                    if (fragmentParent != null)
                    {
                        // Started from the activity rather than the fragment, so the result is
                        // delivered to the activity under request code 2304.
                        fragmentParent.startActivityForResult(intent, 2304);
                    }
                }
            });

            // Runs after the fields and item are in place; a failure inside it is caught by this
            // method's try like the steps above.
            setAdapters();

            // The inline question field stays hidden; questions are typed into the dialog built by
            // showAskAQuestionDialog instead.
            mQuestionEditText.setVisibility(View.GONE);

            mAskAQuestionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showAskAQuestionDialog();
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the ask dialog in code: a padded LinearLayout holding a rounded multi-line EditText.
     * The dialog tracked in mAlertDialog is dismissed first so it does not stay open under the new
     * one.
     */
    private void showAskAQuestionDialog()
    {
        if (mAlertDialog != null)
        {
            mAlertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        final LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        int dp8 = (int) px;

        linearLayout.setPadding(dp8, dp8, dp8, dp8);

        final EditText edittext = new EditText(mContext);

        edittext.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        edittext.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.edit_text_rounded));
        edittext.setHint(mContext.getString(R.string.program_question_hint));
        edittext.setSingleLine(false);
        // setMinLines and setMaxLines after setLines replace its value of 2, so the field is 3 to
        // 5 lines tall.
        edittext.setLines(2);
        edittext.setMinLines(3);
        edittext.setMaxLines(5);
        edittext.setGravity(Gravity.START);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        builder.setMessage(null);
        builder.setTitle(mContext.getString(R.string.ask_a_question));

        linearLayout.addView(edittext);

        builder.setView(linearLayout);

        builder.setPositiveButton(mContext.getResources().getString(R.string.ask_a_question), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int buttonNumber)
            {
                final Editable editable = edittext.getText();

                if (editable != null)
                {
                    final ExpoProgramItem expoProgramItem = mProgramItemListener.getExpoProgramItem();
                    final ProgramQuestionsProvider programQuestionsProvider = new ProgramQuestionsProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
                    final String text = editable.toString();

                    // Only non-empty text is stored. The question gets the item id and its
                    // creation time in milliseconds, is written locally first, then the upload
                    // service is started and the list rebuilt so the new question appears at once.
                    if (!TextUtils.isEmpty(text))
                    {
                        final ProgramQuestion programQuestion = new ProgramQuestion();

                        programQuestion.setProgramId(expoProgramItem.getId());
                        programQuestion.setQuestionText(text);
                        programQuestion.setCreated(new Date().getTime());

                        programQuestionsProvider.insertOrReplace(programQuestion);

                        mContext.startService(new Intent(mContext, ServiceDranomexApi.class).putExtra("COMMAND_NAME", "UPLOAD_DATA"));

                        setProgramQuestionsAdapter();
                    }
                }
            }
        });

        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int buttonNumber)
            {
                //do nothing
            }
        });

        // show() both displays the dialog and returns it, so the field refers to this one until
        // another dialog replaces it.
        mAlertDialog = builder.show();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Closes whichever dialog was tracked last, including one opened from a list click.
        if (mAlertDialog != null)
        {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Re-reads the user's questions for the current item on each call and installs a new adapter
     * over that snapshot; the list and its header are hidden when there are none. Both the ask
     * dialog and the delete confirmation call it again after changing the database.
     */
    private void setProgramQuestionsAdapter()
    {
        final ProgramQuestionsProvider programQuestionsProvider = new ProgramQuestionsProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
        final ArrayList<ProgramQuestion> programQuestions = programQuestionsProvider.selectByProgramId(mProgramItemListener.getExpoProgramItem().getId());

        if (programQuestions.size() > 0)
        {
            mProgramQuestionsListView.setVisibility(View.VISIBLE);
            mProgramQuestionsTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            mProgramQuestionsListView.setVisibility(View.GONE);
            mProgramQuestionsTextView.setVisibility(View.GONE);
        }

        mProgramQuestionsListView.setAdapter(new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return programQuestions.size();
            }

            @Override
            public Object getItem(int position)
            {
                return programQuestions.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                // Row ids are the questions' internal ids, not their positions.
                return ((ProgramQuestion)getItem(position)).getInternalId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // A recycled row is reused as passed in; only the text differs between questions,
                // so setting it is all the reuse needs.
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_cell_program_question, parent, false);
                }

                final ProgramQuestion cellItem = (ProgramQuestion)getItem(position);

                final TextView textView = convertView.findViewById(R.id.textView);

                textView.setText(cellItem.getQuestionText());

                return convertView;
            }
        });

        // The divider fades across the row, transparent at the right edge and white towards the
        // left, and is 8 dp high.
        int divideColors[] = { 0x00FFFFFF, Color.WHITE, Color.WHITE };

        mProgramQuestionsListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, divideColors));

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        int dp8 = (int) px;

        mProgramQuestionsListView.setDividerHeight(dp8);

        // Tapping a question asks to confirm deletion. The confirming action sits on the negative
        // button under the agree label, and cancel is on the neutral button.
        mProgramQuestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Reads from the snapshot this adapter was built over, so the position matches the
                // rows shown.
                final ProgramQuestion programQuestion = programQuestions.get(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setMessage(R.string.dialog_ask_for_delete);
                builder.setNegativeButton(R.string.agree, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int buttonNumber)
                    {
                        // The question is only marked as deleted; the list is then rebuilt from
                        // the database and an upload is requested.
                        programQuestionsProvider.markAsDeletedProgramQuestionId(programQuestion);

                        setProgramQuestionsAdapter();

                        mContext.startService(new Intent(mContext, ServiceDranomexApi.class).putExtra("COMMAND_NAME", "UPLOAD_DATA"));
                    }
                });
                builder.setNeutralButton(R.string.cancel, null);

                mAlertDialog = builder.show();
            }
        });
    }

    /**
     * Builds both lists from the database and returns at once when no listener is set. It is
     * called from bindViews and from every onResume, so on first display the lists are built
     * twice, once from onViewCreated and once on resume.
     */
    private void setAdapters()
    {
        if (mProgramItemListener == null)
        {
            return;
        }

        setProgramQuestionsAdapter(); //устанавливаем адаптер для вопросов

        final SurveyQuestionProvider surveyQuestionProvider = new SurveyQuestionProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
        final ExpoProgramItem expoProgramItem = mProgramItemListener.getExpoProgramItem();
        final String locale = AuxManager.getInstance(mContext).getDesiredLanguage();

        // Quiz questions are chosen by the item's question list string, the same string the quiz
        // button passes to SurveyActivity.
        final ArrayList<SurveyQuestion> surveyQuestions = surveyQuestionProvider.select(expoProgramItem.getQuestionsList());

        if (surveyQuestions.size() > 0)
        {
            mQuizTextView.setVisibility(View.VISIBLE);
            mQuizListView.setVisibility(View.VISIBLE);
        }
        else
        {
            mQuizTextView.setVisibility(View.GONE);
            mQuizListView.setVisibility(View.GONE);
        }

        mQuizListView.setAdapter(new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return surveyQuestions.size();
            }

            @Override
            public Object getItem(int position)
            {
                return surveyQuestions.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                // The id is narrowed to int and widened back to long; the click handler below
                // turns this value into the one-question list it sends.
                return ((SurveyQuestion)getItem(position)).getId().intValue();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_cell_quiz, parent, false);
                }

                SurveyQuestion cellItem = (SurveyQuestion)getItem(position);

                final TextView textView = convertView.findViewById(R.id.textView);

                // Passed questions get grey text and the checked background, the others black text
                // and the plain background. Both branches set the background, so a recycled row
                // does not keep the look of the question it showed before.
                int color = Color.parseColor("#666666");

                if (cellItem.getIsPassed())
                {
                    ConstraintLayout constraintLayout = convertView.findViewById(R.id.parentConstraintLayout);
                    constraintLayout.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.grid_cell_background_quiz_checked, null));
                }
                else
                {
                    color = Color.parseColor("#000000");
                    ConstraintLayout constraintLayout = convertView.findViewById(R.id.parentConstraintLayout);
                    constraintLayout.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.grid_cell_background_quiz, null));
                }

                textView.setTextColor(color);
                textView.setText(cellItem.getLocalizedTitle(locale));

                return convertView;
            }
        });

        int divideColors[] = { 0x00FFFFFF, Color.WHITE, Color.WHITE };

        mQuizListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, divideColors));

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        int dp8 = (int) px;

        mQuizListView.setDividerHeight(dp8);

        // A passed question only shows a notice. Any other opens SurveyActivity for that one
        // question: with id 17 the list string sent is "17", along with the item's exposition id,
        // under the same keys and request code as the quiz button.
        mQuizListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                final SurveyQuestion surveyQuestion = surveyQuestions.get(position);

                if (surveyQuestion.getIsPassed())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setMessage(R.string.quiz_question_is_passed);
                    builder.setNegativeButton(R.string.agree, null);

                    mAlertDialog = builder.show();
                }
                else
                {
                    final Bundle bundle = new Bundle();

                    bundle.putString("quiz_questions_list", String.valueOf(id));
                    bundle.putLong("exposition_id", expoProgramItem.getExpositionId());

                    final Intent intent = new Intent(mContext, SurveyActivity.class);
                    intent.putExtras(bundle);

                    Activity fragmentParent = getActivity();

                    if (fragmentParent != null)
                    {
                        fragmentParent.startActivityForResult(intent, 2304);
                    }
                }
            }
        });
    }

    /**
     * setHasOptionsMenu lets the host ask this fragment for menu items; bindViews runs here
     * because the views found in onCreateView now exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        DranomexHelper.logVerbose(LOG_TAG, "onViewCreated");

        setHasOptionsMenu(true);
        bindViews();
    }

    /**
     * The host must implement MainFragmentInterface; otherwise the ClassCastException is rethrown
     * with a message naming the context. The database manager is opened for the host's user GUID.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        mContext = context;

        DranomexHelper.logVerbose(LOG_TAG, "onAttach");

        try
        {
            mCallbackListener = (ExpositionFragment.MainFragmentInterface)mContext;
            mDatabaseManager = DatabaseManager.getInstance(mContext, mCallbackListener.getUserGUID());
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(mContext.toString() + " must implement MainFragmentInterface");
        }
    }

    /**
     * Only the context and callback are cleared; the database manager and item listener stay set
     * for a later attach.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();

        DranomexHelper.logVerbose(LOG_TAG, "onDetach");

        mContext = null;
        mCallbackListener = null;
    }

    /**
     * Adds nothing to the base class behaviour.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Redraws the screen after a sync. The isAdded check stops the call while detached, when
     * mContext is null.
     */
    public void onSyncCompleted()
    {
        if (!isAdded())
        {
            return;
        }

        bindViews();
    }

    /**
     * Hides the host's search and rebuilds both lists on every resume, so data changed while the
     * fragment was paused, such as on return from SurveyActivity, is shown.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (mCallbackListener != null)
        {
            mCallbackListener.setSearchVisibility(false);
        }

        setAdapters(); //обновляем адаптеры
    }

    /**
     * Accepts the search filter and leaves the screen unchanged; search stays hidden while this
     * fragment is resumed.
     */
    public void onActionSearch(String filter)
    {

    }
}
