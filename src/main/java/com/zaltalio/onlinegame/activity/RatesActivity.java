/*
 * Shows a vertical list of per-game rates fetched from the server. onCreate sets up the
 * RecyclerView and calls getRates. getRates requests the rate list with no parameters, builds a
 * RatesModel from each entry's name and its teenpatti, jodi and single rates, and gives the list
 * to a RatesAdapter. Errors appear as a long snackbar.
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
import android.widget.RelativeLayout;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.adapter.RatesAdapter;
import com.zaltalio.onlinegame.model.RatesModel;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatesActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    /**
     * Created once in onCreate and filled by getRates.
     */
    ArrayList<RatesModel> ratesList;
    RecyclerView rvRates;
    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rates);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Rates");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        ratesList = new ArrayList<>();
        rvRates = (RecyclerView) findViewById(R.id.rvRates);
        rvRates.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        rvRates.setLayoutManager(layoutManager);

        getRates();
    }

    private void getRates() {
        progressDialog.show();
        // No parameters are sent; the same request is made for every user.
        new VolleyApi(context, "https://game-api.example/onlinegame_17/rateList/", null, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("rates");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Rates stay as the server's strings and are passed on unchanged, with no
                        // parsing to numbers here; one missing key throws and the catch drops the
                        // whole list.
                        RatesModel model = new RatesModel(object.getString("id"),
                                object.getString("game_name"),
                                object.getString("teenpatti_rate"),
                                object.getString("jodi_rate"),
                                object.getString("single_rate"));
                        ratesList.add(model);
                    }
                    // An empty result attaches no adapter, so the list stays blank.
                    if (ratesList.size() > 0) {
                        RatesAdapter adapter = new RatesAdapter(context);
                        adapter.ratesList = ratesList;
                        rvRates.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String msg) {
                // The dialog is closed before the message so the snackbar is not hidden behind it.
                progressDialog.dismiss();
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
