/*
 * Fetches "messages" with the token and account id stored in preferences, parses the reply into
 * MessageObject items and shows them through MessagesAdapter. A shared flag,
 * IS_READY_TO_UPDATE_MESSAGES, makes creating the view, onPause and onResume start at most one
 * fetch until a reply has arrived. Tapping a message with a link opens it with an ACTION_VIEW
 * intent.
 */
package com.ralnotec.saicloud.afterlogin;

import android.app.ListFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralnotec.saicloud.apis.GetGenericData;
import com.ralnotec.saicloud.apis.MyFlexiMacros;
import com.ralnotec.saicloud.apis.ResultsListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesLV extends ListFragment implements ResultsListener{
    private Context context;
    private GetGenericData task;
    private ArrayList<MessageObject> arrayOfMessages;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = inflater.getContext();

        // Locks the host activity to portrait for as long as it lives, not just while this tab is
        // shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        preferences = context.getSharedPreferences("com.ralnotec.myflexi", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        String accountId = preferences.getString("accountId", null);
        // The flag is cleared before fetching, so recreating the view does not fetch again.
        // onPause re-arms it only if no result has arrived, and onResume then fetches again.
        if(MyFlexiMacros.IS_READY_TO_UPDATE_MESSAGES){
            MyFlexiMacros.IS_READY_TO_UPDATE_MESSAGES = false;
            task = new GetGenericData(context);
            task.setOnResultsListener(this);
            task.execute("messages", token, accountId);
        }

        // The ListFragment's default view is returned; the adapter is set only once the reply
        // arrives, so the list stays empty until then.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResultsSucceeded(String result) {
        // The language code, for example "de", is used as the key into each notification's content
        // object.
        String lang = Locale.getDefault().getLanguage();


        arrayOfMessages = new ArrayList<MessageObject>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("notifications");
            // Each notification must carry id, timestamp and content, and the chosen language
            // block must have title, body, icon and link; a missing key throws and ends the loop.
            for (int i = 0; i < jsonArray.length(); i++) {
                MessageObject object = new MessageObject();
                JSONObject notification = jsonArray.getJSONObject(i);
                object.setId(notification.getString("id"));
                object.setTimestamp(HelperMethods.convertTimestampToLocalTime(notification.getString("timestamp"), MyFlexiMacros.ACCOUNT_REGION));
                JSONObject content = notification.getJSONObject("content");
                // Use the device language if available, otherwise fall back to English
                if(content.has(lang)) {
                    JSONObject objectInLang = content.getJSONObject(lang);
                    object.setTitle(objectInLang.getString("title"));
                    object.setBody(objectInLang.getString("body"));
                    object.setIconUrl(objectInLang.getString("icon"));
                    object.setResponse(objectInLang.getString("link"));

                }else{
                    JSONObject objectInLang = content.getJSONObject("en");
                    object.setTitle(objectInLang.getString("title"));
                    object.setBody(objectInLang.getString("body"));
                    object.setIconUrl(objectInLang.getString("icon"));
                    object.setResponse(objectInLang.getString("link"));
                }
                arrayOfMessages.add(object);

            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        // Runs even after a JSONException, so messages parsed before the error are still shown;
        // with none, the adapter's placeholder row appears.
        setListAdapter(new MessagesAdapter(context, arrayOfMessages));

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // position indexes arrayOfMessages directly; this is reached only for enabled rows, which
        // the adapter limits to real messages with a link.
        MessageObject object = arrayOfMessages.get(position);
        String response = object.getResponse();
        if(!response.equals("")){
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // No installed app opens this link.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(task!= null)
            task.cancel(true);
        // A null list means no reply has been handled yet, so the fetch cancelled above still
        // needs to run.
        if(arrayOfMessages == null){
            MyFlexiMacros.IS_READY_TO_UPDATE_MESSAGES = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts again the fetch that onPause cancelled before its result arrived.
        if(arrayOfMessages == null && MyFlexiMacros.IS_READY_TO_UPDATE_MESSAGES){
            MyFlexiMacros.IS_READY_TO_UPDATE_MESSAGES = false;
            task = new GetGenericData(context);
            task.setOnResultsListener(this);
            // Reuses the preferences and context captured in onCreateView, so a fresh token or
            // account id stored since then is still picked up.
            task.execute("messages", preferences.getString("token", null), preferences.getString("accountId", null));
        }
    }
}
