package com.ralnotec.saicloud;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Custom adapter class for WearableListView.
 *
 */
public final class Adapter extends WearableListView.Adapter {
    /**
     * Always the shared array passed in by MainActivity. Slots left unfilled by InitialActivity
     * are null, so rows must tolerate null entries.
     */
    private final Context mContext;
    private final LayoutInflater mInflater;
    private WearableListItem[] mDataList;
    
    // Provide a reference to the type of views you're using
    public static class ItemViewHolder extends WearableListView.ViewHolder {
        private TextView textView;
        private ImageView imageView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            // find the text view within the custom item's layout
            textView = (TextView) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public Adapter(Context context, WearableListItem[] dataSet) {
        mContext = context;
        // initialize the layoutInflater
        mInflater = LayoutInflater.from(context);
        mDataList = dataSet;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate our custom layout list_item.xml
        return new ItemViewHolder(mInflater.inflate(R.layout.list_item, null));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        TextView textView = itemHolder.textView;
        ImageView imageView = itemHolder.imageView;
        // Null slots are cleared, so that a recycled row shows no earlier job.
        if (mDataList[position] != null) {
            textView.setText(mDataList[position].getTimestamp());
            // Only "blue", in any letter case, maps to blue. Every other value, including unknown
            // ones, gets green.
            if (mDataList[position].getColor().equalsIgnoreCase("blue")) {
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
            } else {
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
            }
            imageView.setImageDrawable(mDataList[position].getImage());
        } else {
            textView.setText("");
            textView.setBackground(null);
            imageView.setImageDrawable(null);
        }

        // Set the tag of holder.itemView to the position
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Return the size of your dataset
        return mDataList.length;
    }
}
