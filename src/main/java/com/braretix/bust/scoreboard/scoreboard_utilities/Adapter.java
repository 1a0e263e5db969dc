package com.braretix.bust.scoreboard.scoreboard_utilities;

import android.content.Context;
import android.view.Gravity;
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
 * Shows one card per innings: team and score, the batting rows with strike rates, extras, total,
 * the players yet to bat, the fall of wickets and the bowling rows with economy rates. The rows
 * are built here into the card's two tables.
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
        for (int j = 0; j < model.batsmen_limit; j++) {
            row(context, holder.batsmen, model.batsmen_name[j], model.batsmen_runs[j], model.batsmen_balls[j],
                    model.batsmen_fours[j], model.batsmen_sixes[j], strikeRate(model.batsmen_runs[j], model.batsmen_balls[j]));
            TextView out = new TextView(context);
            out.setText(model.batsmen_out_or_not[j]);
            out.setTextSize(12);
            holder.batsmen.addView(out);
        }

        holder.extras.setText(model.t + " (b " + model.b + ", lb " + model.lb + ", nb " + model.nb + ", p " + model.p + ")");
        holder.total.setText(model.total);
        holder.ytb.setText(model.ytb_label + ": " + model.ytb);

        // Example: "50-1 (Rohit Sharma, 5.2), 88-2 (Virat Kohli, 9.4)".
        StringBuilder fow = new StringBuilder();
        for (int j = 0; j < model.fow_limit; j++) {
            if (j > 0) {
                fow.append(", ");
            }
            fow.append(model.fow_score[j]).append("-").append(j + 1).append(" (").append(model.fow_name[j])
                    .append(", ").append(model.fow_over[j]).append(")");
        }
        holder.fow.setText(fow);

        holder.bowlers.removeAllViews();
        for (int j = 0; j < model.bowler_limit; j++) {
            row(context, holder.bowlers, model.bowler_name[j], model.bowler_overs[j], model.bowler_maiden[j],
                    model.bowler_runs[j], model.bowler_wicket[j], economy(model.bowler_runs[j], model.bowler_overs[j]));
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

    /**
     * Adds a row of cells to a table: the first (name) cell two parts wide, the figures one part
     * each, as in the header rows of recycler_scoreboard. The auto scorecard's cards use it too.
     */
    public static void row(Context context, LinearLayout table, String... cells) {
        LinearLayout row = new LinearLayout(context);
        for (int c = 0; c < cells.length; c++) {
            TextView cell = new TextView(context);
            cell.setText(cells[c]);
            cell.setGravity(c == 0 ? Gravity.START : Gravity.CENTER);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, c == 0 ? 2 : 1));
        }
        table.addView(row);
    }

    /** Runs per 100 balls, e.g. 45 off 30 gives "150.00"; no balls or no number gives "0.00". */
    public static String strikeRate(String runs, String balls) {
        try {
            int b = Integer.parseInt(balls);
            return b == 0 ? "0.00" : String.format(Locale.getDefault(), "%.2f", Integer.parseInt(runs) * 100f / b);
        } catch (Exception e) {
            return "0.00";
        }
    }

    /** Runs per over, with overs in "overs.balls" form: 30 off "3.2" (20 balls) gives "9.00". */
    public static String economy(String runs, String overs) {
        try {
            String[] part = overs.split("\\.");
            int b = Integer.parseInt(part[0]) * 6 + (part.length > 1 ? Integer.parseInt(part[1]) : 0);
            return b == 0 ? "0.00" : String.format(Locale.getDefault(), "%.2f", Integer.parseInt(runs) * 6f / b);
        } catch (Exception e) {
            return "0.00";
        }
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
