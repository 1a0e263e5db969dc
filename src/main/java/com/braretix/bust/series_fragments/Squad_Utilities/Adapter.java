/*
 * Binds a list of teams to rows that show a team name and a logo. Glide loads the logo from the
 * ImageUrls.Flags_IMG_2 template, with the team id put in for {id}. Tapping a row opens
 * Squad_Details and passes the team id, name and series id. The adapter keeps the given list and
 * context, onCreateViewHolder inflates the row, and MyHoder caches its views for onBindViewHolder.
 */
package com.braretix.bust.series_fragments.Squad_Utilities;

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
import com.braretix.bust.Squad_Details;
import com.braretix.bust.extras.ImageUrls;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {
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
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        final Model model = list.get(position);
        // Team name
        holder.teamText.setText(model.team);
        // Loading is guarded because a null id makes replace throw; the catch skips the logo, and
        // the row still gets its name and click listener.
        try {
            // load logo
            Glide.with(context).load(ImageUrls.Flags_IMG_2.replace("{id}", model.id)).into(holder.logo);
        } catch (Exception ignore) {}

        // on click show the details
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Intent for squad details activity
                Intent intent = new Intent(context, Squad_Details.class);
                intent.putExtra("id", model.id);
                intent.putExtra("name", model.team);
                // series_id is passed as stored; Model gives it no default, so it may be null.
                intent.putExtra("series_id", model.series_id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    // method override to create the viewholder
    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_squad, parent, false);
        return new MyHoder(view);
    }

    // my holder class
    class MyHoder extends RecyclerView.ViewHolder {
        final TextView teamText;   // Team text
        final ImageView logo;      // Team logo
        final RelativeLayout mainLayout; // Main Layout

        MyHoder(@NonNull View itemView) {
            super(itemView);
            teamText = itemView.findViewById(R.id.team);
            logo = itemView.findViewById(R.id.logo);
            mainLayout = itemView.findViewById(R.id.main_layout);
        }
    }
}
