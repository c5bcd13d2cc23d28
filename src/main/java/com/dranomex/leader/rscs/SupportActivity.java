/*
 * Lists the support chat links of one exposition, read from the user's database, one row each. A
 * tapped link opens through an ACTION_VIEW intent, so the system picks the app that handles it.
 */
package com.dranomex.leader.rscs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranomex.leader.rscs.providers.ExpositionProvider;
import com.dranomex.leader.rscs.utils.AuxManager;
import com.dranomex.leader.rscs.utils.DatabaseManager;

import java.util.ArrayList;

/** The support chats of the exposition in extra "expositionId"; a tap opens the chat's link. */
public class SupportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.support);
        ExpositionProvider provider = new ExpositionProvider(DatabaseManager.getUserDb(this), AuxManager.getInstance(this).getDesiredLanguage());
        // A missing extra gives id 0. The same list feeds both the adapter and the tap handler, so
        // a row's position maps straight to its link.
        ArrayList<String> links = provider.select(getIntent().getLongExtra("expositionId", 0)).getSupportChats();
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, links));
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position)))));
        setContentView(listView);
    }
}
