/*
 * Fetches the category list with a GET while a progress dialog shows. Each entry becomes a
 * CategoryItem, and SongsAdapter shows the list. Without a connection it shows a toast and stays
 * open with an empty list.
 */
package com.zenrevo.bollyjolly;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.zenbeto.vardhamanutilitylibrary.callback.JsonCallback;
import com.zenbeto.vardhamanutilitylibrary.network.JsonPostRequest;
import com.zenbeto.vardhamanutilitylibrary.util.VUNetworkUtil;
import com.zenrevo.bollyjolly.adapters.SongsAdapter;
import com.zenrevo.bollyjolly.models.CategoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the song categories; a tap on one opens PlayMode for it.
 */
public class new_category_songs extends AppCompatActivity {

    ListView categoryList;
    ArrayList<CategoryItem> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        categoryList = (ListView) findViewById(R.id.category_list);
        if (VUNetworkUtil.isNetworkAvailable(this)) {
            loadCategories();
        } else {
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    void loadCategories() {
        new JsonPostRequest(this, null, true,
                "http://quiz-api.example/bollyjolly_app_admin/media_app/api/songs/category", "GET",
                new JsonCallback() {
                    @Override
                    public void onResult(int resultCode, JSONObject response) {
                        // A failed request gives code 0 and a null response; resultCode is checked
                        // first, so has is never called on null. A reply without "categories" also
                        // leaves the list empty.
                        if (resultCode != 1 || !response.has("categories")) {
                            return;
                        }
                        try {
                            JSONArray list = response.getJSONArray("categories");
                            // Each entry must hold id, name, count and update. If one is missing,
                            // getString throws, the loop stops there and no adapter is set.
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject categoryJSON = list.getJSONObject(i);
                                CategoryItem item = new CategoryItem();
                                item.setId(categoryJSON.getString("id"));
                                item.setSongName(categoryJSON.getString("name"));
                                // The song count goes into category and the name into songName.
                                item.setCategory(categoryJSON.getString("count"));
                                item.setUpdateFlag(categoryJSON.getString("update"));
                                categories.add(item);
                            }
                            // The adapter is set once, after the whole list has been parsed.
                            categoryList.setAdapter(new SongsAdapter(new_category_songs.this, categories));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy. The ListView is an AdapterView, so ActivityCleaner
        // releases its rows' drawables but does not remove the rows.
        ActivityCleaner.cleanUp(this);
    }
}
