/*
 * Shows the signed-in user's past bids in a list and their wallet balance, both fetched from the
 * server using the user id that SessionManager holds. onCreate starts both requests; loadBiddings
 * turns each bid's date, times and comma-separated per-number amounts into BiddingsModel objects
 * for BiddingsAdapter, while loadAmounts saves wallet, commission and win amounts into the session
 * and shows the wallet figure. Tapping the balance repeats loadAmounts, but the bid list is
 * fetched only once per screen creation.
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
import com.zaltalio.onlinegame.adapter.BiddingsAdapter;
import com.zaltalio.onlinegame.model.BidAmountModel;
import com.zaltalio.onlinegame.model.BiddingsModel;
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

public class MyBiddingsActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    RelativeLayout rootLayout;
    SessionManager sessionManager;

    ArrayList<BiddingsModel> biddings;
    ArrayList<BidAmountModel> bidAmounts;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    AppCompatTextView walletBalanceView;
    /**
     * These read "0" until loadAmounts gets the server's figures; a successful reply overwrites
     * them.
     */
    String wallet = "0", commission = "0", winAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_biddings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Biddings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rootLayout = findViewById(R.id.rlRoot);
        sessionManager = new SessionManager(context);
        walletBalanceView = findViewById(R.id.txtWalletBalance);

        // The list is created once here and only appended to by loadBiddings, which onCreate calls
        // once.
        biddings = new ArrayList<>();
        recyclerView = findViewById(R.id.rvMyBiddings);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The two requests run independently; each shows the shared progress dialog and dismisses
        // it in its own callback.
        loadBiddings();
        loadAmounts();

        // Tapping the balance text is the only way to refresh the amounts after the screen opens.
        walletBalanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAmounts();
            }
        });
    }

    /**
     * Sends the user id and own referral code and expects a JSON object with wallet, commission
     * and win_amount as strings; all three are saved to the session together, then the wallet is
     * shown as, for example, Rs. 150 for a wallet of 150.
     */
    private void loadAmounts() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getUserDetails().get("id"));
        params.put("ownreferal", sessionManager.getUserDetails().get("ownreferal"));
        VolleyApi volleyApi = new VolleyApi(context, "https://api.example/onlinegame_17/updateAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    final JSONObject object = new JSONObject(response);
                    wallet = object.getString("wallet");
                    commission = object.getString("commission");
                    winAmount = object.getString("win_amount");
                    sessionManager.updateUserAmount(wallet, commission, winAmount);

                    walletBalanceView.setText("Rs. " + wallet);

                } catch (JSONException e) {
                    // If any of the three keys is missing, the session is not updated and the
                    // balance view keeps its previous text.
                    e.printStackTrace();
                }
                progressDialog.dismiss();

            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout, error);

            }
        });
        volleyApi.getResponse();
    }

    /**
     * Expects a biddings array; each element becomes one BiddingsModel appended to the list, and
     * the adapter is attached only after the whole loop completes.
     */
    private void loadBiddings() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", new SessionManager(context).getUserDetails().get("id"));
        VolleyApi volleyApi = new VolleyApi(context, "https://api.example/onlinegame_17/myBiddings/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("biddings");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);

                        // date is parsed as yyyy-MM-dd HH:mm:ss and split into a day-first date
                        // and a 12-hour time with AM/PM; the English locale keeps the AM/PM text
                        // independent of the device language.
                        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat timeFormatTFT = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date datetime = dateTimeFormat.parse(j.getString("date"));
                        String betDate = dateFormat.format(datetime);
                        String betTime = timeFormatTFT.format(datetime);

                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat timeFormatHM = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        // start_time and end_time carry only a 24-hour time; for instance 14:30:00
                        // is shown as 02:30 PM.
                        String startTime = timeFormatHM.format(timeFormat.parse(j.getString("start_time")));
                        String endTime = timeFormatHM.format(timeFormat.parse(j.getString("end_time")));

                        // game_category, number and amount are parallel comma-separated lists:
                        // categories a,b with numbers 5,7 and amounts 10,20 give two rows,
                        // (a,5,10) and (b,7,20). The loop runs over the category count, so the
                        // other two lists must have at least as many entries.
                        String[] ctgs = j.getString("game_category").split(",");
                        String[] numbers = j.getString("number").split(",");
                        String[] amounts = j.getString("amount").split(",");

                        // A new list per bid gives each BiddingsModel only its own rows instead of
                        // sharing one list across bids.
                        bidAmounts = new ArrayList<>();
                        for (int k = 0; k < ctgs.length; k++) {
                            BidAmountModel bidAmountModel = new BidAmountModel(ctgs[k], numbers[k], amounts[k]);
                            bidAmounts.add(bidAmountModel);
                        }

                        BiddingsModel biddingsModel = new BiddingsModel(j.getString("id"),
                                j.getString("total_amount"),
                                j.getString("available_balance"),
                                betDate, betTime, j.getString("game_name"),
                                startTime, endTime, bidAmounts);
                        biddings.add(biddingsModel);
                    }

                    // With no bids the adapter is never set, so the list stays blank.
                    if (biddings.size() > 0) {
                        BiddingsAdapter biddingsAdapter = new BiddingsAdapter(context);
                        biddingsAdapter.biddingList = biddings;
                        recyclerView.setAdapter(biddingsAdapter);
                    }

                } catch (Exception e) {
                    // Catching Exception covers both ParseException from the date formats and
                    // JSONException; any failure skips setting the adapter, so nothing is shown
                    // even for bids parsed before it.
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                DisplayMessage displayMessage = new DisplayMessage();
                // This handler looks the root layout up again rather than using rootLayout; both
                // refer to R.id.rlRoot.
                displayMessage.displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
