/*
 * Shows every user's score on the global leaderboard. When the view is created and the device is
 * online, it sends a GET to the users score endpoint. The callback parses the "users" array into
 * UserItem objects and binds them through UserScoreAdapter. Unlike the friends screen, this needs
 * no login. Offline, a toast appears and the list stays empty.
 */
package com.zenrevo.bollyjolly.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrevo.bollyjolly.R;
import com.zenrevo.bollyjolly.adapters.UserScoreAdapter;
import com.zenrevo.bollyjolly.models.UserItem;
import com.zenbeto.vardhamanutilitylibrary.network.JsonPostRequest;
import com.zenbeto.vardhamanutilitylibrary.callback.JsonCallback;
import com.zenbeto.vardhamanutilitylibrary.util.VUNetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreFragment extends Fragment {

    private String firstArg;
    private String secondArg;
    ListView listView;

    /**
     * Shared with the adapter, then cleared and refilled on each successful response.
     */
    ArrayList<UserItem> users = new ArrayList<UserItem>();
    UserScoreAdapter adapter;

    public ScoreFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_all_user, container, false);

        // listView must be assigned before loadScores runs, because the callback binds the adapter
        // to it.
        listView = (ListView) rootView.findViewById(R.id.all_user_score);

        /**
         * API CALL FOR USERS
         */
        if (VUNetworkUtil.isNetworkAvailable(getActivity())) {
            loadScores();
        }
        else {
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

    public void loadScores() {
        // A GET with no form fields, so this uses the constructor without name and value arrays.
        JsonPostRequest getScoresRequest =
                new JsonPostRequest(getActivity(), null, true, "http://quiz-api.example/bollyjolly_app_admin/media_app/api//users/score", "GET", new JsonCallback() {

                    @Override
                    public void onResult(int resultCode, JSONObject response) {

                        // Only resultCode 1 is parsed. Any other code leaves the list as it was,
                        // without logging.
                        if (resultCode == 1) {
                            try {
                                // A missing "users" key throws JSONException here, before the
                                // clear. The catch below absorbs it, so the old list stays.
                                JSONArray usersRes = response.getJSONArray("users");
                                users.clear();
                                for (int i = 0; i < usersRes.length(); i++) {

                                    JSONObject userJSON = usersRes.getJSONObject(i);

                                    UserItem user = new UserItem();

                                    Log.d("user Name", userJSON.getString("name"));

                                    user.setName(userJSON.getString("name"));
                                    user.setScore(userJSON.getString("score"));
                                    user.setImage(userJSON.getString("image"));

                                    users.add(user);

                                    // After the last entry, the view is bound to an adapter over
                                    // the full list. An empty array binds no new adapter.
                                    adapter = new UserScoreAdapter(getActivity(), users);
                                    listView.setAdapter(adapter);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        getScoresRequest.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

}
