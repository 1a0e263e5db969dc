/*
 * Feeds a RecyclerView list of featured cricket matches, one row per list entry. Each row shows
 * teams, scores, overs, a live badge and a bottom line that is picked from date, extra text or
 * target. Row 1 also loads a native ad into its placeholder. Each row has two tap areas: the match
 * area opens Live_Line and the series area opens Series. Both taps try to show the single
 * interstitial that the constructor starts loading, and reload it when it is not ready or has been
 * closed.
 */
package com.braretix.bust.featured_utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braretix.bust.Live_Line;
import com.braretix.bust.R;
import com.braretix.bust.Series;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
    private final List<Model> list;
    private final Context context;
    private ProgressDialog dialog;
    /**
     * One interstitial is shared by both tap areas of every row. It is reloaded after it closes,
     * or when a tap finds it not ready.
     */
    private InterstitialAd ad;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
        InitAd();
    }

    /**
     * Starts loading the interstitial in the constructor, so it may be ready by the first tap.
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
     * Binds the ad's image, headline, body and call to action into the layout. An ad with no images
     * leaves the image empty. If any step throws, the rest is skipped and setNativeAd is not
     * reached.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd,
                                             UnifiedNativeAdView adView) {
        try {
            ImageView adImage = adView.findViewById(R.id.ad_image);
            adView.setImageView(adImage);
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            // Only the first image of the ad is used.
            if (!nativeAd.getImages().isEmpty()) {
                adImage.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            }
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // setNativeAd comes after the asset views are registered and filled, so the ad view
            // covers those views.
            adView.setNativeAd(nativeAd);
        } catch (Exception ignored) {
        }
    }

    /**
     * getItemCount adds no extra row: the native ad sits inside row 1's placeholder, not in a row
     * of its own.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder b, int i) {
        final Model model = list.get(i);
        // Background color alternates by position: even rows are green and odd rows are pink.
        if (i == 0 || i % 2 == 0) {
            b.itemLayout.getBackground().setColorFilter(
                    Color.parseColor("#8fc287"), PorterDuff.Mode.SRC_ATOP);
        } else {
            b.itemLayout.getBackground().setColorFilter(
                    Color.parseColor("#f2d5b5"), PorterDuff.Mode.SRC_ATOP);
        }
        //       #8fc287  This is Green
        // #f2d5b5   This is Pink
        b.series.setText(model.series);
        b.team1Score.setText(Html.fromHtml(model.team_1_score), TextView.BufferType.SPANNABLE);
        b.team2Score.setText(Html.fromHtml(model.team_2_score), TextView.BufferType.SPANNABLE);
        // The overs are shown as stored, with no conversion from balls.
        b.team1Overs.setText(model.team_1_overs + " " + "Overs");
        b.team2Overs.setText(model.team_2_overs + " " + "Overs");
        b.matchNo.setText(model.match_no);
        b.team1.setText(model.nickname_1);
        b.team2.setText(model.nickname_2);
        // The live badge appears only when live is exactly "yes".
        if (model.live.matches("yes")) b.live.setVisibility(View.VISIBLE);
        else b.live.setVisibility(View.GONE);
        try {

            // If date_time_not is "no", extra_or_target chooses between extra_text and target. Any
            // other value shows date_time. If date_time_not is "no" but extra_or_target is neither
            // word, the text is not set, so a recycled holder keeps its old text. An exception,
            // such as a null field, falls back to date_time.
            if (model.date_time_not.matches("no")) {
                if (model.extra_or_target.matches("extra")) b.extraBottom.setText(model.extra_text);
                else if (model.extra_or_target.matches("target"))
                    b.extraBottom.setText(model.target);
            } else b.extraBottom.setText(model.date_time);
        } catch (Exception ignored) {
            b.extraBottom.setText(model.date_time);
        }

        try {
            Glide.with(this.context).load(model.team_1_logo).into(b.team1Logo);
        } catch (Exception ignored) {
        }
        try {
            Glide.with(this.context).load(model.team_2_logo).into(b.team2Logo);
        } catch (Exception ignored) {
        }

        // The match area opens Live_Line with the series ID, the match ID and a "team vs team"
        // title.
        b.matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Live_Line.class);
                intent.putExtra("id_series", model.series_id);
                intent.putExtra("id_match", model.match_id);
                intent.putExtra("title", model.nickname_1 + " vs " + model.nickname_2);
                intent.putExtra("from", "live_line");
                // NEW_TASK lets startActivity work when the adapter was given a non-Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ////////////////////////  For Interstitial Ad ///////////////////////////////
                try {
                    // Live_Line is started first, then the interstitial if it is ready. Otherwise
                    // a new load is requested so that a later tap can show one.
                    if (ad.isLoaded()) {
                        ad.show();
                        dialog.dismiss();
                    } else {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        ad.loadAd(adRequest);
                    }

                    // Replaced on each tap. Only onAdClosed acts: it loads the next interstitial.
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
        // The series area opens Series with the series ID and name. It follows the same
        // interstitial steps as the match area.
        b.seriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Series.class);
                intent.putExtra("id", model.series_id);
                intent.putExtra("name", model.series);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ////////////////////////  For Interstitial Ad ///////////////////////////////
                try {
                    // Shows the shared interstitial if it is ready. Otherwise it requests a load
                    // for a later tap.
                    if (ad.isLoaded()) {
                        ad.show();
                        dialog.dismiss();
                    } else {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        ad.loadAd(adRequest);
                    }

                    // Replaced on each tap. Only onAdClosed acts: it reloads the interstitial.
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


        // Only position 1 gets a native ad. Every bind of that position, such as scrolling back to
        // it, starts a new AdLoader request.
        if (i == 1) {
            b.adPlaceholder.setVisibility(View.VISIBLE);
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.Featured_Native));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {

                    // OnUnifiedNativeAdLoadedListener implementation.
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The ad layout is inflated without a parent, because it is attached to the
                    // placeholder by hand below.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.featured_native, null, false);
                    populateUnifiedNativeAdView(unifiedNativeAd, adView);
                    // Clears the placeholder first, so repeated loads for row 1 replace the old ad
                    // instead of stacking.
                    b.adPlaceholder.removeAllViews();
                    b.adPlaceholder.addView(adView);

                }

            });

            builder.withNativeAdOptions(new NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build());

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder()
                    .build()).build();

            // Requests exactly one native ad per bind.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);
        } else b.adPlaceholder.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row, including row 1, uses recycler_featured. Row 1 differs only in its
        // placeholder being visible.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_featured, viewGroup, false);
        return new MyHoder(view);
    }

    /**
     * Looks up every view of recycler_featured once per holder, including the native-ad
     * placeholder.
     */
    class MyHoder extends RecyclerView.ViewHolder {
        final TextView series, team1, team2, extraBottom, team1Score, team2Score, team1Overs, team2Overs, live, matchNo;
        final ImageView team1Logo, team2Logo;
        final LinearLayout itemLayout;
        final RelativeLayout matchLayout, seriesLayout;
        final FrameLayout adPlaceholder;

        MyHoder(@NonNull View itemView) {
            super(itemView);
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
            seriesLayout = itemView.findViewById(R.id.series_layout);
            matchLayout = itemView.findViewById(R.id.match_layout);
            itemLayout = itemView.findViewById(R.id.layout);
            team1Logo = itemView.findViewById(R.id.team_1_logo);
            team2Logo = itemView.findViewById(R.id.team_2_logo);
            adPlaceholder = itemView.findViewById(R.id.ad_placeholder);
        }
    }
}
