/*
 * A settings screen with two switches, speech and language, stored as the booleans speech_ISon and
 * lang_ISon in the private "PREFERENCE" shared preferences. onCreate sets each switch and its
 * label from the stored value. Each click then writes the switch's new state back at once with
 * apply().
 */
package com.braretix.bust.more_activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.braretix.bust.R;
import com.braretix.bust.extras.crash_handler.BaseActivity;
import com.braretix.bust.utils.HeaderLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Settings extends BaseActivity {

    private Switch speech;
    private Switch language;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        View rootView   = findViewById(android.R.id.content);
        new HeaderLoader().load(rootView,"Settings | "+getString(R.string.app_name),Settings.this);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = findViewById(R.id.ad);
        mAdView.loadAd(adRequest);

        speech = findViewById(R.id.speech);
        language = findViewById(R.id.language);

        // When first_launch is unset, it is set and lang_ISon is seeded true, so English is the
        // default language. Later visits skip this block.
        if( !getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("first_launch",false) ) {
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("first_launch", true).apply();
            getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();
        }

        // A missing speech_ISon reads as false, so speech starts OFF.
        if(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("speech_ISon",false)){
            speech.setChecked(true);
            speech.setText("ON");
        }
        else{
            speech.setChecked(false);
            speech.setText("OFF");
        }

        // Checked means ENGLISH and unchecked means HINDI. The label follows the stored flag, not
        // the device locale.
        if(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("lang_ISon",false)){
            language.setChecked(true);
            language.setText("ENGLISH");
        }
        else{
            language.setChecked(false);
            language.setText("HINDI");
        }

        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click fires after the switch has toggled, so isChecked already gives the new
                // state to store.
                if(speech.isChecked()) {
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("speech_ISon", true).apply();
                    speech.setText("ON");
                } else {
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("speech_ISon", false).apply();
                    speech.setText("OFF");
                }
            }
        });

        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as speech: the toggled state is saved and the label is updated to
                // match.
                if(language.isChecked()) {
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();
                    language.setText("ENGLISH");
                } else {
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("lang_ISon", false).apply();
                    language.setText("HINDI");
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
