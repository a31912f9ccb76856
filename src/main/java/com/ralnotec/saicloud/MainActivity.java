package com.ralnotec.saicloud;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.util.Log;

/**Main activity that populates a list of jobs with photos attached for the user to see on the wrist.
 *
 * <p>It simply generates a WearableListView dynamically for a list of WearableListItems */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("HelloWorldWear", "MainActivity.onCreate");
        super.onCreate(savedInstanceState);
        // Recreated after the process ended, before InitialActivity ran: back to it, which asks again.
        if (ListMacro.items == null) {
            finish();
            return;
        }
        setContentView(R.layout.list_view);

        // Get the list component from the layout of the activity
        WearableListView listView = (WearableListView) findViewById(R.id.wearable_list);
        // The adapter holds the shared array itself, not a copy. This relies on InitialActivity
        // having assigned ListMacro.items first.
        Adapter a = new Adapter(this, ListMacro.items);
        // Assign an adapter to the list
        listView.setAdapter(a);
    }
}
