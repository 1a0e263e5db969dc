package com.braretix.bust.utils;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.braretix.bust.R;

import java.util.Objects;

/**
 * Builds a screen's header: the toolbar found in the root view becomes the action bar, with the
 * given title and the up arrow, as Players does by hand.
 */
public class HeaderLoader {

    public void load(View root, String title, AppCompatActivity activity) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = Objects.requireNonNull(activity.getSupportActionBar());
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
