/*
 * Builds and submits one bid made of several number and amount rows. onCreate hides the bet types
 * that the game's category excludes, stores the checked type's code in betType, and starts with
 * one empty row. Both fields of every row share rowWatcher, so each keystroke reloads all rows
 * into their NumberAmountModel objects and recomputes total. The submit handler requires a bet
 * type and checks every row before placeBid sends three parallel lists and the total. On result 1
 * the wallet in the session is updated and the screen closes.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.model.NumberAmountModel;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DatabaseNumber;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.HideKeyboard;
import com.zaltalio.onlinegame.utils.SessionManager;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bid screen for one game, opened from the game list with the extras gameid, gamename, starttime,
 * endtime and category. The player picks one bet type that the game's category allows, fills rows
 * of number and amount, and sends them as one bid. Each number must be in the local numbers table
 * for the chosen bet type.
 */
public class WriteAmountActivity extends AppCompatActivity {

    /**
     * The bet type buttons in the order of their codes: 1 Teen Patti, 2 Double, 3 Dhai, 4 Haru.
     */
    private static final int[] BET_TYPES = {R.id.rbTeenPatti, R.id.rbDouble, R.id.rbDhai, R.id.rbHaru};

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    SessionManager sessionManager;
    DatabaseNumber databaseNumber;

    RelativeLayout rootLayout;
    LinearLayout rowsLayout;
    AppCompatTextView totalText;
    /**
     * One entry per inflated row, in screen order. Rows are only ever added, so the list order
     * matches the children of rowsLayout.
     */
    ArrayList<NumberAmountModel> rows = new ArrayList<>();
    /**
     * betType holds the checked button's code, 1 to 4, or stays empty while none is checked.
     */
    String gameId, betType = "";
    /**
     * The sum of the row amounts, rebuilt from scratch by readRows. This is the value sent as
     * total_amount.
     */
    double total = 0;

    /**
     * Keeps each row's strings in step with its fields and the total up to date.
     */
    TextWatcher rowWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit in any row and rereads all rows, not just the changed one.
            readRows();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_amount);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Place Bid");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        sessionManager = new SessionManager(context);
        databaseNumber = new DatabaseNumber(context);

        rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        rowsLayout = (LinearLayout) findViewById(R.id.llNumberAmount);
        totalText = (AppCompatTextView) findViewById(R.id.txtTotal);

        gameId = getIntent().getStringExtra("gameid");
        ((AppCompatTextView) findViewById(R.id.txtGameName)).setText(getIntent().getStringExtra("gamename"));
        ((AppCompatTextView) findViewById(R.id.txtGameTime)).setText("(" + getIntent().getStringExtra("starttime")
                + "-" + getIntent().getStringExtra("endtime") + ")");

        // Only the bet types whose code is in the game's category are offered.
        String category = getIntent().getStringExtra("category");
        for (int i = 0; i < BET_TYPES.length; i++) {
            // Matching is by substring. A category of "13" keeps Teen Patti and Dhai and hides
            // Double and Haru.
            if (!category.contains(String.valueOf(i + 1))) {
                findViewById(BET_TYPES[i]).setVisibility(View.GONE);
            }
        }
        ((RadioGroup) findViewById(R.id.rgBetType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button back to its code. Checking rbDhai matches at i = 2, so
                // betType becomes "3".
                for (int i = 0; i < BET_TYPES.length; i++) {
                    if (BET_TYPES[i] == checkedId) {
                        betType = String.valueOf(i + 1);
                    }
                }
            }
        });

        // One row exists from the start, and readRows right after it shows Total : Rs. 0.0.
        addRow();
        readRows();

        findViewById(R.id.btnAddRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRow();
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(WriteAmountActivity.this);
                if (betType.isEmpty()) {
                    displayMessage.displaySnackBarLong(rootLayout, "Select Bet Type");
                    return;
                }
                // The first row in error is marked, and nothing is sent.
                for (NumberAmountModel row : rows) {
                    // Numbers are looked up for the chosen type, so a number can pass under one
                    // type and fail under another. A change of type after typing is caught only
                    // here, at submit.
                    if (!databaseNumber.isValidNumber(betType, row.getNumber())) {
                        row.getEtNumber().setError("Enter valid number");
                        row.getEtNumber().requestFocus();
                        return;
                    }
                    // Amounts are checked only for being empty. The row strings are the trimmed
                    // values stored by readRows.
                    if (row.getAmount().isEmpty()) {
                        row.getEtAmount().setError("Enter Amount");
                        row.getEtAmount().requestFocus();
                        return;
                    }
                }
                placeBid();
            }
        });
    }

    private void addRow() {
        // Inflated with attach set to false, so the row is added exactly once by addView below.
        View row = getLayoutInflater().inflate(R.layout.custom_number_amount, rowsLayout, false);
        AppCompatEditText etNumber = row.findViewById(R.id.etNumber);
        AppCompatEditText etAmount = row.findViewById(R.id.etAmount);
        // Both fields share one watcher, so an edit in either one recomputes the whole total.
        etNumber.addTextChangedListener(rowWatcher);
        etAmount.addTextChangedListener(rowWatcher);
        // The two empty strings are placeholders that readRows overwrites with the fields' text.
        rows.add(new NumberAmountModel(etNumber, etAmount, "", ""));
        rowsLayout.addView(row);
    }

    private void readRows() {
        // Reset first because the sum is rebuilt from every row. Amounts of 50, empty and 20.5
        // give 70.5.
        total = 0;
        for (NumberAmountModel row : rows) {
            row.setNumber(row.getEtNumber().getText().toString().trim());
            row.setAmount(row.getEtAmount().getText().toString().trim());
            if (!row.getAmount().isEmpty()) {
                total = total + Double.parseDouble(row.getAmount());
            }
        }
        // Shown as a double, so 100 reads Total : Rs. 100.0.
        totalText.setText("Total : Rs. " + total);
    }

    /**
     * Sends the rows as comma-joined lists in step: the bet type of each row, its number and its
     * amount. "1" carries the new wallet balance, "-1" means the wallet is short and "-2" that the
     * game is closed.
     */
    private void placeBid() {
        progressDialog.show();
        ArrayList<String> types = new ArrayList<>(), numbers = new ArrayList<>(), amounts = new ArrayList<>();
        for (NumberAmountModel row : rows) {
            // Every row gets the same type, so the three lists have equal length and their i-th
            // entries describe one row. For example two rows of type 2 send game_category "2,2",
            // number "12,34" and amount "50,20".
            types.add(betType);
            numbers.add(row.getNumber());
            amounts.add(row.getAmount());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getUserDetails().get("id"));
        params.put("gameid", gameId);
        params.put("game_category", TextUtils.join(",", types));
        params.put("number", TextUtils.join(",", numbers));
        params.put("amount", TextUtils.join(",", amounts));
        // total comes from the readRows run on the last edit, so it matches the amounts being
        // sent.
        params.put("total_amount", String.valueOf(total));
        new VolleyApi(context, "https://game-api.example/onlinegame_17/placeBid/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    if (result.equals("1")) {
                        HashMap<String, String> user = sessionManager.getUserDetails();
                        // Only the wallet value changes. Commission and win are written back
                        // unchanged from the session.
                        sessionManager.updateUserAmount(object.getString("wallet"), user.get("commission"), user.get("win"));
                        displayMessage.displayToastLong(context, "Successfully placed bid");
                        // The screen closes only on result 1. The other codes keep the rows so the
                        // user can try again.
                        finish();
                    } else if (result.equals("-1")) {
                        displayMessage.displaySnackBarLong(rootLayout, "Your wallet balance is less than the bid amount.");
                    } else if (result.equals("-2")) {
                        displayMessage.displaySnackBarLong(rootLayout, "This game is closed.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try, so a malformed reply still closes the dialog.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout, error);
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like Back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
