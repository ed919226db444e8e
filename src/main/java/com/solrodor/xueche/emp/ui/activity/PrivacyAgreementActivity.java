/*
 * Shows a privacy-agreement gate in front of LauncherActivity. The choice is stored as the
 * AGREE_PRIVACY boolean in the "config" preferences; once it is true, onCreate goes straight to
 * LauncherActivity without building the view or playing a transition. Otherwise initView binds the
 * buttons and then initData makes part of the bottom text a link to the full agreement; initData
 * depends on text_bottom, which initView assigns. Declining only closes the screen and saves
 * nothing, so the gate shows again on the next launch.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;

public class PrivacyAgreementActivity extends AppCompatActivity {

    ImageView topImg;
    ImageView titleImg;
    TextView titleTextView;
    TextView topTextView;
    TextView centerTextView;
    Button buttonFalse;
    Button buttonTrue;
    TextView text_bottom;
    private SharedPreferences mSPConfig;
    private boolean isAgreed;
    public static final String AGREE_PRIVACY = "AGREE_PRIVACY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        mSPConfig = getSharedPreferences("config", MODE_PRIVATE);
        // Defaults to false, so a first run or cleared preferences always shows the agreement.
        isAgreed = mSPConfig.getBoolean(AGREE_PRIVACY, false);
        if (isAgreed) {
            startActivity(new Intent(PrivacyAgreementActivity.this,LauncherActivity.class));
            finish();
            // overridePendingTransition(0, 0) after finish removes the animation, so skipping the
            // gate is not visible.
            overridePendingTransition(0, 0);
        } else {
            initView();
            initData();
        }
    }

    private void initData() {
        SpannableString spannableString = new SpannableString(getString(R.string.privacy_bottom));
        // Characters 4 through 18 of privacy_bottom (end index 19 is exclusive) are coloured and
        // made clickable; the string must have at least 19 characters or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.index_things_number)), 4, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The link opens AgreementActivity with its title passed in the
                        // "customTitle" extra.
                        startActivity(new Intent(PrivacyAgreementActivity.this, AgreementActivity.class).putExtra("customTitle", "用户协议与隐私政策"));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                },
                4, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes the ClickableSpan react to taps; without it the text is
        // only coloured.
        text_bottom.setMovementMethod(LinkMovementMethod.getInstance());
        text_bottom.setText(spannableString);
    }

    private void initView() {
        topImg = (ImageView) findViewById(R.id.top_img);
        titleImg = (ImageView) findViewById(R.id.title_img);
        titleTextView = (TextView) findViewById(R.id.title_textView);
        topTextView = (TextView) findViewById(R.id.top_textView);
        centerTextView = (TextView) findViewById(R.id.center_textView);
        buttonFalse = (Button) findViewById(R.id.button_false);
        buttonTrue = (Button) findViewById(R.id.button_true);
        text_bottom = (TextView) findViewById(R.id.text_bottom);
        buttonFalse.setOnClickListener(v -> finish());
        // apply() saves asynchronously, and the flag is written before launching LauncherActivity,
        // so the next start skips the gate.
        buttonTrue.setOnClickListener(v -> {
            SharedPreferences.Editor edit = mSPConfig.edit();
            edit.putBoolean(AGREE_PRIVACY, true);
            edit.apply();
            startActivity(new Intent(PrivacyAgreementActivity.this, LauncherActivity.class));
            finish();
            overridePendingTransition(0, 0);
        });
    }
}
