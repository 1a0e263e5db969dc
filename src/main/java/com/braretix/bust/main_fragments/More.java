/*
 * Builds the More tab. onCreateView only inflates the layout; onViewCreated then loads a banner ad
 * and wires each entry's click through open, which starts the matching activity. It also wires a
 * share button that sends a fixed text/plain message to any app that accepts ACTION_SEND.
 */
package com.braretix.bust.main_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.braretix.bust.R;
import com.braretix.bust.more_activities.Forum;
import com.braretix.bust.more_activities.Settings;
import com.braretix.bust.more_activities.TermAndServices;
import com.braretix.bust.more_activities.privacy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The More tab: entries that open Forum, Settings, Terms and Services and Privacy, with a banner
 * ad and a share button.
 */
public class More extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AdView mAdView = view.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new ad request is made each time this view is rebuilt.
        mAdView.loadAd(adRequest);

        // Each id must exist in fragment_main_more, or findViewById returns null and setting the
        // listener throws.
        open(view, R.id.forum, Forum.class);
        open(view, R.id.settings, Settings.class);
        open(view, R.id.terms, TermAndServices.class);
        open(view, R.id.privacy, privacy.class);

        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Cricket Live Line (CLL)\n\nWorlds Fastest Cricket Live Line App\n\nAvailable on Play Store for Free\n\nhttps://play.google.com/store/apps/details?id=com.braretix.bust");
                sharingIntent.setType("text/plain");
                // NEW_TASK lets the receiving app open in its own task rather than on top of this
                // one.
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(sharingIntent);
            }
        });
    }

    /**
     * A tap on the entry with the given id starts the given activity.
     */
    private void open(@NonNull View view, int id, final Class<?> activity) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so each target screen starts from its defaults.
                startActivity(new Intent(getActivity(), activity));
            }
        });
    }
}
