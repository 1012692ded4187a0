/*
 * Shows the privacy policy web page in a WebView under a titled action bar; the up arrow returns
 * to ActionActivity with a slide animation and closes this screen.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import br.com.mivalix.citgismobile.R;

public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(R.string.titulo_pol_privac);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.wv_privacy);
        WebSettings webSettings = webView.getSettings();
        // The policy page is a document: it is rendered without JavaScript.
        webSettings.setJavaScriptEnabled(false);

        webView.loadUrl("http://www.policy-host.example:8080/politicaPrivacidade/");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Opens ActionActivity explicitly and then finishes, so up navigation always lands there,
        // whichever screen opened this one.
        startActivity(new Intent(PrivacyActivity.this, ActionActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
        return true;
    }
}
