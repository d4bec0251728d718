/*
 * Shows the stored results of one past game. The starting Intent must carry "gamename", shown as
 * the header text, and "gameid", sent as the only request parameter. getRecordResults turns each
 * returned result into a RecordResultModel and gives the list to a RecordResultAdapter. Any
 * request error is shown as a long snackbar.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.adapter.RecordResultAdapter;
import com.zaltalio.onlinegame.model.RecordResultModel;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordResultActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    ArrayList<RecordResultModel> gameResultList;
    RecyclerView rvGameResults;
    RecyclerView.LayoutManager layoutManager;
    AppCompatTextView txtGameName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Uses the same title, "Old Records", as the game list screen.
        getSupportActionBar().setTitle("Old Records");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        gameResultList = new ArrayList<>();
        rvGameResults = (RecyclerView) findViewById(R.id.rvGameResults);
        rvGameResults.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        rvGameResults.setLayoutManager(layoutManager);
        txtGameName = (AppCompatTextView) findViewById(R.id.txtGameName);
        // getStringExtra returns null when the extra is absent.
        txtGameName.setText(getIntent().getStringExtra("gamename"));

        getRecordResults();

    }

    private void getRecordResults() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Read from the same Intent as the header, so both refer to the same game.
        params.put("gameid", getIntent().getStringExtra("gameid"));
        new VolleyApi(context, "https://game-api.example/onlinegame_17/recordResults/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("gameresults");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // All seven keys are read as strings, including result_date and
                        // show_result, which are passed unchanged; one missing key throws, and the
                        // catch discards every result.
                        RecordResultModel model = new RecordResultModel(object.getString("id"),
                                object.getString("teenpatti_num"), object.getString("double_num"),
                                object.getString("dhai_num"), object.getString("haru_num"),
                                object.getString("result_date"), object.getString("show_result"));
                        gameResultList.add(model);
                    }
                    // No results means no adapter, leaving the list blank.
                    if (gameResultList.size() > 0) {
                        RecordResultAdapter adapter = new RecordResultAdapter(context);
                        adapter.gameResultList = gameResultList;
                        rvGameResults.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String msg) {
                progressDialog.dismiss();
                // The root view is looked up by id when the error arrives, because this class
                // keeps no field for it.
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
