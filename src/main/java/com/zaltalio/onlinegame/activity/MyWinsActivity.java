/*
 * Shows the signed-in user's wins as a list, along with their current winning amount. onCreate
 * wires the views and then starts two requests. getMyWins turns each server win into a WinsModel
 * with its per-bet WinAmountModel rows and hands the list to a WinsAdapter. updateAmounts fetches
 * the wallet, commission and win amounts, saves them through SessionManager and shows the win
 * amount. Both requests take the user id from SessionManager's stored details and share one
 * progress dialog, which each callback dismisses.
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
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.adapter.WinsAdapter;
import com.zaltalio.onlinegame.model.WinAmountModel;
import com.zaltalio.onlinegame.model.WinsModel;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyWinsActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    SessionManager sessionManager;
    ArrayList<WinsModel> winsList;
    /**
     * Rebuilt for each win inside getMyWins, so every WinsModel keeps its own list; after parsing
     * it holds the last win's rows.
     */
    ArrayList<WinAmountModel> winAmountList;
    RecyclerView rvMyWins;
    RecyclerView.LayoutManager layoutManager;
    AppCompatTextView txtWinAmount;
    /**
     * Amounts from the server, held as text; they stay "0" until updateAmounts succeeds.
     */
    String wallet = "0", commission = "0", winningAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wins);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("My Wins");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        sessionManager = new SessionManager(context);
        txtWinAmount = (AppCompatTextView) findViewById(R.id.txtWinAmount);
        winsList = new ArrayList<>();
        rvMyWins = (RecyclerView) findViewById(R.id.rvMyWins);
        rvMyWins.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        rvMyWins.setLayoutManager(layoutManager);

        // Both requests show the same progressDialog, and either callback dismisses it, so the
        // spinner can close before the other reply arrives.
        getMyWins();
        updateAmounts();

        // Tapping the amount text fetches fresh totals without reopening the screen.
        txtWinAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAmounts();
            }
        });
    }

    /**
     * Sends the user id and own referral code; on success the three amounts are stored in the
     * session in one call, and the win amount is shown prefixed with "Rs. ".
     */
    private void updateAmounts() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getUserDetails().get("id"));
        params.put("ownreferal", sessionManager.getUserDetails().get("ownreferal"));
        new VolleyApi(context, "https://game-api.example/onlinegame_17/updateAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If any of the three keys is missing, getString throws and nothing is saved
                    // or shown, but the dialog is still dismissed after the catch.
                    wallet = jsonObject.getString("wallet");
                    commission = jsonObject.getString("commission");
                    winningAmount = jsonObject.getString("win_amount");
                    sessionManager.updateUserAmount(wallet, commission, winningAmount);
                    txtWinAmount.setText("Rs. " + winningAmount);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String msg) {
                progressDialog.dismiss();
                // Server or network errors appear as a long snackbar on the root layout.
                displayMessage.displaySnackBarLong(rlRoot, msg);
            }
        }).getResponse();
    }

    /**
     * Downloads the user's wins and builds one WinsModel per entry; each entry carries parallel
     * comma-separated strings for category, number, amount and win amount, one position per bet.
     */
    private void getMyWins() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", new SessionManager(context).getUserDetails().get("id"));
        new VolleyApi(context, "https://game-api.example/onlinegame_17/myWins/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("wins");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Server timestamps arrive as "yyyy-MM-dd HH:mm:ss" and are split into a
                        // day-month-year date and a 12-hour time with an AM/PM marker, both in
                        // English.
                        SimpleDateFormat sdfSourceDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date date = sdfSourceDate.parse(object.getString("date"));
                        String winDate = sdfDate.format(date);
                        String winTime = sdfTime.format(date);

                        // Start and end times are plain 24-hour times reformatted to 12-hour, e.g.
                        // "14:30:00" becomes "02:30 PM".
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat sdfResult = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        String startTime, endTime;
                        startTime = sdfResult.format(sdf.parse(object.getString("start_time")));
                        endTime = sdfResult.format(sdf.parse(object.getString("end_time")));

                        // The four strings are read by the same index k, so number, amount and
                        // win_amount need at least as many entries as game_category; a shorter one
                        // throws, the catch below drops every win, and no adapter is set.
                        String[] category = object.getString("game_category").split(",");
                        String[] number = object.getString("number").split(",");
                        String[] amount = object.getString("amount").split(",");
                        String[] winAmount = object.getString("win_amount").split(",");
                        // totalWin sums the win amounts as doubles, e.g. "50,20.5" gives 70.5;
                        // String.valueOf renders a double with a decimal point, so "50,20" shows
                        // as "70.0".
                        double totalWin = 0;
                        winAmountList = new ArrayList<>();
                        for (int k = 0; k < category.length; k++) {
                            WinAmountModel model = new WinAmountModel(category[k],
                                    number[k], amount[k], winAmount[k]);
                            winAmountList.add(model);
                            totalWin = totalWin + Double.parseDouble(winAmount[k]);
                        }

                        WinsModel winsModel = new WinsModel(object.getString("id"),
                                String.valueOf(totalWin), winDate, winTime,
                                object.getString("game_name"), startTime, endTime, winAmountList);
                        winsList.add(winsModel);

                    }

                    // With no wins no adapter is attached, so the list stays blank with no
                    // message.
                    if (winsList.size() > 0) {
                        WinsAdapter adapter = new WinsAdapter(context);
                        adapter.winList = winsList;
                        rvMyWins.setAdapter(adapter);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Placed after the try so the dialog closes even when parsing fails.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String msg) {
                progressDialog.dismiss();
                DisplayMessage message = new DisplayMessage();
                message.displaySnackBarLong(findViewById(R.id.rlRoot), msg);
            }
        }).getResponse();
    }

    /**
     * The toolbar's up arrow acts like Back; the call still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
