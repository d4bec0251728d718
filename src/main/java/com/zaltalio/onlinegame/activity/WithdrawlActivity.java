/*
 * Lets a signed-in user request a withdrawal from either the commission balance or the win
 * balance, to a wallet or to a bank account. onCreate looks up the views and restores any cooldown
 * from the last request time kept in the session. It then fetches the minimum amounts and the
 * payment methods, building the method radio buttons at runtime, and fetches the current balances.
 * Those replies fill shared fields that the request button's nested checks read. When every check
 * passes, submitRequest posts the captured values, and a "1" reply stores the current time so that
 * later visits show a five-hour countdown in place of the request button.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.SessionManager;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawlActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    Context context;
    AppCompatEditText amountEdit,walletId,accountHolderName,accountNumber,ifscCode;
    AppCompatButton btnRequest,btn50,btn100,btn200,btn500,btnRemainTime;
    LinearLayout llBankDetail;
    /**
     * amount holds the raw text of the amount field at submit time and is sent as it is.
     * paymentType is the checked radio button's id as text and stays empty until a method is
     * chosen. The three balances stay null until updateBalances succeeds, and the submit checks
     * treat null as an error state.
     */
    String amount="0",paymentType="",walletBalance,commissionBalance,winBalance,walletIdValue;
    /**
     * selectedAmount is only scratch space for addAmount. min_amount is parsed from the checked
     * payment method's label and is tested only on the win-amount path.
     */
    private double selectedAmount=0;
    private double min_amount = 0;
    RelativeLayout rlRoot;
    DisplayMessage displayMessage;
    SessionManager sessionManager;
    RadioGroup rgPaymentType;
    AppCompatTextView txtWiningAmount,txtCommissionAmount,txtWithdrawMsg;
    AppCompatRadioButton rbWinAmount,rbCommission;
    /**
     * statementId starts at "4", the commission option, and the two balance-option click listeners
     * switch it between "4" and "10". The two minimums stay empty strings until the server reply
     * fills them, and the submit checks refuse to go on while they are empty.
     */
    String account_holder_name,account_number,ifsc_code,statementId="4",min_commission="",min_win_amount="";
    /**
     * One formatter both writes the request time to the session and reads it back, so the stored
     * text must keep this pattern. hh with aa is a 12-hour clock with an AM/PM marker, and whole
     * seconds are the finest unit kept.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.ENGLISH);
    /**
     * Kept so onDestroy can cancel it; it stays null when no cooldown is running.
     */
    CountDownTimer requestTimer;
    /**
     * Every view is looked up before the three loading calls near the end of setup, because the
     * countdown and the request callbacks write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawl);
        //Initialize toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Withdrawl");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // context is this activity; it is passed to the dialog, the session, every request and the
        // radio buttons built at runtime.
        context = this;
        // One progress dialog is shared by every request. The minimum-amount and balance requests
        // started below both show it, and whichever reply comes back first dismisses it for both.
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        sessionManager = new SessionManager(context);
        txtWiningAmount = (AppCompatTextView) findViewById(R.id.txtWinAmount);
        txtCommissionAmount = (AppCompatTextView) findViewById(R.id.txtCommision);
        amountEdit = (AppCompatEditText) findViewById(R.id.etAmount);
        walletId = (AppCompatEditText) findViewById(R.id.etWalletId);
        accountHolderName = (AppCompatEditText) findViewById(R.id.etAccountHolderName);
        accountNumber = (AppCompatEditText) findViewById(R.id.etAccountNumber);
        ifscCode = (AppCompatEditText) findViewById(R.id.etIFSCCode);
        llBankDetail = (LinearLayout) findViewById(R.id.llAccountInfo);
        btn50 = (AppCompatButton) findViewById(R.id.btn50);
        btn100 = (AppCompatButton) findViewById(R.id.btn100);
        btn200 = (AppCompatButton) findViewById(R.id.btn200);
        btn500 = (AppCompatButton) findViewById(R.id.btn500);
        rgPaymentType = (RadioGroup) findViewById(R.id.rgPaymentType);
        btnRequest = (AppCompatButton) findViewById(R.id.btnRequestMoney);
        btnRemainTime = (AppCompatButton) findViewById(R.id.btnRemainTime);
        txtWithdrawMsg = (AppCompatTextView) findViewById(R.id.txtWithdrawMsg);
        rbWinAmount = (AppCompatRadioButton) findViewById(R.id.rbWinAmount);
        rbCommission = (AppCompatRadioButton) findViewById(R.id.rbCommission);
        //restore countdown timer
        restoreRequestCountdown();
        //Get Minimum Amount from server
        getMinimumWithdrawlAmount();
        //get balances
        updateBalances();
        /************************************
         Payment option select perform
         ************************************/
        //add amount to edittext
        btn50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each quick-amount button adds to what is already typed rather than replacing it;
                // see addAmount.
                addAmount(50);
            }
        });
        btn100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(100);
            }
        });
        btn200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(200);
            }
        });
        btn500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(500);
            }
        });
        //Payment Type Select
        rgPaymentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("iddd",String.valueOf(checkedId));
                // checkedId is the id of the radio button now checked. The buttons added at
                // runtime take the server's payment type id as their view id, so that id doubles
                // as the payment type.
                AppCompatRadioButton rb=(AppCompatRadioButton)group.findViewById(checkedId);
                // Labels are built as name plus " (Minimum Amount Rs. " plus the limit, with no
                // closing parenthesis, so the split yields the name and a bare number. For
                // example, "Wallet (Minimum Amount Rs. 200" gives ["Wallet","200"], and min_amount
                // becomes 200.0.
                String[] data = rb.getText().toString().split(" \\(Minimum Amount Rs. ");
                min_amount = Double.parseDouble(data[1]);
                // min_amount and paymentType are set together here, so a non-empty paymentType
                // always comes with the parsed limit of the same method.
                paymentType = String.valueOf(checkedId);
                // Id 9 is treated as bank transfer throughout this class and shows the account
                // fields. Every other id asks for a wallet ID whose hint uses the method name, as
                // in "Enter Wallet Wallet ID".
                if (checkedId != 9){ // Wallet type
                    llBankDetail.setVisibility(View.GONE);
                    walletId.setVisibility(View.VISIBLE);
                    walletId.setHint("Enter "+data[0]+" Wallet ID");

                }else { // Bank type
                    walletId.setVisibility(View.GONE);
                    llBankDetail.setVisibility(View.VISIBLE);
                }
            }
        });
        /****************************
         *  Select Commission and Win Amount
         ****************************/
        rbCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click clears the other balance option so only one is marked. It also sets
                // statementId, which decides which branch of the submit handler runs.
                rbWinAmount.setChecked(false);
                statementId = "4";
            }
        });
        rbWinAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbCommission.setChecked(false);
                statementId = "10";
            }
        });
        //submit request
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every input is read afresh on each tap into the fields that submitRequest sends,
                // so submitRequest must only run after this snapshot.
                amount = amountEdit.getText().toString();
                walletIdValue = walletId.getText().toString();
                account_holder_name = accountHolderName.getText().toString();
                account_number = accountNumber.getText().toString();
                ifsc_code = ifscCode.getText().toString();
                // Amount Validation
                // Commission Selected
                if(statementId.equalsIgnoreCase("4")){
                    if(!min_commission.equalsIgnoreCase("") && commissionBalance != null){
                        if(Double.parseDouble(commissionBalance) > 0){
                            if(!amount.isEmpty()){
                                if(Double.parseDouble(amount) >= Double.parseDouble(min_commission)){
                                    if(Double.parseDouble(commissionBalance) >= Double.parseDouble(amount)){
                                        if(!paymentType.isEmpty()){
                                            if (!paymentType.equalsIgnoreCase("9")){
                                                // On this path the wallet ID must be exactly 10
                                                // characters, while the win path below only needs it
                                                // to be non-empty.
                                                if (!walletIdValue.isEmpty() && walletIdValue.length() == 10){
                                                    //sending request
                                                    submitRequest();

                                                }else { // WalletId Empty
                                                    walletId.setError("Enter 10 digit wallet id");
                                                    walletId.requestFocus();
                                                }
                                            }else { // Bank Transfer
                                                if(!account_holder_name.isEmpty()){
                                                    if(!account_number.isEmpty()){
                                                        if(!ifsc_code.isEmpty()){
                                                            //Send request
                                                            submitRequest();
                                                        }else { // IFSC Code Empty
                                                            ifscCode.setError("Enter IFSC Code");
                                                            ifscCode.requestFocus();
                                                        }
                                                    }else { // Account Number Empty
                                                        accountNumber.setError("Enter Account Number");
                                                        accountNumber.requestFocus();
                                                    }
                                                }else { // Account Holder Name Empty
                                                    accountHolderName.setError("Enter Account Holder Name");
                                                    accountHolderName.requestFocus();
                                                }
                                            }
                                        }else { // Payment Type Empty
                                            displayMessage.displaySnackBarLong(rlRoot,"Select Payment Method");
                                        }
                                    }else { // Commission is less than withdraw amount
                                        displayMessage.displaySnackBarLong(rlRoot,"Your commission is less than entered withdraw amount.");
                                    }
                                }else { // Amount less than minimum amount
                                    displayMessage.displaySnackBarLong(rlRoot,"Minimum withdraw commission should be Rs. "+min_commission);
                                }
                            }else { // Amount Empty
                                amountEdit.setError("Enter Amount");
                                amountEdit.requestFocus();
                            }
                        }else { // No commission available
                            displayMessage.displaySnackBarLong(rlRoot,"Your commission is Rs. 0");
                        }
                    }else {
                        // This is reached when the minimums reply or the balances reply has not
                        // filled its fields yet, or failed, since both start unset.
                        displayMessage.displaySnackBarLong(rlRoot,"Some Error Found. Please Refresh Page");
                    }

                }else if(statementId.equalsIgnoreCase("10")){ // Win Amount Selected
                    if(!min_win_amount.equalsIgnoreCase("") && winBalance != null){
                        if(Double.parseDouble(winBalance) > 0){
                            if(!amount.isEmpty()){
                                if(Double.parseDouble(amount) < Double.parseDouble(min_win_amount)){ // Amount less than minimum win amount
                                    displayMessage.displaySnackBarLong(rlRoot,"Minimum withdraw win amount should be Rs. "+min_win_amount);
                                }else if(Double.parseDouble(winBalance) >= Double.parseDouble(amount)){
                                    if(!paymentType.isEmpty()){
                                        if(Double.parseDouble(amount) >= min_amount){
                                            if (!paymentType.equalsIgnoreCase("9")){ // Wallet type
                                                if (!walletIdValue.isEmpty()){
                                                    //sending request
                                                    submitRequest();
                                                }else { // WalletId Empty
                                                    walletId.setError("Enter Wallet ID");
                                                    walletId.requestFocus();
                                                }
                                            }else { // Bank Transfer
                                                if(!account_holder_name.isEmpty()){
                                                    if(!account_number.isEmpty()){
                                                        if(!ifsc_code.isEmpty()){
                                                            //Send request
                                                            submitRequest();
                                                        }else { // IFSC Code Empty
                                                            ifscCode.setError("Enter IFSC Code");
                                                            ifscCode.requestFocus();
                                                        }
                                                    }else { // Account Number Empty
                                                        accountNumber.setError("Enter Account Number");
                                                        accountNumber.requestFocus();
                                                    }
                                                }else { // Account Holder Name Empty
                                                    accountHolderName.setError("Enter Account Holder Name");
                                                    accountHolderName.requestFocus();
                                                }
                                            }
                                        }else { // Amount less than minimum amount
                                            displayMessage.displaySnackBarLong(rlRoot,
                                                    "Minimum withdraw amount should be Rs."+String.valueOf(min_amount)+
                                                            " for seleceted payment method.");
                                        }
                                    }else { // Payment Type Empty
                                        displayMessage.displaySnackBarLong(rlRoot,"Select Payment Method");
                                    }
                                }else { // Win amount is less than withdraw amount
                                    displayMessage.displaySnackBarLong(rlRoot,"Your win amount is less than entered withdraw amount.");
                                }
                            }else { // Amount Empty
                                amountEdit.setError("Enter Amount");
                                amountEdit.requestFocus();
                            }
                        }else { // No win amount available
                            displayMessage.displaySnackBarLong(rlRoot,"Your win amount is Rs. 0");
                        }
                    }else {
                        displayMessage.displaySnackBarLong(rlRoot,"Some Error Found. Please Refresh Page");
                    }

                }

            }
        });
        //Update Balance
        txtWiningAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping either balance text fetches both balances again from the server.
                updateBalances();
            }
        });
        txtCommissionAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBalances();
            }
        });
    }
    /************************************
     Get Minimum Withdrawal Amount From Server
     ************************************/
    private void getMinimumWithdrawlAmount(){
        // Fetches commission_min, win_min and a pay_type array. The minimums go into fields for
        // the submit checks, and each method adds one radio button and one description text to
        // rgPaymentType.
        progressDialog.show();
        new VolleyApi(context, "https://game-api.example/onlinegame_17/getWithdrawMinAmount/", null, new VolleyResultListner() {
            @Override
            public void Success(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    min_commission = jsonObject.getString("commission_min");
                    min_win_amount = jsonObject.getString("win_min");
                    // Only the commission minimum is shown here; the win minimum appears only in
                    // the message when a win-amount check fails.
                    txtWithdrawMsg.setText("Minimum Withdraw From - commission should be Rs. "+min_commission);
                    //add payment type dynamically
                    JSONArray jsonArray = jsonObject.getJSONArray("pay_type");
                    // Views are appended in server order, each radio button followed by its
                    // description text.
                    for (int i=0; i<jsonArray.length(); i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        RadioGroup.LayoutParams layoutParamsRadio =new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                         layoutParamsRadio.setMargins(5,0,5,0);
                        AppCompatRadioButton rbWalletItem = new AppCompatRadioButton(context);
                        // The view id is the server's payment type id, which onCheckedChanged
                        // turns back into paymentType for the request.
                        rbWalletItem.setId(Integer.parseInt(jsonObject1.getString("id")));
                        // The label ends with the bare limit and no closing parenthesis;
                        // onCheckedChanged relies on this when it splits the text and parses the
                        // tail as a double.
                        rbWalletItem.setText(jsonObject1.getString("payment_type")+" (Minimum Amount Rs. "+jsonObject1.getString("limit_amount"));
                        rbWalletItem.setLayoutParams(layoutParamsRadio);
                        rgPaymentType.addView(rbWalletItem);
                        //add information text
                        RadioGroup.LayoutParams layoutParamsText =new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                        // The larger left margin of 55 indents each description under its radio
                        // button.
                        layoutParamsText.setMargins(55,0,5,0);
                        AppCompatTextView txtComment = new AppCompatTextView(context);
                        txtComment.setText(jsonObject1.getString("comment"));
                        txtComment.setLayoutParams(layoutParamsText);
                        rgPaymentType.addView(txtComment);
                    }

                } catch (JSONException e) {
                    // Fields assigned before the failing key keep their new values, and the dialog
                    // is still dismissed after the catch.
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // On failure the minimums stay empty, so every later submit shows the refresh
                // message.
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot,error);
            }
        }).getResponse();
    }
    /************************************
     Update User Amount
     ************************************/
    private void updateBalances(){
        // Posts the user id and own referral code from the session and reads wallet, commission
        // and win_amount. All three are written to the session and to fields, but only win and
        // commission are shown or used by the submit checks.
        progressDialog.show();
        //Parameter to pass in request
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getUserDetails().get("id"));
        params.put("ownreferal", sessionManager.getUserDetails().get("ownreferal"));
        new VolleyApi(context, "https://game-api.example/onlinegame_17/updateAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    walletBalance = jsonObject.getString("wallet");
                    commissionBalance = jsonObject.getString("commission");
                    winBalance = jsonObject.getString("win_amount");
                    sessionManager.updateUserAmount(walletBalance,commissionBalance,winBalance);
                    txtWiningAmount.setText("Rs. "+winBalance);
                    txtCommissionAmount.setText("Rs. "+commissionBalance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // On failure the balances keep their earlier values, which are null on first load,
                // so submitting shows the refresh message.
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot,error);
            }
        }).getResponse();
    }
    /************************************
     Add to Default Amount
     ************************************/
    private void addAmount(double amount){
        // Adds to the parsed text of the amount field. For example, "100.0" plus a 50 tap gives
        // 150.0, and an empty field gives 50.0. String.valueOf on a double always writes a decimal
        // part, so the field shows 150.0, and that text is what submitRequest later sends.
        String e_amount = amountEdit.getText().toString();
        if(!e_amount.isEmpty()){
            selectedAmount = Double.parseDouble(e_amount);
            selectedAmount = selectedAmount + amount;
        }else {
            selectedAmount = amount;
        }
        amountEdit.setText(String.valueOf(selectedAmount));
    }
    /************************************
     Submit Withdrawal Request
     ************************************/
    private void submitRequest(){
        // Sends the values captured by the submit handler. The wallet ID goes with every payment
        // type except 9, and the three account fields go only with 9.
        progressDialog.show();
        //Parameter to pass in request
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getUserDetails().get("id"));
        params.put("deviceid", sessionManager.getUserDetails().get("device_id"));
        params.put("amount", amount);
        params.put("payment_type", paymentType);
        params.put("statementid", statementId);
        if (!paymentType.equalsIgnoreCase("9")){ // Not bank
            params.put("walletid", walletIdValue);
        }else {
            params.put("acc_holder_name", account_holder_name);
            params.put("acc_number", account_number);
            params.put("ifsc_code", ifsc_code);
        }
        //Volley Hit
        new VolleyApi(context, "https://game-api.example/onlinegame_17/withdrawlMoneyRequest/", params, new VolleyResultListner() {
            @Override
            public void Success(String data) {
                // The reply is a plain status code compared as text: "0" failure, "1" success,
                // "-2" unverified user, and "-3" calls the session's logout and logout-status
                // updates. Any other reply only closes the dialog.
                if (data.equalsIgnoreCase("0")){
                    displayMessage.displayToastLong(context,"Some issue found. Please try again.");
                }else if (data.equalsIgnoreCase("1")){
                    displayMessage.displayToastLong(context,"Successfully send request");
                    // The stored time is what restoreRequestCountdown reads on the next visit. It
                    // is written with the same formatter so it can be parsed back.
                    sessionManager.updateRequestWithdrawTime(simpleDateFormat.format(new Date()));
                    // HomeActivity is started without finishing this activity, so this screen
                    // stays in the back stack.
                    Intent intent = new Intent(WithdrawlActivity.this,HomeActivity.class);
                    startActivity(intent);
                }else if (data.equals("-2")){
                    displayMessage.displaySnackBarLong(rlRoot,"You are unverified user!");
                }else if (data.equals("-3")){
                    sessionManager.logoutUser();
                    sessionManager.updateLogoutStatus();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot,error);
            }
        }).getResponse();
    }
    /************************************
     Restore countdown Timer
     ************************************/
    private void restoreRequestCountdown(){
        //Check if previous request exist timer will start
        String lastRequestTime = sessionManager.getUserDetails().get("time_withdraw_request");
        // Compares the stored request time with now. If less than five hours have passed, the
        // request button is hidden and a countdown shows the rest of the five hours. An empty
        // stored value skips all of this.
        if(!lastRequestTime.equals("")){
            try {
                // Now is formatted and parsed back so both dates have the same precision: whole
                // seconds on the same 12-hour pattern, with milliseconds dropped.
                Date current_date = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                Date last_date = simpleDateFormat.parse(lastRequestTime);
                long difference = current_date.getTime() - last_date.getTime();
                // The difference is split into whole days and then leftover hours, minutes and
                // seconds. For example, 1h 20m 30s elapsed gives days 0, hours 1, minutes 20,
                // seconds 30.
                long days = difference / (1000 * 60 * 60 * 24);
                long hours = (difference / (1000 * 60 * 60)) % 24;
                long minutes = (difference / (1000 * 60)) % 60;
                long seconds = (difference / 1000) % 60;
                // The minute and second bounds hold for any result of the modulo, so only zero
                // days and fewer than five hours decide the cooldown.
                if(days == 0 && hours < 5 && minutes <= 59 && seconds <= 59){
                    btnRequest.setVisibility(View.GONE);
                    btnRemainTime.setVisibility(View.VISIBLE);
                    // The remaining time is 4-hours hours, 59-minutes minutes and 60-seconds
                    // seconds, which always adds back to five hours. With 1:20:30 elapsed it runs
                    // 3h 39m 30s, and with 1:20:00 elapsed the 60-second term gives 3h 39m 60s,
                    // which is 3:40:00.
                    requestTimer = new CountDownTimer((4 - hours)*60*60*1000+(59-minutes)*60*1000+(60-seconds)*1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // These locals shadow the outer ones. Each tick splits the remaining
                            // milliseconds into hours, minutes and seconds without zero padding,
                            // so the text reads like 3:5:9.
                            int seconds = (int) (millisUntilFinished / 1000) % 60 ;
                            int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
                            int hours   = (int) ((millisUntilFinished / (1000*60*60)) % 24);
                            btnRemainTime.setText("You will send request after "+hours+":"+minutes+":"+seconds);
                        }
                        public void onFinish() {
                            // When the countdown reaches zero the request button comes back and
                            // the countdown button is hidden.
                            btnRemainTime.setVisibility(View.GONE);
                            btnRequest.setVisibility(View.VISIBLE);
                        }
                    }.start();
                }
            } catch (ParseException e) {
                // A stored time that does not match the pattern is printed and ignored, leaving
                // the request button visible.
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to the button of this destroyed
        // activity.
        if(requestTimer != null){
            requestTimer.cancel();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, behaves like the back key.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
