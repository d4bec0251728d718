/*
 * Collects a free-text enquiry from the logged-in user and posts it to the server. onCreate reads
 * the user's id, name and mobile from SessionManager, fills the name and mobile inputs, and wires
 * the submit button. The button handler stores the typed text in the message field and calls
 * submitEnquiry only when that text is non-empty. submitEnquiry sends only the stored user id and
 * message, so edits to the name and mobile inputs are not sent. It shows the progress dialog until
 * the VolleyApi callback returns and reports the outcome in a snackbar on the root layout.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class EnquiryActivity extends AppCompatActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    DisplayMessage displayMessage;

    RelativeLayout rootLayout;
    AppCompatEditText nameInput, mobileInput, messageInput;
    /**
     * message is set by the click handler, and submitEnquiry reads it from this field rather than
     * from a parameter, so it must be assigned before that call.
     */
    String userId, userName, userMobile, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Enquiry Form");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        displayMessage = new DisplayMessage();

        rootLayout = findViewById(R.id.rlRoot);
        nameInput = findViewById(R.id.etName);
        mobileInput = findViewById(R.id.etMobileNo);
        messageInput = findViewById(R.id.etMessage);

        // The user id is used only in the request; name and mobile are used only to prefill the
        // inputs.
        userId = sessionManager.getUserDetails().get("id");
        userName = sessionManager.getUserDetails().get("name");
        userMobile = sessionManager.getUserDetails().get("mobile");
        nameInput.setText(userName);
        mobileInput.setText(userMobile);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideKeyboard(EnquiryActivity.this);
                message = messageInput.getText().toString();

                // An empty message never reaches the server; the field is marked and focused
                // instead. Text made only of spaces counts as non-empty and is sent.
                if(!message.isEmpty()){
                    submitEnquiry();
                }else {
                    messageInput.setError("Write Message");
                    messageInput.requestFocus();
                }
            }
        });

    }

    private void submitEnquiry() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("message", message);

        VolleyApi volleyApi = new VolleyApi(context, "https://onlinegame.example/onlinegame_17/submitEnquiry/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                // The reply is a plain string, and only an exact "1" counts as success. Only then
                // is the message box cleared, so the typed text stays for a retry after any other
                // reply.
                if(result.equals("1")){
                    displayMessage.displaySnackBarLong(rootLayout, "Successfully your enquiry is submitted.");
                    messageInput.setText("");
                }else {
                    displayMessage.displaySnackBarLong(rootLayout, "Some issue found. Please try again.");
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                // The error text from VolleyApi is shown exactly as received, after the dialog is
                // closed.
                progressDialog.dismiss();
                displayMessage.displaySnackBarLong(rootLayout, error);
            }
        });
        volleyApi.getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button. The call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
