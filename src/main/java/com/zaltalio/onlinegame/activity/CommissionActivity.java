/*
 * Loads and lists the signed-in user's commission entries. onCreate sets up the toolbar and a
 * vertical list, then getCommission asks the server for entries keyed by the user's own referral
 * code taken from the stored session. The success callback turns each JSON entry into a
 * CommissionModel with a reformatted date and time, appends it to commissionList, and attaches a
 * CommissionAdapter holding that list. The error callback shows the message in a snackbar. The
 * progress dialog is shown before the request and dismissed on both paths.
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
import com.zaltalio.onlinegame.adapter.CommissionAdapter;
import com.zaltalio.onlinegame.model.CommissionModel;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.SessionManager;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Commission history: what the user earned through their referral code, one row per entry with
 * its date, time and amount.
 */
public class CommissionActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    /**
     * Starts empty at each creation and is filled only in the success callback, then handed to the
     * adapter as the same list object.
     */
    ArrayList<CommissionModel> commissionList;
    RecyclerView rvCommission;
    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Commission");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        commissionList = new ArrayList<>();
        rvCommission = (RecyclerView) findViewById(R.id.rvCommission);
        // Nested scrolling is turned off, so the list does not take part in nested scrolling with
        // its container.
        rvCommission.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        rvCommission.setLayoutManager(layoutManager);

        // Runs once per creation, so a re-created screen fetches again into a new empty list.
        getCommission();
    }

    private void getCommission() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Whose commission to fetch is identified by the referral code, not the user id. It is
        // read from the session on each call.
        params.put("ownreferal", new SessionManager(context).getUserDetails().get("ownreferal"));
        new VolleyApi(context, "https://game-api.example/onlinegame_17/myCommission/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("commission");
                    // The stored date-time is split into a dd-MM-yyyy date and a 12-hour time.
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // The stored value must match yyyy-MM-dd HH:mm:ss, and a time of 14:05:00
                        // becomes 02:05 PM. A value that does not match throws ParseException. The
                        // catch below takes it, the rest of the loop is skipped, and no adapter is
                        // attached.
                        Date datetime = dateTimeFormat.parse(object.getString("date"));
                        CommissionModel model = new CommissionModel(object.getString("id"),
                                object.getString("amount"), dateFormat.format(datetime),
                                timeFormat.format(datetime));
                        commissionList.add(model);
                    }
                    // With no entries no adapter is set, so the list stays blank and no message is
                    // shown.
                    if (commissionList.size() > 0) {
                        CommissionAdapter adapter = new CommissionAdapter(context);
                        // The adapter is given the list through its field, so it shows exactly the
                        // entries added above.
                        adapter.commissionList = commissionList;
                        rvCommission.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Placed after the try, so a JSON or date error still closes the dialog.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String msg) {
                progressDialog.dismiss();
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), msg);
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like Back and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
