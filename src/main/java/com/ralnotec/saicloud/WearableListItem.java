/*
 * Holds one job's timestamp, color and image, as built by InitialActivity.initJobList and bound to
 * a row by Adapter.
 */
package com.ralnotec.saicloud;

import android.graphics.drawable.Drawable;

public class WearableListItem {
    String timestamp;
    Drawable image;
    String color;

    WearableListItem() {
        timestamp = "";
        image = null;
    }

    WearableListItem(String time, Drawable img, String color) {
        timestamp = time;
        image = img;
        // The image is null when decoding failed or no image index matched, so bounds are only set
        // on a real drawable.
        if(img != null) {
            image.setBounds(0, 0, 60, 60);
        }
        this.color = color;
    }

    String getTimestamp(){
        return timestamp;
    }

    Drawable getImage(){
        return image;
    }

    String getColor() {
        return color;
    }
}
