/*
 * Stand-in for WearableListView of the Android Wear support library: a plain vertical list that
 * creates and binds a row for every item of its adapter. The first row counts as the centred one.
 */

package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WearableListView extends LinearLayout {

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Implemented by row views that look different in the centre. */
    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
            if (holder.itemView instanceof OnCenterProximityListener) {
                OnCenterProximityListener row = (OnCenterProximityListener) holder.itemView;
                if (position == 0) {
                    row.onCenterPosition(false);
                } else {
                    row.onNonCenterPosition(false);
                }
            }
        }
    }
}
