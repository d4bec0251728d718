/*
 * Wraps one private SharedPreferences file: sign-in stores the user's identity and sets the login
 * flag, later calls update balances, profile fields and request times, and getUserDetails reads
 * them all back as a map. Writes use commit, so each returns only after the values are saved.
 * logoutUser wipes everything, while updateLogoutStatus clears only the flag.
 */
package com.zaltalio.onlinegame.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zaltalio.onlinegame.activity.LoginActivity;

import java.util.HashMap;

/**
 * The signed-in user, the cached balances and the times of the last wallet and withdraw requests,
 * kept in SharedPreferences. Every key of getUserDetails reads as "" until it is set.
 */
public class SessionManager {
    private static final String PREF_NAME = "OnlineGameSession";
    private static final String IS_LOGIN = "is_login";
    /**
     * getUserDetails returns exactly these keys; a value stored under any other key is not
     * returned until that key is added here.
     */
    private static final String[] KEYS = {"id", "name", "mobile", "email", "ownreferal", "usedreferal",
            "device_id", "wallet", "win", "commission", "time_wallet_request", "time_withdraw_request"};

    private Context context;
    private SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setUserDetails(String id, String name, String mobile, String ownreferal, String usedreferal, String deviceid) {
        // Leaves email, the balances and the request times as they were, so a second sign-in keeps
        // the previous user's values unless logoutUser cleared them.
        pref.edit().putBoolean(IS_LOGIN, true)
                .putString("id", id)
                .putString("name", name)
                .putString("mobile", mobile)
                .putString("ownreferal", ownreferal)
                .putString("usedreferal", usedreferal)
                .putString("device_id", deviceid)
                .commit();
    }

    public void updateUserAmount(String wallet, String commission, String win) {
        pref.edit().putString("wallet", wallet).putString("commission", commission).putString("win", win).commit();
    }

    public void updateUserDetails(String name, String email) {
        pref.edit().putString("name", name).putString("email", email).commit();
    }

    public void updateUserEmail(String email) {
        pref.edit().putString("email", email).commit();
    }

    public void updateRequestWalletTime(String time) {
        pref.edit().putString("time_wallet_request", time).commit();
    }

    public void updateRequestWithdrawTime(String time) {
        pref.edit().putString("time_withdraw_request", time).commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : KEYS) {
            user.put(key, pref.getString(key, ""));
        }
        return user;
    }

    /**
     * Clears the session and opens the login screen in a new task, so no signed-in screen stays
     * behind it.
     */
    public void logoutUser() {
        // clear() also removes the login flag, so isLoggedIn returns false afterwards.
        pref.edit().clear().commit();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Marks the session as signed out.
     */
    public void updateLogoutStatus() {
        // Leaves every user key in place, so getUserDetails still returns the old name, id and
        // balances after this.
        pref.edit().putBoolean(IS_LOGIN, false).commit();
    }
}
