/*
 * Lets the user top up their wallet with a gift card id and shows the current wallet balance.
 * onCreate first takes the wallet, commission and win values kept in the session, then calls
 * loadWalletBalances, which fetches fresh values from the server, stores them in the fields and
 * the session, and shows the wallet. Tapping the balance text fetches them again. The add button
 * checks the id field and calls submitGiftCard, which posts the id; on success it adds the
 * returned amount to walletAmount, saves the three values to the session and leaves the screen.
 * Both requests show the one shared progress dialog and dismiss it in each callback.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.SessionManager;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletGiftActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;
    SessionManager sessionManager;
    AppCompatTextView walletBalanceText,giftCardMessageText;
    AppCompatEditText giftCardIdInput;
    RelativeLayout rootLayout;
    /**
     * Set from the input field on each click and read by submitGiftCard when it builds the
     * request.
     */
    String giftCardId = "";
    /**
     * Balance values are kept as strings; submitGiftCard parses walletAmount as a double, so it
     * must hold a number when a top-up succeeds.
     */
    String walletAmount = "0";
    String commission = "0";
    String winAmount = "0";

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_gift);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Topup By Gift Card");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context=this;

        progressDialog=CustomProgressDialog.getProgressDialog(context);
        displayMessage=new DisplayMessage();
        rootLayout=(RelativeLayout)findViewById(R.id.rlRoot);
        sessionManager=new SessionManager(context);
        // Starts from the balances kept in the session until loadWalletBalances brings the server's.
        HashMap<String,String> user=sessionManager.getUserDetails();
        walletAmount=user.get("wallet");
        commission=user.get("commission");
        winAmount=user.get("win");

        walletBalanceText=(AppCompatTextView)findViewById(R.id.txtWalletBalance);
        giftCardMessageText=(AppCompatTextView)findViewById(R.id.txtMsgForGiftcard);
        giftCardIdInput=(AppCompatEditText)findViewById(R.id.etGiftCardId);


        // Called before the listeners are set, so the balance request starts as soon as the screen
        // opens.
        loadWalletBalances();



        findViewById(R.id.btnAddMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is clicked. Only an empty field is rejected; an
                // id made only of spaces is sent as it is.
                giftCardId=giftCardIdInput.getText().toString();
                if(!giftCardId.isEmpty()){
                    submitGiftCard();
                }else {
                    giftCardIdInput.setError("Enter gift card id");
                    giftCardIdInput.requestFocus();
                }

            }
        });

        walletBalanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWalletBalances();
            }
        });

    }

    private void submitGiftCard(){

         progressDialog.show();
        HashMap<String,String> params=new HashMap<>();
        params.put("userid",sessionManager.getUserDetails().get("id"));
        params.put("statementid","2");
        params.put("payment_type","11");
        params.put("gift_card_id",giftCardId);


        // Building VolleyApi sends nothing; the request goes out only when getResponse is called
        // below.
        VolleyApi volleyApi=new VolleyApi(context, "https://api.example/onlinegame_17/addInWalletByGiftCard/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                 try {

               JSONObject object=new JSONObject(result);

                String res=object.getString("result");
                // Each result code has its own message: "1" for success, "0" for a general
                // failure, "-1" for a card already used and "-2" for a wrong id. Any other value
                // shows no message, but the dialog is still dismissed.
                if(res.equals("1")) {

                    // New balance is computed locally from the cached wallet plus the returned
                    // amount, e.g. "150" + "50" gives "200.0". Until loadWalletBalances returns,
                    // walletAmount is the balance kept in the session.
                    walletAmount=String.valueOf(Double.parseDouble(walletAmount)+Double.parseDouble(object.getString("amount")));

                    // Commission and win amount are passed through unchanged, as loaded or kept, so
                    // the session keeps all three values in step.
                    sessionManager.updateUserAmount(walletAmount,commission,winAmount);
                    displayMessage.displayToastLong(context,"Successfully Topup Wallet");
                    // After a successful top-up the screen closes and the user returns to the
                    // previous screen.
                    onBackPressed();
                }
                 else if(res.equals("0")){
                    displayMessage.displayToastLong(context,"Some issue found. Please try again.");
                }else if(res.equals("-1")){
                    displayMessage.displayToastLong(context,"Already wallet topup by this gift card id");
                }else if(res.equals("-2")){
                    displayMessage.displayToastLong(context,"Gift Card ID is wrong.");
                }
            } catch (JSONException e) {
                // A malformed reply or a missing "result" or "amount" key ends up here and shows
                // no message.
                e.printStackTrace();
            }


                // This is outside the try block, so the dialog is dismissed even when parsing
                // fails.
                progressDialog.dismiss();

            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout,error);

            }
        });

        volleyApi.getResponse();
    }


    /**
     * Sends the user id and the "ownreferal" value. The server's "win_amount" key fills winAmount,
     * which the session then stores through updateUserAmount.
     */
    private void loadWalletBalances(){

        progressDialog.show();

        HashMap<String,String> params=new HashMap<>();
        params.put("userid",sessionManager.getUserDetails().get("id"));
        params.put("ownreferal",sessionManager.getUserDetails().get("ownreferal"));
        VolleyApi volleyApi=new VolleyApi(context, "https://api.example/onlinegame_17/updateAmounts/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject object=new JSONObject(result);

                    walletAmount=object.getString("wallet");
                    commission=object.getString("commission");
                    winAmount=object.getString("win_amount");
                    sessionManager.updateUserAmount(walletAmount,commission,winAmount);
                    // Only the wallet balance is shown, with "Rs. " before it; for example,
                    // "200.0" is shown as "Rs. 200.0".
                    walletBalanceText.setText("Rs. "+walletAmount);


                } catch (JSONException e) {
                    // The values are assigned in order, so if a later key is missing, the earlier
                    // fields already hold the server values while the session and the display stay
                    // unchanged.
                    e.printStackTrace();
                }
                progressDialog.dismiss();

            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout,error);

            }
        });

        volleyApi.getResponse();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen the same way as the back button, and the item
        // is still passed on to super.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
