/*
 * Turns a list of ball models into chips. Each holder inflates recycler_l6b once, and binding
 * writes the model's value into its ball text. The list is kept by reference, so the rows follow
 * the caller's list after a notify call.
 */
package com.braretix.bust.l6b_utilities;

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
 * Shows each ball of the last-six-balls strip as one small chip.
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
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_l6b, viewGroup, false);
        return new MyHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder b, int i) {
        // A null value shows as an empty chip, since TextView.setText treats null as empty text.
        b.ball.setText(list.get(i).value);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHoder extends RecyclerView.ViewHolder {
        final TextView ball;

        MyHoder(@NonNull View itemView) {
            super(itemView);
            ball = itemView.findViewById(R.id.ball);
        }
    }
}
