package com.ralnotec.saicloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Activity that is displayed immediately upon application load. It shows a loading screen
 * while the activity waits for the job list to arrive from the connected node.
 */
public class InitialActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener {

    private GoogleApiClient mGoogleApiClient;
    private String nodeID;
    /**
     * Fixed at 10 slots and published through ListMacro.items in onCreate, before any message
     * fills it. initJobList writes by job index, so an eleventh job would overflow.
     */
    private WearableListItem[] items = new WearableListItem[10];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_screen);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Wearable.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
        //Share our list of items with the other activities
        ListMacro.items = items;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Connect to the GoogleApiClient service
        mGoogleApiClient.connect();
    }

    /**
     * Registering the listener on connect is paired with removal in onPause, so messages arrive
     * only while resumed.
     */
    @Override
    public void onConnected(Bundle bundle) {
        //Set up a MessageListener to listen for incoming messages
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
        retrieveDeviceNode();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        //Clean up by deleting the listener
        Wearable.MessageApi.removeListener(mGoogleApiClient, this);
        // After this, onResume's connect() triggers onConnected again, which re-adds the listener
        // and asks for the data again.
        mGoogleApiClient.disconnect();
    }

    /**
     *A helper function to send a message to the connected node.
     * @param path A unique string to identify the meaning of the message
     */
    private void sendMessage(String path) {
        Log.d("HelloWorldWear", "InitialActivity.sendMessage ");
        // No payload is sent; the receiver tells requests apart only by the path.
        Wearable.MessageApi.sendMessage(mGoogleApiClient, nodeID, path, null);
    }

    /**
     * A method that is called when a message is received from the connected node
     * @param messageEvent The event contains the nodeID of the sender, a unique path String, and
     *                     the body of the message received
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        //Retrieve the nodeID of the sender
        nodeID = messageEvent.getSourceNodeId();
        //Check the path to tell which kind of message this is
        if (messageEvent.getPath().contains("/joblist")) {
            //Extract the path and the drawables list
            String path = messageEvent.getPath();
            // Drops the first 8 characters, the length of "/joblist". This assumes the path starts
            // with it, even though the check above accepts it anywhere. Example:
            // "/joblist10:30!blue*11:00!green" becomes "10:30!blue*11:00!green".
            path = path.substring(8);
            List<Drawable> drawable_list = getDrawableList(messageEvent.getData());
            //Fill our list of items with the jobs
            initJobList(path, drawable_list);
            // Every job-list message starts MainActivity again.
            startActivity(new Intent(this, MainActivity.class));
        } else if(messageEvent.getPath().contains("/loggedOut")) {
            startActivity(new Intent(this, LoggedOutActivity.class));
        }
    }

    /**
     * A method to read in a list of bytes and create Drawable objects from the result.
     * @param data A byte[] that contains a serialized list of image byte arrays to be converted
     *             into Drawables.
     * @return A List object that contains all the Drawables.
     */
    private List<Drawable> getDrawableList(byte[] data) {
        List<Drawable> drawable_list = new ArrayList<Drawable>();
        try {
            //Read the byte array
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            // Only ArrayList and byte[] may be deserialized. Any other class in the stream throws
            // InvalidClassException, an IOException, and the list stays empty.
            ObjectInputStream is = new ObjectInputStream(in) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!ArrayList.class.getName().equals(name)
                            && !byte[].class.getName().equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in image list");
                    }
                    return super.resolveClass(desc);
                }
            };
            //Convert the byte array to a list of byte arrays
            List<byte[]> img_list = (ArrayList<byte[]>)is.readObject();
            //Convert the list of byte arrays to a list of Drawables
            convertBytesToDrawables(img_list, drawable_list);
        } catch (IOException e) {
            Log.d("HelloWorldWear", "InitialActivity.getDrawableList IOException:" + e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.d("HelloWorldWear", "InitialActivity.getDrawableList ClassNotFoundException:" + e.getMessage());
        }
        // Empty if reading failed. Otherwise it has one entry per received byte array.
        return drawable_list;
    }

    /**
     * A method to convert a List of byte arrays to a List of Drawables
     * @param byte_list The list of byte arrays derived from the data sent in the message.
     * @param drawable_list The list to which the completed Drawables will be added.
     */
    private void convertBytesToDrawables(List<byte[]> byte_list, List<Drawable> drawable_list) {
        for(byte[] data : byte_list) {
            try {
                Drawable d = Drawable.createFromStream(new ByteArrayInputStream(data), "articleImage");
                drawable_list.add(d);
            } catch(Exception e) {
                Log.d("HelloWorldWear", "InitialActivity.convertBytesToDrawables Exception:" + e.getMessage());
                // A null placeholder keeps image i aligned with job i. WearableListItem accepts a
                // null image.
                drawable_list.add(null);
            }

        }
    }


    /**Search the connected nodes for a node ID and request the wear data from it. This runs on
     * a background thread, since it waits for the result.
     */
    private void retrieveDeviceNode() {
        // await() blocks until the node query finishes, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NodeApi.GetConnectedNodesResult result =
                        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                List<Node> nodes = result.getNodes();
                if (nodes.size() > 0) {
                    nodeID = nodes.get(0).getId();
                    // The node with id "cloud" is passed over whenever a second node exists.
                    if(nodeID.equalsIgnoreCase("cloud") && nodes.size() > 1) {
                        nodeID = nodes.get(1).getId();
                    }
                    sendMessage("/getWearData");
                } else {
                    // With no connected node, no request is sent, and the id stays empty until a
                    // message supplies the sender's id.
                    nodeID = "";
                }
            }
        }).start();
    }

    /*
    * Parses the jobs, separated by '*', each given as "timestamp!color", into our list of items.
    */
    private void initJobList(String path, List<Drawable> drawable_list) {
        Log.d("HelloWorldWear", "InitialActivity.initJobList ");
        // Example: "10:30!blue*11:00!green" yields two items: ("10:30", image 0, "blue") and
        // ("11:00", image 1, "green"). Each entry needs a '!', and job i takes the image at index
        // i, or none if the list has no image i. An empty path has no jobs, and the slots of an
        // earlier, longer list are emptied.
        Arrays.fill(items, null);
        String[] paths = path.isEmpty() ? new String[0] : path.split("\\*");
        for(int i = 0; i < paths.length; i++) {
            path = paths[i];
            String[] useful_info = path.split("!");
            String timestamp = useful_info[0];
            String color = useful_info[1];
            items[i] = new WearableListItem(timestamp, i < drawable_list.size() ? drawable_list.get(i) : null, color);
        }
    }
}
