/*
 * Shows the signed-in user's stored profile and lets them change their name and email. onCreate
 * fills the fields from SessionManager and asks the server for a refer count for this user's own
 * referral code; the update button validates the input and posts only name and email with the user
 * id, then writes them back to the session once the server accepts. The user id and mobile fields
 * are filled for display from the session.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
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

public class MyProfileActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;

    RelativeLayout rootLayout;
    AppCompatEditText userIdField, fullNameField, mobileNoField, emailField, totalRefersField;
    String fullName, mobileNo, email, referCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();
        rootLayout = findViewById(R.id.rlRoot);

        userIdField = findViewById(R.id.etUserid);
        fullNameField = findViewById(R.id.etFullName);
        mobileNoField = findViewById(R.id.etMobileNo);
        emailField = findViewById(R.id.etEmail);
        totalRefersField = findViewById(R.id.etTotalRefers);

        // Each line re-reads getUserDetails; the user id field shows a label in front of the id
        // rather than the bare value.
        userIdField.setText("User ID - " + sessionManager.getUserDetails().get("id"));
        fullNameField.setText(sessionManager.getUserDetails().get("name"));
        mobileNoField.setText(sessionManager.getUserDetails().get("mobile"));
        emailField.setText(sessionManager.getUserDetails().get("email"));
        loadReferCount();

        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(MyProfileActivity.this);
                fullName = fullNameField.getText().toString();
                mobileNo = mobileNoField.getText().toString();
                email = emailField.getText().toString();

                // Name is required; email may be left blank, and only a non-empty email is
                // validated, so a cleared email is accepted and sent as an empty string.
                if (fullName.isEmpty()) {
                    fullNameField.setError("Enter Full Name");
                    fullNameField.requestFocus();
                } else {
                    if (!email.isEmpty()) {
                        if (!isValidEmail(email)) {
                            emailField.setError("Enter Valid Email ID");
                            emailField.requestFocus();
                            // Returning here stops the handler so no request is sent while the
                            // email error is shown.
                            return;
                        }
                    }
                    updateProfile();
                }
            }
        });
    }

    /**
     * The reply is compared as plain text, not parsed as JSON: exactly -1 means failure and any
     * other text counts as success.
     */
    private void updateProfile() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "profile");
        params.put("name", fullName);
        params.put("email", email);
        params.put("id", sessionManager.getUserDetails().get("id"));
        VolleyApi volleyApi = new VolleyApi(context, "https://api.example/onlinegame_17/editProfile/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                if (response.equals("-1")) {
                    displayMessage.displaySnackBarLong(rootLayout, "Some issue found. Please try again.");
                } else {
                    // fullName and email are the values read by the button handler, so the session
                    // matches what was submitted.
                    sessionManager.updateUserDetails(fullName, email);
                    displayMessage.displaySnackBarLong(rootLayout, "Successfully Updated Profile.");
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
     * Runs once from onCreate; the count is shown after a Total Refers label and is not stored in
     * the session.
     */
    private void loadReferCount() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("ownreferal", sessionManager.getUserDetails().get("ownreferal"));
        VolleyApi volleyApi = new VolleyApi(context, "https://api.example/onlinegame_17/countRefersOfUser/", params, new VolleyResultListner() {
            @Override
            public void Success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    referCount = object.getString("count_refers");
                    totalRefersField.setText("Total Refers - " + referCount);

                } catch (JSONException e) {
                    // On a malformed reply the refers field keeps whatever text the layout gave
                    // it.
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
     * matches requires the whole string to fit Android's EMAIL_ADDRESS pattern, so a valid address
     * followed by extra characters fails.
     */
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation is routed to the back behaviour before the superclass sees the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
