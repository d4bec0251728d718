/*
 * Holds one commission row as four strings set once by the constructor and never checked or
 * parsed; amount, date and time have getters, while id is stored without one.
 */
package com.zaltalio.onlinegame.model;

/**
 * One commission entry earned through the referral code.
 */
public class CommissionModel {
    private String id;
    private String amount;
    private String date;
    private String time;

    public CommissionModel(String id, String amount, String date, String time){
        this.id = id;
        this.amount = amount;
        this.date = date;
        this.time = time;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
