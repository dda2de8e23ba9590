package com.lorvolor.caller.rintonemaker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The option screen; every row's option icon opens it, with no extras.
 */
public class LastActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);
    }
}
