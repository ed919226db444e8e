/*
 * Shows an incoming-call screen. It reads the serializable extra "jsonbean" as a JsonBean and puts
 * its title into the title view. Tapping the close button ends the screen with RESULT_OK.
 */
package com.solrodor.xueche.emp.voip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.module.JsonBean;

/**
 * The call-in screen the page opens (extra jsonbean): shows what the page sent and closes with
 * RESULT_OK.
 */
public class CallInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_in);
        // With no "jsonbean" extra, bean is null and the title falls back to the fixed text on the
        // next line.
        JsonBean bean = (JsonBean) getIntent().getSerializableExtra("jsonbean");
        ((TextView) findViewById(R.id.tv_call_in_title)).setText(bean != null && bean.getTitle() != null ? bean.getTitle() : "呼入");
        findViewById(R.id.btn_call_in_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish() so the opening screen receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
