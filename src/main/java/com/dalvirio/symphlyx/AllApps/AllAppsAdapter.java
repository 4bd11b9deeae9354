/*
 * Binds a list of AllAppsInfo entries to rows of an inflated layout, showing each app's name and
 * icon and tinting a badge with the icon's dominant color when NotificationListener reports a
 * count other than -1. Taps and long presses go to an ItemClickListener with the row's current
 * adapter position. The caller's list is held by reference, so clear, removeAt and addAt mutate
 * it, while refresh, filterList and updateRecents swap in another. getSectionName supplies the
 * capital letter shown by the fast-scroll bar.
 */
package com.dalvirio.symphlyx.AllApps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.symphlyx.Notifications.NotificationListener;
import com.dalvirio.symphlyx.R;
import com.dalvirio.symphlyx.Utils.ColorProvider;
import com.dalvirio.symphlyx.Utils.Utilities;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class AllAppsAdapter extends RecyclerView.Adapter<AllAppsAdapter.MyViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private List<AllAppsInfo> allAppsInfo;
    private Context mContext;
    private List<AllAppsInfo> mDataSet;
    private Drawable mDrawableBody;
    /**
     * Layout resource id inflated for every row.
     */
    int res;

    private int badgedPosition;
    private Drawable wrappedBody;

    ItemClickListener clickListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView name;
        View badge;

        MyViewHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.app_title);
            this.appIcon = view.findViewById(R.id.app_icon);
            this.badge = view.findViewById(R.id.badge_color);
        }
    }

    public AllAppsAdapter(Context context, List<AllAppsInfo> dataSet, ItemClickListener listener, int layoutId) {
        this.mContext = context;
        this.mDataSet = dataSet;
        this.clickListener = listener;
        this.res = layoutId;
    }

    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        final View v = LayoutInflater.from(mContext).inflate(res, null);
        final MyViewHolder mvh = new MyViewHolder(v);
        // Both listeners ask the holder for its adapter position at click time, so a row that
        // shifted after a removal reports its current index, not the one it was bound at.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickListener.onItemClick(v, mvh.getAdapterPosition());
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                clickListener.onItemLongClick(v, mvh.getAdapterPosition());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return mvh;
    }

    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.name.setText(mDataSet.get(position).getName());
        holder.appIcon.setImageDrawable(mDataSet.get(position).getIcon());

        // notification badge takes the dominant color of the app icon
        final Drawable originalBody = holder.appIcon.getDrawable();
        // The drawable is read back from the ImageView and turned into a bitmap so ColorProvider
        // can pick its dominant color; this runs on every bind, even when the badge ends up
        // transparent.
        int dominantColor = ColorProvider.getDominantColor(Utilities.convertDrawableToBitmap(originalBody));

        // Only a count of -1 leaves the badge transparent; any other value, including 0, paints it
        // with the icon's color.
        if(NotificationListener.getNotificationCount(mContext , mDataSet.get(position).getPackage()) != -1) {
            NotificationListener.getNotificationCount(mContext, mDataSet.get(position).getPackage());
            holder.badge.setBackgroundColor(dominantColor);
        } else {
            // Clears a tint left from an earlier bind.
            holder.badge.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.name.setMaxLines(1);
    }

    // For section letter in header
    public String getFirstLetter(int position) {
        return mDataSet.get(position).getName().substring(0, 1);
    }

    public String getTitle(int position) {
        return mDataSet.get(position).getName();
    }

    // Getting package ID of current position item
    public String getPackageID(int position) {
        return mDataSet.get(position).getPackage();
    }

    // Clear method
    public void clear() {
        // Removing index 0 oldSize times empties the caller's list in place, then one range
        // notification follows; for 3 items that is three removals and notifyItemRangeRemoved(0,
        // 3), while an empty list sends nothing.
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

        // The new list is kept by reference, not copied, and every row is rebound.
        this.mDataSet = dataSet;

        notifyDataSetChanged();
    }

    // For removing at position
    public void removeAt(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from position onward, whose indices each dropped by one.
        notifyItemRangeChanged(position, mDataSet.size());
    }

    // Adding app at the end
    public void addAt(String name, Drawable icon, String packageName) {
        // Appends after the last item, then rebinds every row rather than signalling one
        // insertion.
        mDataSet.add(mDataSet.size(), new AllAppsInfo(name, icon, packageName));
        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    public int getItemCount() {
        return this.mDataSet.size();
    }

    @NonNull
    public String getSectionName(int position) {
        // A name "maps" yields "M"; an empty name makes substring throw.
        return this.mDataSet.get(position).getName().toUpperCase().substring(0, 1);
    }

    public void filterList(List<AllAppsInfo> filteredList) {
        mDataSet = filteredList;
        notifyDataSetChanged();
    }

    public void updateRecents(List<AllAppsInfo> dataSet) {
        mDataSet = dataSet;
        notifyDataSetChanged();
    }
}
