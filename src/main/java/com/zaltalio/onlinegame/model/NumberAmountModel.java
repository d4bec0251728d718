/*
 * Holds a number field and an amount field together with a string value for each. It is a plain
 * holder: setting a string does not change its field, and setting a field does not change its
 * string.
 */
package com.zaltalio.onlinegame.model;

import android.support.v7.widget.AppCompatEditText;

public class NumberAmountModel {
    private AppCompatEditText etNumber;
    private AppCompatEditText etAmount;
    private String number;
    private String amount;

    /**
     * Stores the field references and strings as given, without reading from or writing to the
     * fields.
     */
    public NumberAmountModel(AppCompatEditText etNumber, AppCompatEditText etAmount,String number, String amount){
        this.etNumber = etNumber;
        this.etAmount = etAmount;
        this.number = number;
        this.amount = amount;
    }

    public AppCompatEditText getEtNumber() {
        return etNumber;
    }

    public AppCompatEditText getEtAmount() {
        return etAmount;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }

    public void setEtAmount(AppCompatEditText etAmount) {
        this.etAmount = etAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setEtNumber(AppCompatEditText etNumber) {
        this.etNumber = etNumber;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
