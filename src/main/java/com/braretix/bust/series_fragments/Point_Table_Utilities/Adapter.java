package com.braretix.bust.series_fragments.Point_Table_Utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretix.bust.R;

import java.util.List;

/**
 * Shows a points table. A group header is drawn only on the first row of each group, so rows of
 * one group must be adjacent.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
    // Point Table Modal Arraylist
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
        final Model model = list.get(position);

        // show group name header; goes wrong if previous item not exists
        try {
            // At position 0 the previous-row lookup throws after the header is shown, so it stays
            // shown. A null previous group_name is swallowed the same way.
            if (model.hasGroup) {
                hoder.groupNameText.setText(model.group_name);
                hoder.groupNameText.setVisibility(View.VISIBLE);
                // previous model
                Model model_sec_last = list.get(position - 1);

                // Check if group names are equal if equal -> group header gone if not then visible
                if (!model_sec_last.group_name.equals(model.group_name)) {
                    hoder.groupNameText.setVisibility(View.VISIBLE);
                } else hoder.groupNameText.setVisibility(View.GONE);

            } else {
                hoder.groupNameText.setVisibility(View.GONE);
            }
        } catch (Exception ignore) {}

        // set team's name and standings.
        hoder.teamName.setText(model.team);
        // String.valueOf is required because setText(int) would treat the number as a string
        // resource id.
        hoder.playedText.setText(String.valueOf(model.p));
        hoder.wonText.setText(String.valueOf(model.w));
        hoder.lostText.setText(String.valueOf(model.l));
        hoder.noResultText.setText(String.valueOf(model.nr));
        hoder.pointsText.setText(String.valueOf(model.pts));
        // nrr is already text and is shown as given.
        hoder.netRunRateText.setText(model.nrr);
    }

    // method override to create the viewholder
    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create the layout inflater
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_point_table, parent, false);
        return new MyHoder(view);
    }

    // my holder class
    class MyHoder extends RecyclerView.ViewHolder {
        final TextView teamName;
        final TextView playedText;
        final TextView wonText;
        final TextView lostText;
        final TextView noResultText;
        final TextView pointsText;
        final TextView netRunRateText;
        final TextView groupNameText;

        private MyHoder(@NonNull View itemView) {
            super(itemView);
            teamName = itemView.findViewById(R.id.team);
            playedText = itemView.findViewById(R.id.p);
            wonText = itemView.findViewById(R.id.w);
            lostText = itemView.findViewById(R.id.l);
            noResultText = itemView.findViewById(R.id.nr);
            pointsText = itemView.findViewById(R.id.pts);
            netRunRateText = itemView.findViewById(R.id.nrr);
            groupNameText = itemView.findViewById(R.id.group_name);
        }
    }
}
