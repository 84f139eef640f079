/*
 * Shows a terms screen with a toolbar and three buttons for licences, privacy policy and terms.
 * Each button hands its page address to whatever app handles web views.
 */
package com.fenriro.nativepopup;

import app.camera.BaseActivity;
import app.camera.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class TermsActivity extends BaseActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must be set before findViewById, which otherwise returns null for the
            // toolbar and the buttons.
            setContentView(R.layout.activity_terms);
            setToolbar(findViewById(R.id.toolbar));
            Button btnLicences = findViewById(R.id.licenses_btn);
            Button btnTerms = findViewById(R.id.terms_btn);
            Button btnPolicy = findViewById(R.id.policy_btn);
            // Each listener calls openUrl with its own page, so the three differ only in the
            // address.
            btnLicences.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl("http://www.vendor-site.example/license.html");
                }
            });

            btnPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl("http://www.vendor-site.example/privacy.html");
                }
            });

            btnTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl("http://www.vendor-site.example/terms-app.html");
                }
            });

        }

        final void openUrl(final String url) {
            // An implicit ACTION_VIEW intent with an http address lets the system pick a browser
            // or show a chooser.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }
