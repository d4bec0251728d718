/*
 * Lists past games in a two-column grid. onCreate prepares the RecyclerView and calls
 * getRecordGames, which requests the games with no parameters, turns each entry into a
 * RecordGameModel and hands the list to a RecordGameAdapter. Request errors appear as a long
 * snackbar.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.adapter.RecordGameAdapter;
import com.zaltalio.onlinegame.model.RecordGameModel;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldRecordsActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    /**
     * Filled by getRecordGames; the adapter is given this same list object.
     */
    ArrayList<RecordGameModel> gameList;
    RecyclerView rvGameList;
    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_records);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Old Records");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        gameList = new ArrayList<>();

        rvGameList = (RecyclerView) findViewById(R.id.rvGameList);
        rvGameList.setNestedScrollingEnabled(false);
        // Two columns per row.
        layoutManager = new GridLayoutManager(context, 2);
        rvGameList.setLayoutManager(layoutManager);

        getRecordGames();

    }

    private void getRecordGames() {
        progressDialog.show();
        // No parameters are sent, so the request carries no user id.
        new VolleyApi(context, "https://game-api.example/onlinegame_17/recordGames/", null, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("games");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each entry needs id, game_id and game_name; one missing key throws, the
                        // catch discards the whole batch and no adapter is set.
                        RecordGameModel model = new RecordGameModel(object.getString("id"),
                                object.getString("game_id"), object.getString("game_name"));
                        gameList.add(model);
                    }
                    // An empty result attaches no adapter, leaving the grid blank.
                    if (gameList.size() > 0) {
                        RecordGameAdapter adapter = new RecordGameAdapter(context);
                        adapter.gameList = gameList;
                        rvGameList.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String msg) {
                progressDialog.dismiss();
                // The root view is looked up by id when the error arrives.
                DisplayMessage message = new DisplayMessage();
                message.displaySnackBarLong(findViewById(R.id.rlRoot), msg);
            }
        }).getResponse();
    }

    /**
     * Up arrow behaves like Back, then the superclass result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
