/*
 * Shows the privacy layout, and nothing else happens on this screen.
 */
package com.braretix.bust.more_activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.braretix.bust.R;

public class privacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
