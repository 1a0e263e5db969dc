/*
 * Binds each upcoming-match model to a row. Flags load through Glide from the flag template, and
 * the text fields come straight from the model. Two click areas start Upcoming_Details with the
 * match id, or Series with the series id and name. A row's date header depends on the row before
 * it, so matches of one date are grouped under a single header only when they sit next to each
 * other in the list.
 */
package com.braretix.bust.matches_fragments.Upcoming_Utilities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braretix.bust.R;
import com.braretix.bust.Series;
import com.braretix.bust.Upcoming_Details;
import com.braretix.bust.extras.ImageUrls;

import java.util.List;

/**
 * Binds upcoming-match rows: a date header shown only where the date changes, the series line
 * (opens Series) and the match area (opens Upcoming_Details).
 */
@SuppressWarnings("WeakerAccess")
public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
    /**
     * Shared with the caller by reference; changes need a notify call before they show.
     */
    private final List<Model> list;
    private final Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        final Model model = list.get(position);

        // The date header shows only where the date differs from the row above.
        boolean same_date = position > 0 && model.date != null && model.date.equals(list.get(position - 1).date);
        // If rows 0 and 1 have the same date, row 1 hides its header; a row 2 with another date
        // shows it. Row 0 and any row with a null date always show the header.
        holder.date.setVisibility(same_date ? View.GONE : View.VISIBLE);
        // Errors from Glide are swallowed here so that one bad flag does not stop the row from
        // binding.
        try {
            if (model.team_1_logo != null) {
                // team_1_logo holds a team id that replaces {id}, so "2" loads .../flags/2.png; a
                // null id skips the load.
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
        holder.extra_top.setText(model.match_no + " \u00b7 " + model.venue);
        holder.extra_bottom.setText(model.time);
        holder.date.setText(model.date);
        holder.series.setText(model.series);

        // Listeners are set on every bind, so a recycled holder opens the match of its current
        // row, which is captured through the final model.
        holder.match_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upcoming_Details takes the match id under "id".
                Intent intent = new Intent(context, Upcoming_Details.class);
                intent.putExtra("id", model.id);
                // NEW_TASK allows the context passed in to be something other than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.series_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent series = new Intent(context, Series.class);
                // Series reads both extras: id for its tabs and name for its toolbar.
                series.putExtra("id", model.series_id);
                series.putExtra("name", model.series);
                series.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(series);
            }
        });
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_upcoming, parent, false);
        return new MyHoder(view);
    }

    /**
     * Looks up the row's views once per inflated layout.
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

        /**
         * Each view is looked up once here, so binding does no findViewById work.
         */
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
        }
    }
}
