/*
 * Fills each recycler row from one Model: team names and flag images, a venue line, the result,
 * the series name and a date header that shows only where the date changes from the row above.
 * Tapping the match area opens Recent_Details and tapping the series area opens Series, each with
 * ids taken from that row's model. The row at position 1 also fetches one native ad into its
 * placeholder, and every other row hides the placeholder. MyHoder looks up a row's views once,
 * when the holder is created.
 */
package com.braretix.bust.matches_fragments.Recent_Utilities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braretix.bust.R;
import com.braretix.bust.Recent_Details;
import com.braretix.bust.Series;
import com.braretix.bust.extras.ImageUrls;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * The adapter never copies or sorts its list, so row order, and with it the date grouping, comes
 * from whoever builds the list.
 */
@SuppressWarnings("WeakerAccess")
public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
    /**
     * Held by reference: getItemCount reads its size directly, so the owner's additions or
     * removals reach the screen only after a notify call.
     */
    private final List<Model> list;
    /**
     * Used for Glide, the ad loader, layout inflation and starting activities; every Intent
     * started here gets FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start it.
     */
    private final Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Shows the ad's first image when it has one.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativead, UnifiedNativeAdView adview) {
        // Each asset view is registered with the ad view before setNativeAd, so the ad SDK knows
        // which views show which assets. The layout must hold these ids, the headline and body
        // must be TextViews and the call to action a Button, or the casts below throw.
        ImageView imageView = adview.findViewById(R.id.ad_image);
        adview.setImageView(imageView);
        MediaView mediaView = adview.findViewById(R.id.ad_media);
        adview.setMediaView(mediaView);
        if (!nativead.getImages().isEmpty()) {
            imageView.setImageDrawable(nativead.getImages().get(0).getDrawable());
        }
        adview.setHeadlineView(adview.findViewById(R.id.ad_headline));
        adview.setBodyView(adview.findViewById(R.id.ad_body));
        adview.setCallToActionView(adview.findViewById(R.id.ad_call_to_action));
        ((TextView) adview.getHeadlineView()).setText(nativead.getHeadline());
        ((TextView) adview.getBodyView()).setText(nativead.getBody());
        ((Button) adview.getCallToActionView()).setText(nativead.getCallToAction());
        // Called last, after every asset view has been set and filled.
        adview.setNativeAd(nativead);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHoder holder, int position) {
        final Model model = list.get(position);

        // The date header is hidden when the previous row has the same date, so rows must be
        // grouped by date. At position 0, get(-1) throws and the header stays shown, as it also
        // does when either date is null.
        holder.date.setVisibility(View.VISIBLE);
        try {
            Model previous = list.get(position - 1);
            // String.matches reads the previous date as a regular expression that must cover the
            // whole current date; for dates made only of letters, digits, commas and spaces it
            // acts as an equality test.
            if (model.date != null && previous.date != null) {
                if (model.date.matches(previous.date)) {
                    holder.date.setVisibility(View.GONE);
                } else {
                    holder.date.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignored) {
        }
        // The team id replaces the {id} placeholder in the image URL template. A null id skips
        // loading and leaves the ImageView showing whatever a recycled holder held before. Any
        // exception is swallowed so the rest of the row still binds.
        try {
            if (model.team_1_logo != null) {
                Glide.with(context).load(ImageUrls.Flags_IMG_2.replace("{id}", model.team_1_logo)).into(holder.team_1_logo);
            }
        } catch (Exception ignored) {
        }
        try {
            if (model.team_2_logo != null) {
                Glide.with(context).load(ImageUrls.Flags_IMG_2.replace("{id}", model.team_2_logo)).into(holder.team_2_logo);
            }
        } catch (Exception ignored) {
        }
        holder.team_1.setText(model.nickname_1);
        holder.team_2.setText(model.nickname_2);
        // String concatenation prints a null match number or venue as the text null, so match_no
        // "2nd ODI" with no venue reads "2nd ODI · null".
        holder.extra_top.setText(model.match_no + " \u00b7 " + model.venue);
        holder.extra_bottom.setText(model.result);
        holder.date.setText(model.date);
        holder.series.setText(model.series);

        // Listeners are set again on every bind and capture this row's model, so a recycled holder
        // opens the row it now shows.
        holder.match_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Recent_Details.class);
                intent.putExtra("id_match", model.id);
                intent.putExtra("id_series", model.series_id);
                intent.putExtra("from", "recent");
                // The flag lets startActivity succeed even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.series_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent series = new Intent(context, Series.class);
                series.putExtra("id", model.series_id);
                series.putExtra("name", model.series);
                series.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(series);
            }
        });

        // Only the second row carries an ad. Each bind at this position builds a new loader and
        // requests again, so scrolling the row out and back in fetches a fresh ad. Binds at other
        // positions hide the placeholder, which covers a holder recycled from position 1.
        if (position == 1) {
            holder.ad.setVisibility(View.VISIBLE);
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.Matches_Recent_Native));
            AdLoader adLoader = builder
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                        @Override
                        public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd nativeAd) {
                            // Inflated without a parent; the layout's root must be a
                            // UnifiedNativeAdView or this cast throws.
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) context.
                                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                                    inflate(R.layout.featured_native, null);
                            populateUnifiedNativeAdView(nativeAd, adView);
                            // Old children are removed first, so repeated loads for this row
                            // replace the ad instead of stacking copies.
                            holder.ad.removeAllViews();
                            holder.ad.addView(adView);
                        }

                    })
                    .withAdListener(new AdListener() {
                        // Failures are ignored, and the placeholder stays visible with whatever it
                        // already held.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();
            // Requests exactly one ad per bind.
            adLoader.loadAds(new AdRequest.Builder()
                            .build(),
                    1);
        } else {
            holder.ad.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_recent, parent, false);
        return new MyHoder(view);
    }

    /**
     * Caches the row's views so binds don't search the view tree again; every id is looked up in
     * the recycler_recent layout.
     */
    class MyHoder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView series;
        final TextView extra_top;
        final TextView extra_bottom;
        final TextView team_1;
        final TextView team_2;
        final RelativeLayout match_layout;
        final RelativeLayout series_layout;
        final ImageView team_1_logo;
        final ImageView team_2_logo;
        final FrameLayout ad;

        private MyHoder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            series = itemView.findViewById(R.id.series);
            extra_top = itemView.findViewById(R.id.extra_top);
            extra_bottom = itemView.findViewById(R.id.extra_bottom);
            team_1 = itemView.findViewById(R.id.team_1);
            team_2 = itemView.findViewById(R.id.team_2);
            match_layout = itemView.findViewById(R.id.match_layout);
            series_layout = itemView.findViewById(R.id.series_layout);
            team_1_logo = itemView.findViewById(R.id.team_1_logo);
            team_2_logo = itemView.findViewById(R.id.team_2_logo);
            ad = itemView.findViewById(R.id.ad_placeholder);
        }
    }
}
