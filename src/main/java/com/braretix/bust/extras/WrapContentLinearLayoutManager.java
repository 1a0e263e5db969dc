package com.braretix.bust.extras;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical layout manager for the scorecards' lists. Their loaders empty the list an adapter
 * still shows before the new adapter arrives, so a layout pass in between can find fewer items
 * than the adapter announced: that pass is dropped instead of ending the app, and the next
 * adapter lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("Scorecard", "Layout skipped while the list is reloaded", e);
        }
    }
}
