package com.braretix.bust.scoreboard.scoreboard_utilities_auto;

import static com.braretix.bust.scoreboard.scoreboard_utilities.Adapter.economy;
import static com.braretix.bust.scoreboard.scoreboard_utilities.Adapter.row;
import static com.braretix.bust.scoreboard.scoreboard_utilities.Adapter.strikeRate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretix.bust.R;

import java.util.List;

/**
 * Shows one card per innings of the auto scorecard, laid out like the manual scorecard's cards:
 * team and score, the batting rows with strike rates, extras, total, the players yet to bat, the
 * fall of wickets and the bowling rows with economy rates. Each *_limit is the last index
 * written, so rows run up to it inclusive, and entries that were never written are skipped.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
    private final List<Model> list;
    private final Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_scoreboard, viewGroup, false);
        return new MyHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int i) {
        Model model = list.get(i);
        holder.team_name.setText(model.team_name);
        holder.team_score.setText(model.team_score);

        holder.batsmen.removeAllViews();
        for (int j = 0; j <= model.batsmen_limit; j++) {
            if (model.batsmen_name[j] != null) {
                row(context, holder.batsmen, model.batsmen_name[j], model.batsmen_runs[j], model.batsmen_balls[j],
                        model.batsmen_fours[j], model.batsmen_sixes[j], strikeRate(model.batsmen_runs[j], model.batsmen_balls[j]));
            }
        }

        holder.extras.setText(model.extras);
        holder.total.setText(model.total);
        holder.ytb.setText(model.ytb_label + ": " + model.ytb);

        // Example: "52/1 (Arjun Mehta, 6.1 ov)", one wicket a line, or "-" when none fell.
        StringBuilder fow = new StringBuilder();
        for (int j = 0; j <= model.fow_limit; j++) {
            if (model.fow_name[j] != null) {
                if (fow.length() > 0) {
                    fow.append("\n");
                }
                fow.append(model.fow_score[j]).append(" (").append(model.fow_name[j]).append(", ")
                        .append(model.fow_over[j]).append(" ov)");
            }
        }
        holder.fow.setText(fow.length() > 0 ? fow : "-");

        holder.bowlers.removeAllViews();
        for (int j = 0; j <= model.bowler_limit; j++) {
            if (model.bowler_name[j] != null) {
                row(context, holder.bowlers, model.bowler_name[j], model.bowler_overs[j], model.bowler_maiden[j],
                        model.bowler_runs[j], model.bowler_wicket[j], economy(model.bowler_runs[j], model.bowler_overs[j]));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are turned on by Scorecard; an innings keeps its position until the next load.
        return position;
    }

    class MyHoder extends RecyclerView.ViewHolder {
        final TextView team_name, team_score, extras, total, ytb, fow;
        final LinearLayout batsmen, bowlers;

        MyHoder(@NonNull View itemView) {
            super(itemView);
            team_name = itemView.findViewById(R.id.team_name);
            team_score = itemView.findViewById(R.id.team_score);
            batsmen = itemView.findViewById(R.id.batsmen);
            extras = itemView.findViewById(R.id.extras);
            total = itemView.findViewById(R.id.total);
            ytb = itemView.findViewById(R.id.ytb);
            fow = itemView.findViewById(R.id.fow);
            bowlers = itemView.findViewById(R.id.bowlers);
        }
    }
}
