/*
 * Holds one winning row as four strings set once by the constructor and returned by getters, with
 * no parsing or checks.
 */
package com.zaltalio.onlinegame.model;

/**
 * One winning number with its bet and win amount.
 */
public class WinAmountModel {
    private String game_category;
    private String number;
    private String amount;
    /**
     * Kept apart from amount and not derived from it here; any relation between the two comes from
     * the caller.
     */
    private String win_amount;

    public WinAmountModel(String game_category, String number, String amount, String win_amount){
        this.game_category = game_category;
        this.number = number;
        this.amount = amount;
        this.win_amount = win_amount;
    }

    public String getGame_category() {
        return game_category;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }

    public String getWin_amount() {
        return win_amount;
    }
}
