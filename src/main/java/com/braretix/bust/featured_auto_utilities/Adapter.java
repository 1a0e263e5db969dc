/*
 * Feeds a RecyclerView list of auto-featured cricket matches with one extra banner row at position
 * 1. Every other position maps back to a list entry by skipping that slot. Match rows show team
 * names, scores, overs converted from ball counts, a live badge and an optional rate block.
 * Tapping a match row opens Live_Line_Auto with the match's details. The same tap tries to show
 * the single interstitial that the constructor starts loading, and requests a new one when it is
 * not ready or has been closed.
 */
package com.braretix.bust.featured_auto_utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braretix.bust.Live_Line_Auto;
import com.braretix.bust.R;
import com.braretix.bust.static_hold.staticHold;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
    private final List<Model> list;
    private final Context context;
    private ProgressDialog dialog;
    /**
     * One interstitial is shared by every row. It is loaded in InitAd and reloaded when a click
     * finds it not ready, or after it closes.
     */
    private InterstitialAd ad;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
        InitAd();
    }

    /**
     * Starts the interstitial load in the constructor, so it has time to finish before the first
     * row is tapped.
     */
    private void InitAd() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading Data, Please Wait.");
        dialog.setCancelable(false);
        ////////////////////////  For Interstitial Ad ///////////////////////////////
        ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.Live_Line_Interstitial));
        AdRequest adREQUEST = new AdRequest.Builder().build();
        ad.loadAd(adREQUEST);

    }

    /**
     * getItemCount counts one extra row for the banner. For example, 3 list entries give 4 rows:
     * match, banner, match, match.
     */
    @Override
    public int getItemCount() {
        // The +1 is the banner row at position 1, which has no entry in the list. An empty list
        // has no rows, and so no banner either.
        return list.isEmpty() ? 0 : list.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder hoder, int i) {

        // Position 1 is the banner built from the image and link held in staticHold. Its holder
        // hides relLayout, which holds the match content.
        if (i == 1) {
            hoder.mainCard.setVisibility(View.VISIBLE);
            hoder.adLayout.setVisibility(View.VISIBLE);
            hoder.relLayout.setVisibility(View.GONE);

            try {
                // A Glide failure is swallowed, which leaves the banner image empty.
                Glide.with(context).load(staticHold.wh_imglink).into(hoder.adImage);

            } catch (Exception ignored) {

            }
            // Opens the banner link through a chooser, so the user picks which app handles it.
            hoder.adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent(Intent.ACTION_VIEW);
                    share.setData(Uri.parse(staticHold.wh_phlink));
                    context.startActivity(Intent.createChooser(share, "select app"));
                }
            });
        } else {

            // Holders are recycled, so a match row must show relLayout and hide adLayout again
            // after the same holder was used for the banner.
            hoder.itemLayout.setVisibility(View.VISIBLE);
            hoder.adLayout.setVisibility(View.GONE);
            hoder.relLayout.setVisibility(View.VISIBLE);

            // Position 1 is taken by the ad row, so later rows shift back by one
            int position = i > 1 ? i - 1 : i;
            final Model model = list.get(position);
            // Background color follows the adapter position, not the list index: even positions
            // are green and odd positions are pink. Because position 1 is the banner, the first
            // two match rows (positions 0 and 2) are both green.
            if (i == 0 || i % 2 == 0) {
                hoder.itemLayout.getBackground().setColorFilter(
                        Color.parseColor("#8fc287"), PorterDuff.Mode.SRC_ATOP);
            } else {
                hoder.itemLayout.getBackground().setColorFilter(
                        Color.parseColor("#f2d5b5"), PorterDuff.Mode.SRC_ATOP);
            }
            // The rate block is hidden for a live value of exactly "2" or an empty favorite.
            // Otherwise it is filled with the favorite and both rates.
            if (model.live.matches("2") || model.fav.matches("")) hoder.rateLayout.setVisibility(View.GONE);
            else {
                hoder.rateLayout.setVisibility(View.VISIBLE);
                hoder.favorite.setText(model.fav);
                hoder.rate1.setText(model.rate_1);
                hoder.rate2.setText(model.rate_2);
            }
            if(model.extra_text.matches("")) hoder.extraBottom.setVisibility(View.GONE);
            else {
                hoder.extraBottom.setVisibility(View.VISIBLE);
                hoder.extraBottom.setText(model.extra_text);
            }
            // These three texts are set again whether or not the rate block is visible.
            hoder.favorite.setText(model.fav);
            hoder.rate1.setText(model.rate_1);
            hoder.rate2.setText(model.rate_2);
            hoder.series.setText(model.series);
            hoder.team1Score.setText(Html.fromHtml(model.team_1_score), TextView.BufferType.SPANNABLE);
            hoder.team2Score.setText(Html.fromHtml(model.team_2_score), TextView.BufferType.SPANNABLE);
            hoder.matchNo.setText(model.match_no);
            hoder.team1.setText(model.nickname_1);
            hoder.team2.setText(model.nickname_2);
            // The team overs fields hold ball counts. A value that fails to parse leaves the count
            // at 0, which shows as "0.0".
            int team_1_balls = 0, team_2_balls = 0;
            try {
                team_1_balls = Integer.parseInt(model.team_1_overs);
            } catch (Exception ignored) {
            }
            try {
                team_2_balls = Integer.parseInt(model.team_2_overs);
            } catch (Exception ignored) {
            }
            // Converts balls to overs notation as whole overs, then a dot, then the balls left
            // over: 45 balls becomes 7 and 3, shown as "7.3".
            String team_1_value = team_1_balls / 6 + "." + team_1_balls % 6;
            String team_2_value = team_2_balls / 6 + "." + team_2_balls % 6;
            hoder.team1Overs.setText(team_1_value + " " + "Overs");
            hoder.team2Overs.setText(team_2_value + " " + "Overs");
            // The live badge appears only when live is exactly "1".
            if (model.live.matches("1")) hoder.live.setVisibility(View.VISIBLE);
            else hoder.live.setVisibility(View.GONE);
            try {
                // Team 1's logo is center-cropped and shows the app logo while loading. Team 2's
                // logo is loaded as is.
                Glide.with(context).load(model.team_1_logo).centerCrop().placeholder(context.getDrawable(R.drawable.logo)).into(hoder.team1Logo);
            } catch (Exception ignored) {
            }
            try {
                Glide.with(context).load(model.team_2_logo).into(hoder.team2Logo);
            } catch (Exception ignored) {
            }

            hoder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the match ID, a "team vs team" title, and the type, live flag,
                    // nicknames and logo URLs to Live_Line_Auto.
                    Intent intent = new Intent(context, Live_Line_Auto.class);
                    intent.putExtra("id_match", model.match_id);
                    intent.putExtra("title", model.nickname_1 + " vs " + model.nickname_2);
                    intent.putExtra("from", "live_line");

                    /////////////////////  For Auto Featured   /////////////////////////
                    intent.putExtra("type", model.type);
                    intent.putExtra("live", model.live);
                    intent.putExtra("nickname_1_txt", model.nickname_1);
                    intent.putExtra("nickname_2_txt", model.nickname_2);
                    intent.putExtra("team_1_logo_txt", model.team_1_logo);
                    intent.putExtra("team_2_logo_txt", model.team_2_logo);


                    // NEW_TASK lets startActivity work when the adapter was given a non-Activity
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ////////////////////////  For Interstitial Ad ///////////////////////////////
                    try {
                        // The match screen is started before the interstitial, so the ad appears
                        // on top of it. If the ad is not ready yet, a new load is requested so
                        // that a later tap can show one.
                        if (ad.isLoaded()) {
                            ad.show();
                            dialog.dismiss();
                        } else {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            ad.loadAd(adRequest);
                        }

                        // A new listener replaces the old one on each tap. Only onAdClosed does
                        // anything: it loads the next interstitial.
                        ad.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdClosed() {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                ad.loadAd(adRequest);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Banner and match rows use the same layout, and onBindViewHolder picks which parts are
     * visible.
     */
    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_featured_auto, viewGroup, false);
        return new MyHoder(view);
    }

    /**
     * Looks up every view of recycler_featured_auto once per holder. The banner and match branches
     * then toggle these views' visibility.
     */
    class MyHoder extends RecyclerView.ViewHolder {
        final TextView favorite, rate1, rate2, series, team1, team2, extraBottom, team1Score, team2Score, team1Overs, team2Overs, live, matchNo;
        final ImageView team1Logo, team2Logo, adImage;
        final LinearLayout itemLayout, rateLayout, adLayout;
        /**
         * The banner branch shows mainCard and hides relLayout; the match branch shows relLayout
         * again.
         */
        CardView mainCard;
        RelativeLayout relLayout;

        MyHoder(@NonNull View itemView) {
            super(itemView);
            rateLayout = itemView.findViewById(R.id.rate_layout);
            favorite = itemView.findViewById(R.id.favorite);
            rate1 = itemView.findViewById(R.id.rate_1);
            rate2 = itemView.findViewById(R.id.rate_2);
            series = itemView.findViewById(R.id.series);
            team1 = itemView.findViewById(R.id.team_1);
            team2 = itemView.findViewById(R.id.team_2);
            extraBottom = itemView.findViewById(R.id.extra_bottom);
            team1Score = itemView.findViewById(R.id.team_1_score);
            team2Score = itemView.findViewById(R.id.team_2_score);
            team1Overs = itemView.findViewById(R.id.team_1_overs);
            team2Overs = itemView.findViewById(R.id.team_2_overs);
            live = itemView.findViewById(R.id.live);
            matchNo = itemView.findViewById(R.id.match_no);
            itemLayout = itemView.findViewById(R.id.layout);
            adLayout = itemView.findViewById(R.id.adlayout);
            team1Logo = itemView.findViewById(R.id.team_1_logo);
            team2Logo = itemView.findViewById(R.id.team_2_logo);
            adImage = itemView.findViewById(R.id.adImage);
            mainCard = itemView.findViewById(R.id.mainCard);
            relLayout = itemView.findViewById(R.id.relLayout);
        }
    }
}
