/*
 * Resets a password in two steps: it first checks that a 10-character mobile number is registered,
 * then sends a new password for it. Both buttons call registerUser, with status "verify" or "set".
 * registerUser posts that status together with the stored mobileNo and newPassword fields to one
 * endpoint, and reads the "result" key of the JSON reply. A successful verify hides the mobile
 * input and verify button and shows the new-password input and set button, so the set step reuses
 * the mobileNo kept from verification. A successful set closes this screen and opens
 * LoginActivity.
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

public class ForgotActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;

    RelativeLayout rootLayout;
    AppCompatEditText mobileInput, newPasswordInput;
    AppCompatButton verifyButton, setPasswordButton;
    /**
     * Both values live in fields that persist across the two steps. newPassword stays null until
     * the set button is pressed, so the verify request puts a null "newpassword" value in the
     * HashMap, which accepts nulls.
     */
    String mobileNo, newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rootLayout = findViewById(R.id.rlRoot);
        mobileInput = findViewById(R.id.etMobileNo);
        newPasswordInput = findViewById(R.id.etNewPassword);
        verifyButton = findViewById(R.id.btnVerifyMobileNo);
        setPasswordButton = findViewById(R.id.btnSetPassword);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(ForgotActivity.this);
                mobileNo = mobileInput.getText().toString();

                // Only the length is checked, so any 10 characters pass; for example, "98765 4321"
                // is sent as typed. On failure the field shows an error and keeps focus.
                if(!mobileNo.isEmpty() && mobileNo.length()==10){
                    registerUser("verify");
                }else {
                    mobileInput.setError("Enter 10 digit Mobile No.");
                    mobileInput.requestFocus();
                }
            }
        });

        setPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(ForgotActivity.this);
                newPassword = newPasswordInput.getText().toString();

                // By this point the mobile input is hidden, so mobileNo still holds the number
                // accepted in the verify step.
                if(!newPassword.isEmpty()){
                    registerUser("set");
                }else {
                    newPasswordInput.setError("Enter New Password");
                    newPasswordInput.requestFocus();
                }
            }
        });

    }

    /**
     * status is final so the anonymous callback can read it and tell which step a reply belongs
     * to.
     */
    private void registerUser(final String status) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("mobile_no", mobileNo);
        params.put("newpassword", newPassword);

        VolleyApi volleyApi = new VolleyApi(context, "https://onlinegame.example/onlinegame_17/registerUser/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject mainObject = new JSONObject(result);
                    // "-1" means failure for both steps; the message shown depends on the step.
                    // Any other result value, not only one particular code, is treated as success.
                    if(mainObject.getString("result").equals("-1")){
                        if(status.equals("verify")){
                            displayMessage.displaySnackBarLong(rootLayout, "Mobile no. is not register.");
                        }else {
                            displayMessage.displaySnackBarLong(rootLayout, "Some issue found. Please try again.");
                        }
                    }else {
                        if(status.equals("verify")){
                            // Swapping visibility is the only change between the steps. Because
                            // the mobile field can no longer be edited, the set step always uses
                            // the verified number.
                            mobileInput.setVisibility(View.GONE);
                            verifyButton.setVisibility(View.GONE);
                            newPasswordInput.setVisibility(View.VISIBLE);
                            setPasswordButton.setVisibility(View.VISIBLE);
                        }else {
                            Intent intent = new Intent(ForgotActivity.this, LoginActivity.class);
                            // finish only marks this activity to close, so startActivity below
                            // still runs. Back from the login screen then does not return here.
                            finish();
                            startActivity(intent);
                        }
                    }
                }catch (JSONException ex){
                    // A reply without valid JSON or a "result" key is only logged. No message is
                    // shown, the screen stays on its current step, and the dialog is still
                    // dismissed below.
                    ex.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // Network errors close the dialog and show VolleyApi's text. The visible step is
                // unchanged, so the same button can be pressed again.
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout, error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
