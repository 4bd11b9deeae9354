/*
 * Binds a list of AllAppsInfo entries to rows showing only name and icon, with no badge or section
 * letters, and forwards taps and long presses to an ItemClickListener using the row's adapter
 * position at click time. The list is held by reference, so clear and removeAt change the caller's
 * list, while refresh replaces it and rebinds everything.
 */
package com.dalvirio.symphlyx.AllApps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.symphlyx.R;

import java.util.List;

public class AllAppsRecentsAdapter extends RecyclerView.Adapter<AllAppsRecentsAdapter.MyViewHolder> {
    private Context mContext;
    private List<AllAppsInfo> mDataSet;
    /**
     * Layout resource id inflated for each row.
     */
    int res;

    ItemClickListener clickListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView name;

        MyViewHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.app_title);
            this.appIcon = view.findViewById(R.id.app_icon);
        }
    }

    public AllAppsRecentsAdapter(Context context, List<AllAppsInfo> dataSet, ItemClickListener listener, int layoutId) {
        this.mContext = context;
        this.mDataSet = dataSet;
        this.clickListener = listener;
        this.res = layoutId;
    }

    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        final View v = LayoutInflater.from(mContext).inflate(res, null);
        final MyViewHolder mvh = new MyViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is looked up when the click happens, so it follows rows that moved
                // after a removal.
                clickListener.onItemClick(v, mvh.getAdapterPosition());
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                clickListener.onItemLongClick(v, mvh.getAdapterPosition());
                // Returning false means this listener does not consume the long press.
                return false;
            }
        });
        return mvh;
    }

    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.name.setText(mDataSet.get(position).getName());
        holder.appIcon.setImageDrawable(mDataSet.get(position).getIcon());
        // Names are cut to a single line.
        holder.name.setMaxLines(1);
    }

    // Getting package ID of current position item
    public String getPackageID(int position) {
        return mDataSet.get(position).getPackage();
    }

    // Clear method
    public void clear() {
        // Empties the caller's list by repeatedly removing the head, then sends one range-removed
        // notification; an empty list sends nothing.
        final int oldSize = mDataSet.size();
        if (oldSize > 0) {
            for (int i = 0; i < oldSize; i++) {
                mDataSet.remove(0);
            }
            notifyItemRangeRemoved(0, oldSize);
        }
    }

    // Refreshing data
    public void refresh(List<AllAppsInfo> dataSet) {

        this.mDataSet = dataSet;

        notifyDataSetChanged();
    }

    // For removing at position
    public void removeAt(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
        // Rows from position to the end are rebound because each shifted down one index; removing
        // row 2 of 6 leaves rows 2 to 4 holding the former rows 3 to 5.
        notifyItemRangeChanged(position, mDataSet.size());
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        // A distinct view type per position means holders are recycled only for the same position.
        return position;
    }

    public int getItemCount() {
        return this.mDataSet.size();
    }
}
