/*
 * Lists notification messages, and when the list is null or empty it shows one tall placeholder
 * row. getCount, getView and isEnabled all branch on that same empty test, so the single row at
 * position 0 is both the "no messages" view and unclickable. Rows whose link is empty are also
 * disabled, which stops MessagesLV from reacting to taps on them.
 */
package com.ralnotec.saicloud.afterlogin;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotec.saicloud.R;
import com.ralnotec.saicloud.apis.ImageLoader;

import java.util.ArrayList;

public class MessagesAdapter extends ArrayAdapter<MessageObject>{
    private Context context;
    private ArrayList<MessageObject> arrayOfMessages;
    public MessagesAdapter(Context context, ArrayList<MessageObject> arrayOfMessages) {
        super(context, R.layout.message_row, arrayOfMessages );
        this.context = context;
        this.arrayOfMessages = arrayOfMessages;
    }

    @Override
    public int getCount() {
        int count;
        // Returns 1 when there are no messages, so the ListView asks getView for exactly one
        // placeholder row.
        if(arrayOfMessages == null || arrayOfMessages.size() == 0){
            count = 1;
        }else{
            count = arrayOfMessages.size();
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call inflates a new row.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        if(arrayOfMessages == null || arrayOfMessages.size() == 0){
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int screenHeight = size.y;
            // The placeholder takes four fifths of the screen height, dividing first in integers:
            // 1920 gives 1920/5 = 384, times 4 = 1536; 1921 also gives 1536.
            int rowHeight = (screenHeight/5)*4;

            rowView = inflater.inflate(R.layout.message_no_messages, parent, false);
            RelativeLayout rl = (RelativeLayout)rowView.findViewById(R.id.messages_no_messages_layout);
            ViewGroup.LayoutParams params = rl.getLayoutParams();
            params.height = rowHeight;

            TextView label = (TextView)rowView.findViewById(R.id.messages_no_messages_label);

            label.setText(R.string.stringMessagesNoMessages);

        }else {
            rowView = inflater.inflate(R.layout.message_row, parent, false);
            MessageObject object = arrayOfMessages.get(position);
            ImageView thumb = (ImageView) rowView.findViewById(R.id.message_row_thumb);
            // An empty icon URL falls back to the launcher icon; any other value is loaded into
            // the thumbnail by ImageLoader.
            if (object.getIconUrl().equals("")) {
                thumb.setImageResource(R.drawable.ic_launcher);
            } else {
                new ImageLoader(context).DisplayImage(object.getIconUrl(), thumb);
            }

            TextView title = (TextView) rowView.findViewById(R.id.message_row_title);
            TextView body = (TextView) rowView.findViewById(R.id.message_row_body);
            TextView timestamp = (TextView) rowView.findViewById(R.id.message_row_timestamp);

            title.setText(object.getTitle());
            body.setText(object.getBody());
            timestamp.setText(object.getTimestamp());
        }
        return rowView;
    }

    @Override
    public boolean isEnabled(int position) {
        if(arrayOfMessages == null || arrayOfMessages.size() == 0){
            return false;
        }else{
            // Only messages with a non-empty link can be clicked; the placeholder row is disabled
            // as well, so onListItemClick in MessagesLV never sees it.
            String response = arrayOfMessages.get(position).getResponse();
            if(response.equals("")){
                return false;
            }else {
                return true;
            }
        }
    }


}
