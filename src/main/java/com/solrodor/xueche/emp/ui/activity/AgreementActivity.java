/*
 * Shows the user agreement page in a WebView under a toolbar whose title is set in code; the back
 * arrow and the confirm button both just close the screen.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;

public class AgreementActivity extends AppCompatActivity {
    TextView toolbar_title;
    ImageView toolbar_back;
    WebView content;
    Button agreement_confirm_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initView();
    }

    private void initView() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        agreement_confirm_btn = (Button) findViewById(R.id.agreement_confirm_btn);
        content = (WebView) findViewById(R.id.agreement_content);

        toolbar_title.setText("\u7528\u6237\u534f\u8bae\u4e0e\u9690\u79c1\u653f\u7b56");
        // Scrollbars are hidden in both directions, while the page itself can still scroll.
        content.setHorizontalScrollBarEnabled(false);
        content.setVerticalScrollBarEnabled(false);
        content.loadUrl("https://api.example/agreement/agreement_new.html");

        // Both listeners only call finish(), so no result is sent back to the activity that opened
        // this one.
        toolbar_back.setOnClickListener(view -> AgreementActivity.this.finish());
        agreement_confirm_btn.setOnClickListener(view -> AgreementActivity.this.finish());
    }
}
