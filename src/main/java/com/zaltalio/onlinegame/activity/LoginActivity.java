/*
 * Collects a mobile number and password, checks them locally, and posts them to the registerUser
 * endpoint with the status value "login", together with a push token and a device identifier
 * gathered while the screen is created. The server's result code picks a snackbar message or, on
 * success, stores the user's details in SessionManager and replaces this screen with HomeActivity.
 * The token and device identifier are fields filled in onCreate and read later by login, so they
 * are sent as empty strings if they have not been obtained by then.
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
import com.zaltalio.onlinegame.utils.SessionManager;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;

    RelativeLayout rootLayout;
    AppCompatEditText mobileNoField, passwordField;
    /**
     * mobileNo and password hold the last values read by the login button; tokenId and deviceId
     * start empty so that login sends an empty string when neither lookup has filled them.
     */
    String mobileNo, password, tokenId = "", deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was installed on the line before; the up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle("Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rootLayout = findViewById(R.id.rlRoot);
        mobileNoField = findViewById(R.id.etMobileNo);
        passwordField = findViewById(R.id.etPassword);

        // The instance ID request finishes asynchronously, so tokenId is set only when this
        // callback runs and a login tapped earlier sends the empty default. On failure the error
        // is logged and tokenId keeps its previous value.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.e("Token Error", "getInstanceId failed", task.getException());
                    return;
                }
                // Get new Instance ID token
                tokenId = task.getResult().getToken();
            }
        });

        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The value read here is sent with the login request and, on success, stored in the
            // session next to the user's details.
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException ex) {
            // Without the phone-state permission, or on Android 10 and later, deviceId stays empty.
        }


        // ForgotActivity opens on top of this screen without finishing it, so back returns to the
        // login form.
        findViewById(R.id.txtForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(LoginActivity.this);
                mobileNo = mobileNoField.getText().toString();
                password = passwordField.getText().toString();

                // Only the length is checked, so an empty field fails the same way as a 9- or
                // 11-character one. The password is checked only after the number passes, so at
                // most one field shows an error per tap.
                if (mobileNo.isEmpty() || mobileNo.length() != 10) {
                    mobileNoField.setError("Enter 10 digit Mobile No.");
                    mobileNoField.requestFocus();
                } else {
                    if (password.isEmpty()) {
                        passwordField.setError("Enter Password");
                        passwordField.requestFocus();
                    } else {
                        login();
                    }
                }
            }
        });
    }

    private void login() {
        // The parameters come from the fields the button handler just set; the dialog shown here
        // is dismissed in whichever callback runs.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "login");
        params.put("mobile_no", mobileNo);
        params.put("password", password);
        params.put("tokenid", tokenId);
        params.put("deviceid", deviceId);
        VolleyApi volleyApi = new VolleyApi(context, "https://api.example/onlinegame_17/registerUser/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    final JSONObject object = new JSONObject(response);
                    // result is compared as a string: -1, -2 and -3 each map to one snackbar
                    // message, 1 means success, and any other value only dismisses the dialog.
                    if (object.getString("result").equals("-1")) {
                        displayMessage.displaySnackBarLong(rootLayout, "Wrong mobile no. or password.");
                    } else if (object.getString("result").equals("-2")) {
                        displayMessage.displaySnackBarLong(rootLayout, "You are not verified user. Please contact to Admin.");
                    } else if (object.getString("result").equals("-3")) {
                        displayMessage.displaySnackBarLong(rootLayout, "You are already login on another device.");
                    } else if (object.getString("result").equals("1")) {
                        final JSONObject jsonObject = object.getJSONObject("data");
                        final String userId = jsonObject.getString("id");
                        final String name = jsonObject.getString("name");
                        final String mobileNo = jsonObject.getString("mobile_no");
                        final String ownReferal = jsonObject.getString("ownreferal");
                        final String userReferal = jsonObject.getString("usedreferal");
                        // The session stores the server's id and ownreferal, which
                        // MyBiddingsActivity and MyProfileActivity later read back through
                        // getUserDetails to build their requests.
                        sessionManager.setUserDetails(userId, name, mobileNo, ownReferal, userReferal, deviceId);

                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        // Finishing before starting HomeActivity removes this screen from the back
                        // stack, so back from the home screen does not return to the login form.
                        finish();
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete reply is only logged; execution then falls through
                    // to dismiss the dialog with no message shown.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
