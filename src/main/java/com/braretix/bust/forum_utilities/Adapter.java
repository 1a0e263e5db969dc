package com.braretix.bust.forum_utilities;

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
 * Lists the forum posts, one row each with the poster's name, the comment and its time.
 */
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
        holder.name.setText(model.getName());
        holder.comment.setText(model.getComment());
        holder.time.setText(model.getTime());
    }

    // method override to create the viewholder
    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_forum, parent, false);
        return new MyHoder(view);
    }

    // my holder class
    class MyHoder extends RecyclerView.ViewHolder {
        final TextView name;    // Poster's name
        final TextView comment; // Comment text
        final TextView time;    // Time of the post

        MyHoder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            comment = itemView.findViewById(R.id.comment);
            time = itemView.findViewById(R.id.time);
        }
    }
}
