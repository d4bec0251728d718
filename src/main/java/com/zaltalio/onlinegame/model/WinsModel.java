/*
 * Holds one win as its date, time and game details plus a list of WinAmountModel rows, all set
 * once by the constructor and read through getters; id is stored without a getter.
 */
package com.zaltalio.onlinegame.model;

import java.util.ArrayList;

/**
 * One win of the user with its rows and summed total.
 */
public class WinsModel {
    private String id;
    /**
     * Passed in, not computed: nothing here adds up winAmountList, so the total matches the rows
     * only if the caller made it so.
     */
    private String total_win;
    private String date;
    private String time;
    private String game_name;
    private String start_time;
    private String end_time;
    private ArrayList<WinAmountModel> winAmountList;

    public WinsModel(String id, String total_win, String date, String time, String game_name, String start_time, String end_time, ArrayList<WinAmountModel> winAmountList){
        this.id = id;
        this.total_win = total_win;
        this.date = date;
        this.time = time;
        this.game_name = game_name;
        this.start_time = start_time;
        this.end_time = end_time;
        // The list is kept by reference, and getWinAmountList returns that same object, so later
        // changes made by the caller or by a reader show through.
        this.winAmountList = winAmountList;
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

    public String getTotal_win() {
        return total_win;
    }

    public ArrayList<WinAmountModel> getWinAmountList() {
        return winAmountList;
    }
}
