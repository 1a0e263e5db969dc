package com.braretix.bust.series_fragments.Matches_Utilities;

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
import com.braretix.bust.Recent_Details;
import com.braretix.bust.Upcoming_Details;
import com.braretix.bust.extras.ImageUrls;

import java.util.List;

/**
 * Lists a series' matches. A date header shows only where a row's date differs from the row above,
 * so rows sharing a date must be adjacent to get one header per date.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
    // Matches Modal Arraylist
    private final List<Model> list;
    private final Context context;
    // Constructor of the class
    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    // method override to provide size of the data set
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder hoder, int position) {
        // For position 0, get(position - 1) below throws and the catch skips the header check.
        // The header is therefore shown on the first row, and where either row's date is null.
        final Model model = list.get(position);
        hoder.dateText.setVisibility(View.VISIBLE);

        // check if date exists and goes wrong if last date -1 not exits
        try {
            // previous model and previous model's date
            Model model_sec_last = list.get(position - 1);

            // Check if date both are equal if equal -> date_text view gone if not then visible
            if (model.date != null && model_sec_last.date != null) {
                // String.matches treats the previous date as a regular expression that must match
                // the whole current date. For plain dates this works as equality and hides the
                // repeated header.
                if (model.date.matches(model_sec_last.date))
                    hoder.dateText.setVisibility(View.GONE);
                else hoder.dateText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore) {}

        // set image logo of team 1
        try {
            // A null logo id skips loading. Exceptions from building the Glide request are
            // swallowed so one bad row does not stop the bind.
            if (model.team_1_logo != null) {
                // The "{id}" placeholder in the Flags_IMG_2 template is replaced by the team's
                // logo id.
                Glide.with(context).load(ImageUrls.Flags_IMG_2.replace("{id}", model.team_1_logo))
                        .into(hoder.team1Logo);
            }
        } catch (Exception ignore) {}

        // set image logo of team 2
        try {
            if (model.team_2_logo != null) {
                Glide.with(context).load(ImageUrls.Flags_IMG_2.replace("{id}", model.team_2_logo))
                        .into(hoder.team2Logo);
            }
        } catch (Exception ignore) {}

        // result of the match if result is equals to blank result -> match not started
        // else show the result.
        if (model.result != null) {
            // because result -> blank for match not started so check if exist or not.
            if(model.result.matches("")) hoder.extraBottomText.setText(model.time);
            else hoder.extraBottomText.setText(model.result);
        }
        // Nicknames and the top text go straight to setText. A null match_no or venue prints as
        // "null" in the joined top text, e.g. "null · Venue".
        hoder.team1Text.setText(model.nickname_1);
        hoder.team2Text.setText(model.nickname_2);
        // set match number and venue.
        hoder.extraTopText.setText(model.match_no + " · " + model.venue);
        // Text is set whether or not the header is visible.
        hoder.dateText.setText(model.date);

        // Onclick listener of layout for show the details
        hoder.matchLayout.setOnClickListener(new View.OnClickListener() {
            // Same rule as the bottom text: a null or empty result opens Upcoming_Details,
            // anything else opens Recent_Details.
            @Override
            public void onClick(View view) {
                // intent initialize
                Intent intent;

                // check if result empty then match not started and show upcoming details
                if (model.result == null || model.result.matches("")) {
                    // Match Not Started
                    intent = new Intent(context, Upcoming_Details.class);
                    // Upcoming_Details gets the match id under "id", while Recent_Details gets it
                    // under "id_match".
                    intent.putExtra("id", model.id);

                }
                else {
                    // Match Completed
                    // Details intent put
                    intent = new Intent(context, Recent_Details.class);
                    intent.putExtra("id_match", model.id);
                    intent.putExtra("from", "recent");
                }
                // Starting an activity from a non-Activity Context requires
                // FLAG_ACTIVITY_NEW_TASK, and the adapter accepts any Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // intent of another activity
                context.startActivity(intent);
            }
        });
    }

    // method override to create the viewholder
    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create the layout inflater
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_matches, parent, false);
        return new MyHoder(view);
    }

    // my holder class
    class MyHoder extends RecyclerView.ViewHolder {
        final TextView dateText;     // date
        final TextView extraTopText; // match number and venue
        final TextView extraBottomText; // result or time
        final TextView team1Text;    // team name 1
        final TextView team2Text;    // team name 2
        final RelativeLayout matchLayout; // main layout
        final ImageView team1Logo;   // team 1 logo
        final ImageView team2Logo;   // team 2 logo

        /**
         * Each id looked up here must exist in R.layout.recycler_matches, or the field is null and
         * the first bind that uses it throws.
         */
        private MyHoder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
            extraTopText = itemView.findViewById(R.id.extra_top);
            extraBottomText = itemView.findViewById(R.id.extra_bottom);
            team1Text = itemView.findViewById(R.id.team_1);
            team2Text = itemView.findViewById(R.id.team_2);
            matchLayout = itemView.findViewById(R.id.match_layout);
            team1Logo = itemView.findViewById(R.id.team_1_logo);
            team2Logo = itemView.findViewById(R.id.team_2_logo);
        }
    }
}
