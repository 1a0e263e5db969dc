/*
 * Binds a list of players to rows that show each player's name and a thumbnail, which Glide
 * fetches from a URL built from the player's id. Tapping a row starts the Players activity with
 * that id and name. onCreateViewHolder inflates the row layout, MyHoder caches its three views,
 * and onBindViewHolder then fills them from the list kept by the constructor.
 */
package com.braretix.bust.series_fragments.Squad_Details_Utilities;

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
    private final List<Model> list;
    private final Context context;

    // Constructor of the class
    public Adapter(List<Model> list, Context context) {
        // The list is kept as given, not copied, so later changes to it appear only after the
        // adapter is notified.
        this.list = list;
        this.context = context;
    }

    // method override to provide size of the data set
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        final Model model = list.get(position);

        // logo from ID of the Player
        try {
            // The id replaces the {id} placeholder; a null id makes replace throw, and the catch
            // then skips loading, so the view keeps whatever image it held before.
            Glide.with(context)
                    .load("http://i.cricketcb.com/stats/img/faceImages/{id}.jpg?p=thumb&d=high".replace("{id}", model.id))
                    .into(holder.logo);
        } catch (Exception ignore) {}

        // Click Listener of Main Layout
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Player Info Intent to open the player
                Intent intent = new Intent(context, Players.class);
                intent.putExtra("player_id", model.id);
                intent.putExtra("name", model.name);
                // NEW_TASK lets the activity start from a context that is not an Activity, which
                // would otherwise fail.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // name of the player
        holder.nameText.setText(model.name);
    }

    // method override to create the viewholder
    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_squad_detail, parent, false);
        return new MyHoder(view);
    }

    // my holder class
    class MyHoder extends RecyclerView.ViewHolder {
        final TextView nameText;     // player name
        final ImageView logo; // player image
        final RelativeLayout mainLayout; // main layout

        private MyHoder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            logo = itemView.findViewById(R.id.logo);
            mainLayout = itemView.findViewById(R.id.main_layout);
        }
    }
}
