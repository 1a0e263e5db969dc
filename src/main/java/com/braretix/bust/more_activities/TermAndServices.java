/*
 * Displays the static terms-of-service layout, with no logic beyond inflating it.
 */
package com.braretix.bust.more_activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.braretix.bust.R;

public class TermAndServices extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_and_services);
    }


}
