/*
 * Shows one exposition's visitor code in large centred text and may hand the matching PDF to
 * another app. The code is read from the user's database, then placed in the query of a URL on the
 * API host.
 */
package com.dranomex.leader.rscs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranomex.leader.rscs.providers.ExpositionProvider;
import com.dranomex.leader.rscs.utils.AuxManager;
import com.dranomex.leader.rscs.utils.DatabaseManager;

/**
 * The visitor's code at the exposition in extra "expoId". With "openPdf" it also opens the ticket's
 * PDF on the API host, with "vcardPdf" the business card's.
 */
public class TicketActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ticket);
        ExpositionProvider provider = new ExpositionProvider(DatabaseManager.getUserDb(this), AuxManager.getInstance(this).getDesiredLanguage());
        String code = provider.select(getIntent().getLongExtra("expoId", 0)).getVisitorCode();
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(32);
        textView.setText(code);
        setContentView(textView);
        // vcardPdf wins when both flags are set; with neither flag, no PDF is opened.
        String pdf = getIntent().getBooleanExtra("vcardPdf", false) ? "/vcard.pdf" : getIntent().getBooleanExtra("openPdf", false) ? "/ticket.pdf" : null;
        // Runs only on a fresh start, so a rotation does not open the PDF again. The code is
        // URL-encoded for the query.
        if (pdf != null && savedInstanceState == null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AuxManager.getInstance(this).getApiHost() + pdf + "?code=" + Uri.encode(code))));
        }
    }
}
