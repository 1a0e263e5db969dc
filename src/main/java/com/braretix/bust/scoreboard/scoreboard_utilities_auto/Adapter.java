package com.braretix.bust.scoreboard.scoreboard_utilities_auto;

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
import java.util.Locale;

/**
 * Shows one card per innings: team and score, the batting rows (R, B, 4s, 6s, strike rate),
 * extras, total, yet to bat, fall of wickets and the bowling rows (O, M, R, W, economy). Rows run
 * from index 0 to the model's *_limit inclusive, and null entries (nothing written) are skipped.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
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

    // The scorecard sets stable ids; an innings keeps its position in the list.
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        final Model model = list.get(position);
        holder.teamName.setText(model.team_name);
        holder.teamScore.setText(model.team_score);
        holder.extras.setText(model.extras);
        holder.total.setText(model.total);
        holder.ytb.setText(model.ytb_label + ": " + model.ytb);

        // The first child of each table is its header row, kept from the layout.
        holder.batsmen.removeViews(1, holder.batsmen.getChildCount() - 1);
        for (int i = 0; i <= model.batsmen_limit; i++) {
            if (model.batsmen_name[i] == null) continue;
            addRow(holder.batsmen, model.batsmen_name[i], model.batsmen_runs[i], model.batsmen_balls[i],
                    model.batsmen_fours[i], model.batsmen_sixes[i],
                    rate(model.batsmen_runs[i], model.batsmen_balls[i], false, 100));
        }

        StringBuilder fow = new StringBuilder();
        for (int i = 0; i <= model.fow_limit; i++) {
            if (model.fow_name[i] == null) continue;
            if (fow.length() > 0) fow.append("\n");
            fow.append(model.fow_score[i]).append(" (").append(model.fow_name[i]).append(", ").append(model.fow_over[i]).append(" ov)");
        }
        holder.fow.setText(fow.length() > 0 ? fow : "-");

        holder.bowlers.removeViews(1, holder.bowlers.getChildCount() - 1);
        for (int i = 0; i <= model.bowler_limit; i++) {
            if (model.bowler_name[i] == null) continue;
            addRow(holder.bowlers, model.bowler_name[i], model.bowler_overs[i], model.bowler_maiden[i],
                    model.bowler_runs[i], model.bowler_wicket[i],
                    rate(model.bowler_runs[i], model.bowler_overs[i], true, 6));
        }
    }

    private void addRow(LinearLayout table, String... values) {
        View row = LayoutInflater.from(context).inflate(R.layout.recycler_scoreboard_auto_row, table, false);
        int[] ids = {R.id.name, R.id.col_1, R.id.col_2, R.id.col_3, R.id.col_4, R.id.col_5};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) row.findViewById(ids[i])).setText(values[i]);
        }
        table.addView(row);
    }

    // A ball count, or overs such as "3.2" (3 overs and 2 balls) turned into balls.
    private static double balls(String value, boolean overs) {
        if (!overs) return Double.parseDouble(value);
        String[] parts = value.split("\\.");
        return Integer.parseInt(parts[0]) * 6 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }

    // runs * factor / balls with two decimals (strike rate per 100 balls, economy per 6); "-" when
    // it cannot be worked out.
    private static String rate(String runs, String balls, boolean overs, int factor) {
        try {
            double b = balls(balls, overs);
            if (b == 0) return "-";
            return String.format(Locale.US, "%.2f", Double.parseDouble(runs) * factor / b);
        } catch (Exception e) {
            return "-";
        }
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_scoreboard_auto, parent, false);
        return new MyHoder(view);
    }

    class MyHoder extends RecyclerView.ViewHolder {
        final TextView teamName, teamScore, extras, total, ytb, fow;
        final LinearLayout batsmen, bowlers;

        MyHoder(@NonNull View itemView) {
            super(itemView);
            teamName = itemView.findViewById(R.id.team_name);
            teamScore = itemView.findViewById(R.id.team_score);
            extras = itemView.findViewById(R.id.extras);
            total = itemView.findViewById(R.id.total);
            ytb = itemView.findViewById(R.id.ytb);
            fow = itemView.findViewById(R.id.fow);
            batsmen = itemView.findViewById(R.id.batsmen);
            bowlers = itemView.findViewById(R.id.bowlers);
        }
    }
}
