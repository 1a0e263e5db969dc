/*
 * Shows a list of player rankings: each row gets its rank, name, country and points text and a
 * photo that Glide loads from a URL template with the row's id put in place of {id}. Tapping a row
 * opens the Players activity, with the player's id and name as extras. The adapter holds the
 * caller's list and reads it each time the RecyclerView asks for a count or a row.
 */
package com.braretix.bust.ranking_fragments.Default_Utilities;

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
import com.braretix.bust.Players;
import com.braretix.bust.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * The constructor stores the caller's list itself, not a copy, so changes to it show up only
     * after the RecyclerView is told to refresh.
     */
    private final List<Model> list;

    /**
     * Used to inflate rows, to give Glide a lifecycle and to start the Players activity.
     */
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
    public void onBindViewHolder(@NonNull MyHoder myHoder, int i) {

        // Declared final because the click listener below captures it.
        final Model model = list.get(i);

        myHoder.rank.setText(model.rank);
        myHoder.name.setText(model.name);
        myHoder.country.setText(model.country);
        myHoder.points.setText(model.points);
        try {

            // The model id replaces the {id} placeholder, so id 1413 gives a path ending in
            // 1413.jpg; a null id makes replace throw, which the catch below absorbs so the text
            // fields stay bound.
            Glide.with(context).load("http://i.cricketcb.com/stats/img/faceImages/{id}.jpg?p=thumb&d=high".replace("{id}" , model.id)).into(myHoder.photo);

        } catch (Exception ex) { }

        // A new listener is set on every bind and replaces the one a recycled holder carried, so a
        // tap always uses this row's model.
        myHoder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context , Players.class);

                intent.putExtra("player_id" , model.id);
                intent.putExtra("name" , model.name);
                // Starting an activity from a Context that is not an Activity requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            }
        });

    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Passing the parent with attach false lets the layout params resolve while leaving it to
        // the RecyclerView to add the view.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_ranking_default , viewGroup , false);

        return new MyHoder(view);
    }

    /**
     * Looks up each child view once per inflated row, so binding a row needs no findViewById
     * calls.
     */
    class MyHoder extends RecyclerView.ViewHolder {

        final TextView rank , name , country , points;
        final ImageView photo;
        final RelativeLayout main_layout;

        private MyHoder(@NonNull View itemView) {

            super(itemView);

            rank = itemView.findViewById(R.id.rank);
            name = itemView.findViewById(R.id.name);
            country = itemView.findViewById(R.id.country);
            points = itemView.findViewById(R.id.points);
            photo = itemView.findViewById(R.id.image);
            main_layout = itemView.findViewById(R.id.main_layout);
        }
    }
}
