package com.braretix.bust.extras.crash_handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the screens that set their own toolbar as the action bar (Players, Settings,
 * Forum). It adds nothing to AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
