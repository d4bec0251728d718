/*
 * Fetches the game list once when the screen opens and shows it in a vertical RecyclerView.
 * loadGames makes a request with no parameters and turns each entry of the reply's "games" array
 * into a GameListModel, rewriting its start and end times from 24-hour to 12-hour text. A
 * GameListAdapter is attached only after the whole array has been read, and only if it produced at
 * least one game. Network errors show a snackbar; parse errors are only logged.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.adapter.GameListAdapter;
import com.zaltalio.onlinegame.model.GameListModel;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    RecyclerView gameListView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * The callback fills this list and hands it to the adapter by reference, so the adapter shows
     * this same list object.
     */
    ArrayList<GameListModel> gameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Game List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        gameList = new ArrayList<>();
        gameListView = (RecyclerView) findViewById(R.id.rvGameList);
        gameListView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        gameListView.setLayoutManager(layoutManager);

        loadGames();
    }

    private void loadGames() {
        progressDialog.show();
        VolleyApi volleyApi = new VolleyApi(context, "https://onlinegame.example/onlinegame_17/gameList/", null, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject mainObject = new JSONObject(result);
                    JSONArray gamesArray = mainObject.getJSONArray("games");

                    // sdf parses server times and sdf2 formats them; for example, "14:30:00"
                    // becomes "02:30 PM". Locale.ENGLISH keeps the AM/PM markers in English on any
                    // device locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    for (int i=0; i<gamesArray.length(); i++){
                        JSONObject object = gamesArray.getJSONObject(i);

                        //Convert server times to 12-hour display format
                        String start_time = sdf2.format(sdf.parse(object.getString("start_time")));
                        String end_time = sdf2.format(sdf.parse(object.getString("end_time")));

                        // Every field is read with getString, which throws if a key is missing;
                        // that ends the loop and jumps to the catch.
                        GameListModel gameListModel = new GameListModel(object.getString("id"),
                                object.getString("game_id"),
                                object.getString("game_name"),
                                start_time,
                                end_time,
                                object.getString("category"),
                                object.getString("isPlay"));
                        gameList.add(gameListModel);
                    }

                    // If the array is empty, no adapter is set and the list stays blank, with no
                    // message.
                    if(gameList.size()>0){
                        GameListAdapter gameListAdapter = new GameListAdapter(context);
                        gameListAdapter.gameList = gameList;
                        gameListView.setAdapter(gameListAdapter);
                    }
                }catch (Exception ex){
                    // Catching Exception covers both JSONException and the ParseException from
                    // sdf.parse. Because the adapter is set only after the loop, a failure on any
                    // entry shows no games at all rather than a partial list.
                    ex.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                // The snackbar is anchored to the rlRoot view, which is looked up only when an
                // error occurs.
                DisplayMessage displayMessage = new DisplayMessage();
                displayMessage.displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
