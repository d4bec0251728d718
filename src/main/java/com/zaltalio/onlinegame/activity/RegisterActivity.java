/*
 * Collects sign-up details, submits them, and hands over to OTP verification. onCreate starts an
 * asynchronous push-token request and reads the device id, both kept in fields that default to
 * empty. The button handler reads and validates the inputs before it calls register. register
 * sends everything in one request and acts on the server's result code. Because the token arrives
 * asynchronously, a tap made before it comes sends an empty tokenid.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.HideKeyboard;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register screen. It checks the name, the mobile number length and a non-empty password, then
 * posts them with the optional referral code, the push token and the device id. The server then
 * sends an OTP, which OTPVerificationActivity checks.
 */
public class RegisterActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    DisplayMessage displayMessage;

    RelativeLayout rootLayout;
    AppCompatEditText nameField, mobileNoField, passwordField, referalField;
    /**
     * tokenId and deviceId start empty, so the request always sends a string for them even when
     * neither lookup succeeds. The other four are read again from the fields on each tap.
     */
    String name, mobileNo, password, referal, tokenId = "", deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Register");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        displayMessage = new DisplayMessage();

        rootLayout = findViewById(R.id.rlRoot);
        nameField = findViewById(R.id.etName);
        mobileNoField = findViewById(R.id.etMobileNo);
        passwordField = findViewById(R.id.etPassword);
        referalField = findViewById(R.id.etReferal);

        // As on the login screen, a failed token request leaves tokenId empty.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.e("Token Error", "getInstanceId failed", task.getException());
                    return;
                }
                // The completion listener runs on the main thread. Nothing waits for it, so the
                // token is used only by a register call made after this point.
                tokenId = task.getResult().getToken();
            }
        });

        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException ex) {
            // Without the phone-state permission, or on Android 10 and later, deviceId stays empty.
        }

        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(RegisterActivity.this);
                name = nameField.getText().toString();
                mobileNo = mobileNoField.getText().toString();
                password = passwordField.getText().toString();
                referal = referalField.getText().toString();

                // Checks run in order and stop at the first failure, which gets the error text and
                // focus. For example an empty name together with a 9-digit number marks only the
                // name.
                if (name.isEmpty()) {
                    nameField.setError("Enter Full Name");
                    nameField.requestFocus();
                } else if (mobileNo.isEmpty() || mobileNo.length() != 10) {
                    mobileNoField.setError("Enter 10 digit Mobile No.");
                    mobileNoField.requestFocus();
                } else if (password.isEmpty()) {
                    passwordField.setError("Enter Password");
                    passwordField.requestFocus();
                } else {
                    // The referral field is not checked, so an empty one is sent as an empty
                    // string.
                    register();
                }
            }
        });
    }

    /**
     * "-1" means the mobile number is already registered, and "1" that the OTP was sent.
     */
    private void register() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "register");
        params.put("name", name);
        params.put("mobile_no", mobileNo);
        params.put("password", password);
        params.put("referal", referal);
        params.put("tokenid", tokenId);
        params.put("deviceid", deviceId);
        VolleyApi volleyApi = new VolleyApi(context, "https://api.example/onlinegame_17/registerUser/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A result other than -1 or 1 only closes the dialog. A reply without a result
                    // key throws JSONException, which is caught below.
                    if (object.getString("result").equals("-1")) {
                        displayMessage.displaySnackBarLong(rootLayout, "Mobile no. is already registered.");
                    } else if (object.getString("result").equals("1")) {
                        Intent intent = new Intent(RegisterActivity.this, OTPVerificationActivity.class);
                        // The OTP screen receives the number under the mobile_no extra.
                        intent.putExtra("mobile_no", mobileNo);
                        // Finishing takes this form off the back stack, so Back from the OTP
                        // screen does not return to it.
                        finish();
                        startActivity(intent);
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
        });
        volleyApi.getResponse();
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
