/*
 * Shows the user's wallet balance and adds money, either through an Instamojo online payment
 * (payment type id 5) or through a manual add-money request that carries a 10 character wallet id.
 * onCreate wires the views, starts the request cooldown, loads the balances and builds the
 * payment-type radio buttons from the server. The Add Money button reads the shared amount,
 * paymentType and walletId fields. It then calls either sendAddMoneyRequest or, for Instamojo,
 * startInstamojoPayment, going through fetchEmailAndPay when no email is stored. The payment
 * listener passes the order id, payment id and token to topUpWallet. All server calls go through
 * VolleyApi and share one progress dialog.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.SessionManager;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import instamojo.library.InstamojoPay;
import instamojo.library.InstapayListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity
{
    Context context;

    ProgressDialog progressDialog;
    DisplayMessage displayMessage;

    RelativeLayout rootLayout;

    SessionManager sessionManager;

    AppCompatTextView walletBalanceText, messageText;

    AppCompatEditText amountInput, walletIdInput;

    AppCompatButton button50, button100, button200, button500, addMoneyButton, remainTimeButton;

    RadioGroup paymentTypeGroup;

    /**
     * Set by the Add Money click handler and the radio group listener, then read later by
     * sendAddMoneyRequest and topUpWallet. paymentType holds the checked radio button's id as
     * text, which is the payment id sent by the server.
     */
    String amount="", walletId="", paymentType="";

    /**
     * Running total built by the quick-add buttons in addAmount.
     */
    double addedAmount=0.0;

    /**
     * Balances from the last updateAmounts reply; they stay "0" until that reply arrives.
     */
    String walletAmount="0", commissionAmount="0", winAmount="0";

    /**
     * The same pattern writes the last request time to the session and parses it back in
     * startRequestCountdown, so changing it breaks parsing of times already stored.
     */
    SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

    CountDownTimer countDownTimer;

    //this is for payment
    InstamojoPay instamojoPay;
    InstapayListener paymentListener;
    String email="", mobile="", userName="", purpose="";
    /**
     * Cleared after the first successful payment callback, so topUpWallet runs at most once per
     * activity instance; nothing in this class sets it back to true.
     */
    boolean canHandleSuccess=true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Wallet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context= WalletActivity.this;
        progressDialog= CustomProgressDialog.getProgressDialog(context);
        displayMessage=new DisplayMessage();
        rootLayout=findViewById(R.id.rlRoot);

        sessionManager=new SessionManager(context);

        walletBalanceText=findViewById(R.id.txtWalletBalance);
        messageText=findViewById(R.id.txtMsgForWallet);
        amountInput=findViewById(R.id.etAmount);
        walletIdInput=findViewById(R.id.etWalletId);
        button50=findViewById(R.id.btn50);
        button100=findViewById(R.id.btn100);
        button200=findViewById(R.id.btn200);
        button500=findViewById(R.id.btn500);
        paymentTypeGroup=findViewById(R.id.rgPaymentType);
        addMoneyButton=findViewById(R.id.btnAddMoney);
        remainTimeButton=findViewById(R.id.btnRemainTime);

        // Must run after addMoneyButton and remainTimeButton are found, because it may hide one
        // and show the other.
        startRequestCountdown();
        loadWalletAmounts();
        loadPaymentTypes();

        button50.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addAmount(50);
            }
        });
        button100.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addAmount(100);
            }
        });
        button200.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addAmount(200);
            }
        });
        button500.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addAmount(500);
            }
        });
        paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                Log.e("iddd", String.valueOf(checkedId));
                // The ids come from loadPaymentTypes, which gives each radio button the server's
                // payment id. Id 5 is the Instamojo option, which needs no wallet id, so the
                // wallet id field and its message are hidden and the button label changes.
                if(checkedId==5)
                {
                    paymentType=String.valueOf(checkedId);
                    walletIdInput.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    addMoneyButton.setText("Pay Now");
                }
                else
                {
                    paymentType=String.valueOf(checkedId);
                    walletIdInput.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.VISIBLE);
                    addMoneyButton.setText("Add Money");
                }
            }
        });
        addMoneyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(paymentType.equalsIgnoreCase("5"))//for instamojo
                {
                    amount=amountInput.getText().toString();
                    // Amount is the only input checked on this path; name, mobile and email come
                    // from the session.
                    if(! amount.isEmpty())
                    {
                        userName=sessionManager.getUserDetails().get("name");
                        mobile=sessionManager.getUserDetails().get("mobile");
                        email=sessionManager.getUserDetails().get("email");
                        purpose="wallet topup";
                        // When the session holds no email, one is fetched from the server before
                        // payment starts.
                        if(email.equals(""))
                        {
                            fetchEmailAndPay(mobile, amount, purpose, userName);
                        }
                        else startInstamojoPayment(email, mobile, amount, purpose, userName);
                    }
                    else
                    {
                        amountInput.setError("Enter Amount");
                        amountInput.requestFocus();
                    }
                }
                else//for other payment types
                {
                    amount=amountInput.getText().toString();
                    walletId=walletIdInput.getText().toString();
                    if(! amount.isEmpty())
                    {
                        // An empty paymentType means no option has been checked yet, so a snackbar
                        // asks for one.
                        if(! paymentType.isEmpty())
                        {
                            // The wallet id must be exactly 10 characters long before the request
                            // is sent.
                            if(! walletId.isEmpty() && walletId.length()==10)
                            {
                                sendAddMoneyRequest();
                            }
                            else
                            {
                                walletIdInput.setError("Enter 10 digit wallet id");
                                walletIdInput.requestFocus();
                            }
                        }
                        else displayMessage.displaySnackBarLong(rootLayout, "Select Payment Method");
                    }
                    else
                    {
                        amountInput.setError("Enter Amount");
                        amountInput.requestFocus();
                    }
                }
            }
        });
        // Tapping the balance reloads it from the server.
        walletBalanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWalletAmounts();
            }
        });
    }

    /**
     * Registers the InstamojoPay receiver for the library's broadcast action before starting, so
     * payment results can reach it; the listener unregisters it on both success and failure. The
     * payment object carries the buyer's details and turns off email, SMS and repeated payments.
     */
    private void startInstamojoPayment(String email, String mobile, String amount, String purpose, String userName)
    {
        instamojoPay=new InstamojoPay();
        IntentFilter filter=new IntentFilter("ai.devsupport.instamojo");
        this.registerReceiver(instamojoPay, filter);

        JSONObject paymentObj=new JSONObject();
        try {
            paymentObj.put("email", email);
            paymentObj.put("phone", mobile);
            paymentObj.put("amount", amount);
            paymentObj.put("purpose", purpose);
            paymentObj.put("name", userName);
            paymentObj.put("send_email", false);
            paymentObj.put("send_sms", false);
            paymentObj.put("allow_repeated_payments", false);
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The listener must exist before start is called, because start is handed the current
        // paymentListener.
        initPaymentListener();
        instamojoPay.start(WalletActivity.this, paymentObj, paymentListener);
    }

    private void initPaymentListener()
    {
        paymentListener=new InstapayListener() {
            @Override
            public void onSuccess(String response)
            {
                Log.e("instaSuccess", "payment response received");
                unregisterReceiver(instamojoPay);

                // The order id, payment id and token come from colon-separated fields 1, 3 and 4,
                // each taken as the text after its first '='. A field without '=' gives indexOf
                // -1, so substring(0) returns the whole field.
                String[] data=response.split(":");

                int firstIndex=data[1].indexOf("=");
                String orderID=data[1].substring(firstIndex+1);
                int secondIndex=data[3].indexOf("=");
                String paymentID=data[3].substring(secondIndex+1);
                int thirdIndex=data[4].indexOf("=");
                String token=data[4].substring(thirdIndex+1);

                if(canHandleSuccess)
                {
                    canHandleSuccess=false;
                    topUpWallet(orderID, paymentID, token);
                }
            }

            @Override
            public void onFailure(int code, String reason)
            {
                Log.e("instaFail", String.valueOf(code)+"---"+reason);
                unregisterReceiver(instamojoPay);
            }
        };
    }

    /**
     * Adds the tapped value to the number already in the amount field; for example, "100.0" plus a
     * tap on 200 gives 300.0, and an empty field plus a tap on 50 gives "50.0". The field then
     * holds a decimal string, and that string is what gets sent as the amount.
     */
    private void addAmount(double coins)
    {
        String txt=amountInput.getText().toString();
        if(! txt.isEmpty())
        {
            addedAmount=Double.parseDouble(txt);
            addedAmount=addedAmount+coins;
        }
        else addedAmount=coins;
        amountInput.setText(String.valueOf(addedAmount));
    }

    /**
     * Sends a manual top-up request with statement id 1. A reply of "0" shows a failure toast, "1"
     * means success, "-2" marks an unverified user and "-3" forces a logout; any other reply only
     * closes the dialog.
     */
    private void sendAddMoneyRequest()
    {
        progressDialog.show();
        HashMap<String, String> param=new HashMap<>();
        param.put("userid", sessionManager.getUserDetails().get("id"));
        param.put("deviceid", sessionManager.getUserDetails().get("device_id"));
        param.put("amount", amount);
        param.put("payment_type", paymentType);
        param.put("walletid", walletId);
        param.put("statementid", "1");

        new VolleyApi(context, "https://game-server.example/onlinegame_17/addMoneyRequest/", param, new VolleyResultListner()
        {
            @Override
            public void Success(String result)
            {
                if(result.equals("0"))
                {
                    displayMessage.displayToastLong(context, "Some issue found. Please try again.");
                }
                else if (result.equals("1"))
                {
                    displayMessage.displayToastLong(context, "Successfully send request");
                    // Stores the request time so that startRequestCountdown can hold back a new
                    // request on the next visit.
                    sessionManager.updateRequestWalletTime(dateFormat.format(new Date()));
                    onBackPressed();
                }
                else if(result.equals("-2"))
                {
                    displayMessage.displaySnackBarLong(rootLayout, "You are unverified user!");
                }
                else if(result.equals("-3"))
                {
                    sessionManager.logoutUser();
                    sessionManager.updateLogoutStatus();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result)
            {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout, result);
            }
        }).getResponse();
    }

    /**
     * Reports a finished Instamojo payment with statement id 2 and the ids parsed from the payment
     * response. Only a reply of "1" shows success and leaves the screen; other replies just close
     * the dialog.
     */
    private void topUpWallet(String orderID, String paymentID, String token)
    {
        progressDialog.show();
        HashMap<String, String> param=new HashMap<>();
        param.put("userid", sessionManager.getUserDetails().get("id"));
        param.put("amount", amount);
        param.put("statementid", "2");//for topup
        param.put("payment_type", paymentType);
        param.put("orderid", orderID);
        param.put("paymentid", paymentID);
        param.put("token", token);

        new VolleyApi(context, "https://game-server.example/onlinegame_17/addInWallet/", param, new VolleyResultListner()
        {
            @Override
            public void Success(String result)
            {
                if(result.equals("1"))
                {
                    displayMessage.displayToastLong(context, "Successfully Topup Wallet");
                    onBackPressed();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result)
            {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout, result);
            }
        }).getResponse();
    }

    /**
     * Each entry of the pay_type array adds two children to the radio group: a radio button whose
     * view id is the entry's numeric id, and an indented text view holding its comment. A parse
     * error stops the loop, and the entries already added stay in place.
     */
    private void loadPaymentTypes()
    {
        progressDialog.show();
        new VolleyApi(context, "https://game-server.example/onlinegame_17/walletPayType/", null, new VolleyResultListner()
        {
            @Override
            public void Success(String result)
            {
                try
                {
                    JSONObject paymentJson = new JSONObject(result);
                    JSONArray paymentArray = paymentJson.getJSONArray("pay_type");

                    for (int i=0; i<paymentArray.length(); i++)
                    {
                        JSONObject paymentObj = paymentArray.getJSONObject(i);
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.MATCH_PARENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(5, 0, 5, 0);

                        //set payment type
                        AppCompatRadioButton radioButton = new AppCompatRadioButton(context);
                        // Integer.parseInt throws on a non-numeric id, and the catch below then
                        // ends the loop; this id later becomes paymentType.
                        radioButton.setId(Integer.parseInt(paymentObj.getString("id")));
                        radioButton.setText(paymentObj.getString("payment_type"));
                        radioButton.setLayoutParams(params);
                        paymentTypeGroup.addView(radioButton);

                        RadioGroup.LayoutParams msgParams = new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.MATCH_PARENT,
                                RadioGroup.LayoutParams.WRAP_CONTENT);
                        // A left margin of 55, against 5 for the button, indents the comment under
                        // its radio button.
                        msgParams.setMargins(55, 0, 5, 0);

                        //set payment type message
                        AppCompatTextView payMsg = new AppCompatTextView(context);
                        payMsg.setText(paymentObj.getString("comment"));
                        payMsg.setLayoutParams(msgParams);
                        paymentTypeGroup.addView(payMsg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result)
            {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout, result);
            }
        }).getResponse();
    }

    /**
     * Fetches the wallet, commission and win amounts, saves all three to the session and shows the
     * wallet figure.
     */
    private void loadWalletAmounts()
    {
        progressDialog.show();
        HashMap<String, String> param=new HashMap<>();
        param.put("userid", sessionManager.getUserDetails().get("id"));
        param.put("ownreferal", sessionManager.getUserDetails().get("ownreferal"));

        new VolleyApi(context, "https://game-server.example/onlinegame_17/updateAmounts/", param, new VolleyResultListner()
        {
            @Override
            public void Success(String result)
            {
                try
                {
                    JSONObject responseObj=new JSONObject(result);
                    walletAmount=responseObj.getString("wallet");
                    commissionAmount=responseObj.getString("commission");
                    winAmount=responseObj.getString("win_amount");

                    sessionManager.updateUserAmount(walletAmount, commissionAmount, winAmount);
                    walletBalanceText.setText("Rs. "+walletAmount);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result)
            {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout, result);
            }
        }).getResponse();
    }

    /**
     * Blocks a new add-money request for 15 minutes after the stored request time. An empty stored
     * time means no request has been made, and nothing changes.
     */
    private void startRequestCountdown()
    {
        String walletRequestTime=sessionManager.getUserDetails().get("time_wallet_request");
        if(! walletRequestTime.equals(""))
        {
            try {
                // Formatting and then parsing the current time drops its milliseconds, so both
                // times have whole-second precision.
                Date currentDateTime=dateFormat.parse(dateFormat.format(new Date()));
                Date lastRequestedTime=dateFormat.parse(walletRequestTime);

                long diff=currentDateTime.getTime()-lastRequestedTime.getTime();

                long diffDays = diff / (24 * 60 * 60 * 1000);
                long diffHours = diff / (60 * 60 * 1000) % 24;
                long diffMinutes = diff / (60 * 1000) % 60;
                long diffSeconds = diff / 1000 % 60;

                // True when less than 14 whole minutes have passed. For example, 3 min 20 s after
                // the request gives remainMinutes 11 plus 60-20 = 40 s, so 700000 ms. At 3 min 0 s
                // it gives 11 min plus 60 s. Either way the button returns 15 minutes after the
                // request.
                if(diffDays==0 && diffHours==0 && diffMinutes<14)
                {
                    addMoneyButton.setVisibility(View.GONE);
                    remainTimeButton.setVisibility(View.VISIBLE);

                    final long remainMinutes=14-diffMinutes;
                    long totalMillis=remainMinutes*60*1000+(60-diffSeconds)*1000;//convert all seconds into milliseconds

                    countDownTimer=new CountDownTimer(totalMillis, 1000)
                    {
                        @Override
                        public void onTick(long millisUntilFinished)
                        {
                            // Shows minutes:seconds without zero padding; for example, 700000 ms
                            // shows 11:40 and 65000 ms shows 1:5.
                            remainTimeButton.setText("You will send request after "
                                    +millisUntilFinished/(60*1000)+":"+millisUntilFinished%(60*1000)/1000);
                        }

                        @Override
                        public void onFinish()
                        {
                            remainTimeButton.setVisibility(View.GONE);
                            addMoneyButton.setVisibility(View.VISIBLE);
                        }
                    }.start();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used when the session holds no email. It fetches the email, saves it in the session and
     * falls back to a fixed address if the server also has none. It then starts payment with the
     * arguments passed in.
     */
    private void fetchEmailAndPay(final String mobile, final String amount, final String purpose, final String userName)
    {
        progressDialog.show();
        HashMap<String, String> param=new HashMap<>();
        param.put("id", sessionManager.getUserDetails().get("id"));

        new VolleyApi(context, "https://game-server.example/onlinegame_17/getUserEmail/", param, new VolleyResultListner()
        {
            @Override
            public void Success(String result)
            {
                try
                {
                    JSONObject responseObj=new JSONObject(result);
                    email=responseObj.getString("email");

                    sessionManager.updateUserEmail(email);

                    if(email.equals("")) email="payments@mail.example";
                    startInstamojoPayment(email, mobile, amount, purpose, userName);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result)
            {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout, result);
            }
        }).getResponse();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the timer so that onTick and onFinish no longer touch this activity's views after
        // it is destroyed.
        if(countDownTimer!=null) countDownTimer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow enabled in onCreate acts as the back button.
        if(item.getItemId()==android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
