/*
 * Holds its three strings unchanged after construction. Only getters are offered, so a row cannot
 * be edited once it is built.
 */
package com.zaltalio.onlinegame.model;

/**
 * One number, amount and bet type of a bid.
 */
public class BidAmountModel {
    private String game_category;
    private String number;
    private String amount;

    public BidAmountModel(String game_category, String number, String amount){
        this.game_category = game_category;
        this.number = number;
        this.amount = amount;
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
}
