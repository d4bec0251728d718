/*
 * Holds a past bid's summary values and rows, all set in the constructor and read through getters,
 * with no setters. The row list is kept by reference, so later changes the caller makes to it show
 * through getBidAmountList.
 */
package com.zaltalio.onlinegame.model;

import java.util.ArrayList;

/**
 * One bid of the user with its rows.
 */
public class BiddingsModel {
    private String id;
    private String total_amount;
    private String available_balance;
    private String date;
    private String time;
    private String game_name;
    private String start_time;
    private String end_time;
    private ArrayList<BidAmountModel> bidAmountList;

    /**
     * The nine arguments are assigned by position, and all but the last are strings. Swapping two
     * of them still compiles but stores each value under the wrong name.
     */
    public BiddingsModel(String id, String total_amount, String available_balance, String date, String time, String game_name, String start_time, String end_time, ArrayList<BidAmountModel> bidAmountList){
        this.id = id;
        this.total_amount = total_amount;
        this.available_balance = available_balance;
        this.date = date;
        this.time = time;
        this.game_name = game_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.bidAmountList = bidAmountList;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getAvailable_balance() {
        return available_balance;
    }

    public ArrayList<BidAmountModel> getBidAmountList() {
        return bidAmountList;
    }
}
