/*
 * Checks a 4-character code the user types against the server and, on success, signs the user in.
 * The button handler validates the input and calls verifyOtp, which posts the code with the mobile
 * number from the Intent extra "mobile_no", so the starting screen must supply that extra. A
 * result of "1" stores the returned user details and starting amounts in SessionManager and
 * replaces this screen with HomeActivity.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.HideKeyboard;
import com.zaltalio.onlinegame.utils.SessionManager;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerificationActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;
    RelativeLayout rlRoot;
    AppCompatEditText etOTP;
    /**
     * Set by the click handler just before verifyOtp reads it.
     */
    String otp;
    AppCompatButton btnVerifyOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Verify OTP");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        etOTP = (AppCompatEditText) findViewById(R.id.etOTP);
        btnVerifyOTP = (AppCompatButton) findViewById(R.id.btnVerifyOTP);

        btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructed only for its effect; the instance is not kept.
                new HideKeyboard(OTPVerificationActivity.this);
                otp = etOTP.getText().toString();
                // Length is the only check made here, so any 4 characters pass, e.g. "12a4".
                if (otp.isEmpty() || otp.length() != 4) {
                    etOTP.setError("Enter 4 digit OTP");
                    etOTP.requestFocus();
                } else {
                    verifyOtp();
                }
            }
        });
    }

    /**
     * Posts to the registerUser endpoint with the status "verifyOTP" alongside the code and mobile
     * number.
     */
    private void verifyOtp() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "verifyOTP");
        params.put("otp", otp);
        params.put("mobile_no", getIntent().getStringExtra("mobile_no"));
        new VolleyApi(context, "https://game-api.example/onlinegame_17/registerUser/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On "-1" the user sees the wrong-code message; values other than "-1" and "1"
                    // show nothing, and only the dialog closes.
                    if (jsonObject.getString("result").equals("-1")) {
                        displayMessage.displaySnackBarLong(rlRoot, "You are entered wrong otp. Please Contact to Admin.");
                    } else if (jsonObject.getString("result").equals("1")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        String id = object.getString("id");
                        String name = object.getString("name");
                        String mobile = object.getString("mobile_no");
                        String ownrefrral = object.getString("ownreferal");
                        String usedrefrral = object.getString("usedreferal");
                        String deviceid = object.getString("deviceid");
                        // All six keys are read before anything is stored, so a missing key
                        // throws, the session stays unchanged and the user remains on this screen.
                        sessionManager.setUserDetails(id, name, mobile, ownrefrral, usedrefrral, deviceid);
                        // New sessions start with wallet "10" and zero commission and winnings, in
                        // the same order updateAmounts uses: wallet, commission, win amount.
                        sessionManager.updateUserAmount("10", "0", "0");
                        Intent intent = new Intent(OTPVerificationActivity.this,
                                HomeActivity.class);
                        // finish takes this screen off the back stack, so Back from HomeActivity
                        // does not return to code entry.
                        finish();
                        startActivity(intent);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String msg) {
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rlRoot, msg);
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
