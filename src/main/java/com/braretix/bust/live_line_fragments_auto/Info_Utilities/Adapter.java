/*
 * Binds a list of key/value Model rows to a RecyclerView, one row per entry. Each row is inflated
 * from the recycler_info layout, and MyHoder looks up its key and value TextViews once, when the
 * row is created.
 */
package com.braretix.bust.live_line_fragments_auto.Info_Utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braretix.bust.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * Held by reference, not copied, so after the caller changes this list the adapter must be
     * notified.
     */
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

    @Override
    public void onBindViewHolder(final @NonNull MyHoder holder, int position) {

        final Model model = list.get(position);

        holder.keyText.setText(model.key);

        holder.valueText.setText(model.value);
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_info, parent, false);

        return new MyHoder(itemView);
    }


    class MyHoder extends RecyclerView.ViewHolder {

        final TextView keyText, valueText;

        private MyHoder(@NonNull View itemView) {
            super(itemView);

            keyText = itemView.findViewById(R.id.key);

            valueText = itemView.findViewById(R.id.value);
        }
    }

}
