package com.solrodor.xueche.emp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Routes to the home screen when it is handed the tabs of a login, else to the login screen with
 * the phone number and whether the automatic login failed.
 */
public class RSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent from = getIntent();
        String phoneNo = from.getStringExtra("phoneNo");
        Serializable tabs = from.getSerializableExtra("tabItem");
        Intent next;
        if (tabs != null) {
            next = new Intent(this, MainHomeActivity.class);
            next.putExtra("phoneNo", phoneNo);
        } else {
            next = new Intent(this, LoginActivity.class);
            next.putExtra("phoneNo", phoneNo);
            next.putExtra("IS_NETWORK_FAIL", from.getBooleanExtra("IS_NETWORK_FAIL", false));
        }
        startActivity(next);
        finish();
    }
}
