package com.ralnotec.saicloud;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The layout for each item in the Wearable list. Multiple WearableListItems can redundantly
 * use this layout.
 */
public class WearableListItemLayout extends LinearLayout
        implements WearableListView.OnCenterProximityListener {

    private ImageView mImage;
    private TextView mName;
    /**
     * Despite its name, this alpha fades both the text and the image.
     */
    private final float mFadedTextAlpha;

    public WearableListItemLayout(Context context) {
        this(context, null);
    }

    public WearableListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Non-centered rows are drawn at half opacity.
        mFadedTextAlpha = 0.5f;
    }

    // Get reference to the icon and text view.
    // This is called after inflating the layout from XML.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both ids must exist in the inflated item layout. Otherwise these stay null and the
        // proximity callbacks below throw.
        mImage = (ImageView) findViewById(R.id.image);
        mName = (TextView) findViewById(R.id.name);
    }

    /**
     * The list calls this when the row reaches the center. Only that row is fully opaque.
     */
    @Override
    public void onCenterPosition(boolean animate) {
        mName.setAlpha(1f);
        mImage.setAlpha(1f);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        mImage.setAlpha(mFadedTextAlpha);
        mName.setAlpha(mFadedTextAlpha);
    }

}
