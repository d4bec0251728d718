/*
 * Drives the account screens against the test game server as a user would: each test opens a
 * screen from the home drawer, types into fields, clicks buttons and waits for the next screen, a
 * snackbar or a change in the session. The mobiles 9000000001, 9000000002 and 9000000003 are
 * accounts the server already knows, covering the normal, forgotten-password and unverified cases,
 * and the session is checked after sign-in.
 */
package com.zaltalio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import android.view.View;

import com.zaltalio.onlinegame.activity.ForgotActivity;
import com.zaltalio.onlinegame.activity.HomeActivity;
import com.zaltalio.onlinegame.activity.LoginActivity;
import com.zaltalio.onlinegame.activity.OTPVerificationActivity;
import com.zaltalio.onlinegame.activity.RegisterActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Register with OTP, login and its result codes, and forgotten password.
 */
public class AccountTest extends AppTestCase {

    /**
     * With name and mobile filled but no password, the first click stops at the password field's
     * error instead of sending a request.
     */
    @Test
    public void registerThenTheOtpSignsInAndOpensHome() {
        RegisterActivity register = openFromDrawer(R.id.navRegister);
        type(register, R.id.etName, "Vijay Rao");
        type(register, R.id.etMobileNo, "9000000009");
        click(register, R.id.btnRegister);
        assertEquals("Enter Password", error(register, R.id.etPassword));
        type(register, R.id.etPassword, "secret");
        type(register, R.id.etReferal, "RAVI01");
        click(register, R.id.btnRegister);
        OTPVerificationActivity verify = waitForNext(register);
        assertEquals("9000000009", verify.getIntent().getStringExtra("mobile_no"));

        String otp = server.otpOf("9000000009");
        // Picks a code that surely differs from the real one: if the server's OTP is "0000" the
        // test types "1111", otherwise "0000".
        type(verify, R.id.etOTP, otp.equals("0000") ? "1111" : "0000");
        click(verify, R.id.btnVerifyOTP);
        waitForSnackbar(verify, "You are entered wrong otp. Please Contact to Admin.");

        type(verify, R.id.etOTP, otp);
        click(verify, R.id.btnVerifyOTP);
        HomeActivity home = waitForNext(verify);
        // The session is filled only once the correct OTP is accepted; the server chooses
        // ownreferal, so only its presence is checked.
        HashMap<String, String> user = session().getUserDetails();
        assertEquals("Vijay Rao", user.get("name"));
        assertEquals("9000000009", user.get("mobile"));
        assertEquals("RAVI01", user.get("usedreferal"));
        assertTrue(user.get("ownreferal").length() > 0);
        // The balance arrives after home has opened, so the test waits for the text instead of
        // asserting at once.
        waitUntil(() -> text(home, R.id.txtWalletBalance).equals("Wallet Balance : 10"));
    }

    /**
     * 9000000001 is the user that signIn logs in, so registering it again must be refused.
     */
    @Test
    public void registeringATakenMobileIsRefused() {
        RegisterActivity register = openFromDrawer(R.id.navRegister);
        type(register, R.id.etName, "Ravi");
        type(register, R.id.etMobileNo, "9000000001");
        type(register, R.id.etPassword, "other");
        click(register, R.id.btnRegister);
        waitForSnackbar(register, "Mobile no. is already registered.");
    }

    @Test
    public void loginStoresTheUserAndOpensHome() {
        LoginActivity login = openFromDrawer(R.id.navLogin);
        type(login, R.id.etMobileNo, "9000000001");
        type(login, R.id.etPassword, "pass123");
        click(login, R.id.btnLogin);
        waitForNext(login);
        // Login finishes itself once it has started the next screen.
        assertTrue(login.isFinishing());
        HashMap<String, String> user = session().getUserDetails();
        assertEquals("1", user.get("id"));
        assertEquals("Ravi Kumar", user.get("name"));
        assertEquals("RAVI01", user.get("ownreferal"));
        // device-1 is the id that the test setup gives TelephonyManager, and login stores it as
        // device_id.
        assertEquals("device-1", user.get("device_id"));
    }

    @Test
    public void registerAndLoginOpenWithoutThePhoneStatePermission() {
        // Without the phone-state permission both screens must still open and login must still
        // work, storing an empty device_id.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        openFromDrawer(R.id.navRegister);
        signIn();
        assertEquals("", session().getUserDetails().get("device_id"));
    }

    @Test
    public void loginChecksItsFieldsAndEachResultCode() throws Exception {
        LoginActivity login = openFromDrawer(R.id.navLogin);
        // Five digits fail the length check before any request; then a valid mobile with no
        // password fails on the password field.
        type(login, R.id.etMobileNo, "90000");
        click(login, R.id.btnLogin);
        assertEquals("Enter 10 digit Mobile No.", error(login, R.id.etMobileNo));
        type(login, R.id.etMobileNo, "9000000001");
        click(login, R.id.btnLogin);
        assertEquals("Enter Password", error(login, R.id.etPassword));

        type(login, R.id.etPassword, "wrong");
        click(login, R.id.btnLogin);
        waitForSnackbar(login, "Wrong mobile no. or password.");

        // This account exists but is not verified, so the server answers with a different result
        // and the app shows its own message.
        type(login, R.id.etMobileNo, "9000000003");
        type(login, R.id.etPassword, "pass789");
        click(login, R.id.btnLogin);
        waitForSnackbar(login, "You are not verified user. Please contact to Admin.");

        // Logs user 1 in on device-2 straight through the server, so the app's later login from
        // device-1 is refused.
        post("registerUser", "status=login&mobile_no=9000000001&password=pass123&deviceid=device-2");
        type(login, R.id.etMobileNo, "9000000001");
        type(login, R.id.etPassword, "pass123");
        click(login, R.id.btnLogin);
        waitForSnackbar(login, "You are already login on another device.");
    }

    @Test
    public void forgotPasswordVerifiesTheMobileThenSetsANewPassword() {
        LoginActivity login = openFromDrawer(R.id.navLogin);
        click(login, R.id.txtForgot);
        // The forgot screen is started at once by the click, so startNext suffices without
        // waiting.
        ForgotActivity forgot = startNext(login);
        type(forgot, R.id.etMobileNo, "9000000099");
        click(forgot, R.id.btnVerifyMobileNo);
        waitForSnackbar(forgot, "Mobile no. is not register.");

        type(forgot, R.id.etMobileNo, "9000000002");
        click(forgot, R.id.btnVerifyMobileNo);
        // After a known mobile is verified, the new-password field appears and the verify button
        // goes away.
        waitUntil(() -> forgot.findViewById(R.id.etNewPassword).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forgot.findViewById(R.id.btnVerifyMobileNo).getVisibility());
        type(forgot, R.id.etNewPassword, "newpass");
        click(forgot, R.id.btnSetPassword);
        LoginActivity again = waitForNext(forgot);

        // The new password works at once on the login screen that the forgot screen returned to.
        type(again, R.id.etMobileNo, "9000000002");
        type(again, R.id.etPassword, "newpass");
        click(again, R.id.btnLogin);
        waitUntil(() -> session().isLoggedIn());
        assertEquals("Asha Devi", session().getUserDetails().get("name"));
    }
}
