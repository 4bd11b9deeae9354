package com.dalvirio.symphlyx.AllApps;

import android.view.View;

/**
 * Receives taps and long presses on the rows of both app lists; the position may be
 * RecyclerView.NO_POSITION (-1) while a row is going away.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
