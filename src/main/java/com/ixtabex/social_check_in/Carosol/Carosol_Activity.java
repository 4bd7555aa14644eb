/*
 * Shows the activity_carosol layout and nothing else; it keeps no state and handles no input, so
 * all its work happens in onCreate.
 */
package com.ixtabex.social_check_in.Carosol;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixtabex.social_check_in.R;

/**
 * Opened from the settings screen's menu. It shows a plain placeholder screen.
 */
public class Carosol_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carosol);
    }
}
