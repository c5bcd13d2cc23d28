/*
 * Shows the FAQ for one kind of user as a plain list built in code. It reads the "type_id" extra,
 * shifts it to the FAQ's own type numbering, and hands that type's rows to a one-row-per-entry
 * adapter. The rows are read from the user's database in the desired language.
 */
package com.dranomex.leader.rscs;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranomex.leader.rscs.providers.FaqProvider;
import com.dranomex.leader.rscs.utils.AuxManager;
import com.dranomex.leader.rscs.utils.DatabaseManager;

/** The FAQ, each question with its answer. Extra "type_id": 1 for a visitor, 2 for a manager. */
public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help);
        FaqProvider provider = new FaqProvider(DatabaseManager.getUserDb(this), AuxManager.getInstance(this).getDesiredLanguage());
        // A missing extra falls back to 1, which becomes type 0, the visitor's questions.
        ListView listView = new ListView(this);
        // The FAQ keeps the visitor's questions under type 0 and the manager's under type 1.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, provider.selectForTypeId(getIntent().getIntExtra("type_id", 1) - 1)));
        setContentView(listView);
    }
}
