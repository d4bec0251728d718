/*
 * Fetches the signed-in user's wallet movements and shows them in a list. onCreate prepares the
 * toolbar and a vertical RecyclerView, then getStatement posts the stored user id and waits for
 * the callback. On success every JSON entry becomes a StatementModel: seven strings as received,
 * plus a date and a time split from one stored value. The collected list goes to a
 * StatementAdapter. On error the message appears in a snackbar. The progress dialog covers the
 * whole request and closes on either path.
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
import com.zaltalio.onlinegame.adapter.StatementAdapter;
import com.zaltalio.onlinegame.model.StatementModel;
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
 * The user's wallet statement: one row per movement with its reason, date, time, amount and
 * status.
 */
public class StatementActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    /**
     * Starts empty at each creation and receives entries only in the success callback.
     */
    ArrayList<StatementModel> statementList;
    RecyclerView rvStatement;
    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Statement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        statementList = new ArrayList<>();
        rvStatement = (RecyclerView) findViewById(R.id.rvStatement);
        // Nested scrolling is turned off, so the list does not take part in nested scrolling with
        // its container.
        rvStatement.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        rvStatement.setLayoutManager(layoutManager);

        getStatement();
    }

    private void getStatement() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Keyed by the id saved in the session, read again on each call.
        params.put("userid", new SessionManager(context).getUserDetails().get("id"));
        new VolleyApi(context, "https://game-api.example/onlinegame_17/myStatement/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("statement");
                    // The stored date-time is split into a dd-MM-yyyy date and a 12-hour time.
                    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each entry's date must match yyyy-MM-dd HH:mm:ss. For example 09:30:00
                        // shows as 09:30 AM and 21:30:00 as 09:30 PM. A mismatch throws
                        // ParseException, which ends the loop through the catch, so no adapter is
                        // set.
                        Date datetime = dateTimeFormat.parse(object.getString("date"));
                        // All seven keys must be present. getString throws JSONException for a
                        // missing one, which also stops the loop.
                        StatementModel model = new StatementModel(object.getString("id"),
                                object.getString("amount"), object.getString("type"),
                                object.getString("reason"), object.getString("stmt_reason"),
                                object.getString("pay_type"), object.getString("stmt_status"),
                                dateFormat.format(datetime), timeFormat.format(datetime));
                        statementList.add(model);
                    }
                    // With no entries no adapter is set, so the list stays empty and no message is
                    // shown.
                    if (statementList.size() > 0) {
                        StatementAdapter adapter = new StatementAdapter(context);
                        adapter.statementList = statementList;
                        rvStatement.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Placed after the try, so a parse error still closes the dialog.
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
        // The up arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
