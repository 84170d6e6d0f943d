/*
 * Shows the logged-in player's friends with their scores. When the view is created, it checks
 * connectivity and the login flag, then posts the device's stored IMEI to the friends endpoint
 * through JsonPostRequest. The callback parses the "users" array into FriendItem objects and binds
 * them through FriendScoreAdapter. The request runs on AsyncTask's serial executor, so it queues
 * behind any other serial tasks in the process. Without a network a toast appears. When logged
 * out, nothing is requested and the list stays empty.
 */
package com.zenrevo.bollyjolly.fragments;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrevo.bollyjolly.R;
import com.zenrevo.bollyjolly.adapters.FriendScoreAdapter;
import com.zenrevo.bollyjolly.models.AppState;
import com.zenrevo.bollyjolly.models.FriendItem;
import com.zenbeto.vardhamanutilitylibrary.network.JsonPostRequest;
import com.zenbeto.vardhamanutilitylibrary.callback.JsonCallback;
import com.zenbeto.vardhamanutilitylibrary.util.VUNetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends Fragment {

    /**
     * Filled from the "param1" and "param2" arguments in onCreate when arguments exist.
     */
    private String firstArg;
    private String secondArg;
    private SharedPreferences prefs;
    /**
     * Shared with the adapter, then cleared and refilled by each successful response.
     */
    ArrayList<FriendItem> friends = new ArrayList<>();
    ListView listView;
    FriendScoreAdapter adapter;

    public FriendsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_friends, container, false);
        listView = (ListView) rootView.findViewById(R.id.all_user_score);
        // prefs must be set before loadFriends runs, because that method reads the IMEI from it.
        prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // The login check runs only when online. Offline, the toast shows whether or not the user
        // is logged in.
        if (VUNetworkUtil.isNetworkAvailable(getActivity())) {
            if (AppState.loggedIn) {
                loadFriends();
            }
        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    public void loadFriends() {

        // A missing key gives "", which is still sent as the imei_number field.
        final String imeiNo = prefs.getString(AppState.imeiKey, "");
        // POSTs a single form field, imei_number, to the friends endpoint. onResult receives the
        // result code and the parsed JSON body.
        JsonPostRequest request =
                new JsonPostRequest(getActivity(), null, true,
                        "http://quiz-api.example/bollyjolly_app_admin/media_app/api/users/friend", "POST", new String[]{"imei_number"},
                        new String[]{imeiNo}, new JsonCallback() {

                    @Override
                    public void onResult(int resultCode, JSONObject response) {
                        Log.d("data1 ", "imei_number" + imeiNo);
                        // Only resultCode 1 is treated as success. Any other code just logs the
                        // IMEI.
                        if (resultCode == 1) {
                            Log.d("data on success ", "imei_number" + imeiNo);
                            if (resultCode == 1) {
                                // When the response has no "users" key, the existing list is left
                                // untouched and the IMEI is logged.
                                if (response.has("users")) {
                                    try {
                                        JSONArray friendslist = response.getJSONArray("users");
                                        // The list is cleared before refilling so repeated loads
                                        // do not duplicate friends.
                                        friends.clear();
                                        for (int i = 0; i < friendslist.length(); i++) {

                                            FriendItem friend = new FriendItem();
                                            JSONObject friendJson = friendslist.getJSONObject(i);
                                            friend.setName(friendJson.getString("name"));
                                            friend.setScore(friendJson.getString("score"));
                                            friend.setImage(friendJson.getString("image"));

                                            friends.add(friend);

                                            // After the last entry, the list view is bound to an
                                            // adapter over the full list. An empty array binds no
                                            // new adapter.
                                            adapter = new FriendScoreAdapter(getActivity(), friends);
                                            listView.setAdapter(adapter);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.d("missing", imeiNo);
                                }
                            }
                        } else {
                            Log.d("missing", imeiNo);
                        }
                    }
                });
        // The serial executor runs this request one at a time with other serial tasks.
        request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

}
