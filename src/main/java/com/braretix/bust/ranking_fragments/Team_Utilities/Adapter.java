/*
 * Shows team rankings in the ranking_team layout: rank, name, rating, a labelled match count and
 * points as text, plus a flag image. Glide loads the flag from the ImageUrls.Flags_IMG_2 template
 * with the team id in place of {id}. The list is read each time the RecyclerView asks for a count
 * or a row.
 */
package com.braretix.bust.ranking_fragments.Team_Utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.braretix.bust.R;
import com.braretix.bust.extras.ImageUrls;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * The constructor stores the caller's list itself, not a copy; changes to it show only after a
     * refresh.
     */
    private final List<Model> list;

    private final Context context;

    public Adapter(List<Model> list , Context context) {

        this.list = list;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Adapter.MyHoder myHoder, int i) {

        Model model = list.get(i);

        myHoder.rank.setText(model.rank);
        myHoder.name.setText(model.name);
        myHoder.ratings.setText(model.ratings);
        // A count of "32" shows as "Matches : 32"; a null count shows as "Matches : null".
        myHoder.matches.setText("Matches : " + model.matches);
        myHoder.points.setText(model.points);

        try {

            // A null id makes replace throw; the catch lets the text fields stay bound without a
            // flag.
            Glide.with(context).load(ImageUrls.Flags_IMG_2.replace("{id}" , model.id)).into(myHoder.flag);

        } catch (Exception ex) { }

    }

    @NonNull
    @Override
    public Adapter.MyHoder onCreateViewHolder(@NonNull ViewGroup viewGroup,  int i) {

        // Attach is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_ranking_team, viewGroup , false);

        return new MyHoder(view);
    }

    class MyHoder extends RecyclerView.ViewHolder {

        final TextView rank , name , ratings , matches , points;
        final ImageView flag;

        private MyHoder(@NonNull View itemView) {

            super(itemView);

            rank = itemView.findViewById(R.id.rank);
            name = itemView.findViewById(R.id.name);
            ratings = itemView.findViewById(R.id.ratings);
            matches = itemView.findViewById(R.id.matches);
            points = itemView.findViewById(R.id.points);
            flag = itemView.findViewById(R.id.image);

        }
    }
}
