/*
 * Shows the sign-up layout and closes on the back icon, returning to whichever screen started it.
 */
package com.obdelio.Activity.tablet;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obdelio.R;

/**
 * The screen the login's sign-up link opens: its title and a way back.
 */
public class SignUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
