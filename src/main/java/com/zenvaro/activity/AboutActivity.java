/*
 * Shows a title and loads a web page, both taken from the launching intent's "Title" and "URL"
 * extras. The URL is passed through AppConstants.url first, so a configured server root applies to
 * it.
 */
package com.zenvaro.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.custom.AppConstants;
import com.zenvaro.custom.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("Title"));
        ((WebView) findViewById(R.id.webView)).loadUrl(AppConstants.url(getIntent().getStringExtra("URL")));
    }
}
