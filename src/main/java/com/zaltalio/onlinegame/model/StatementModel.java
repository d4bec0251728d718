/*
 * Holds one statement row as nine strings set once by the constructor and returned unchanged by
 * getters; amount, type, pay_type and stmt_status are not parsed or validated here, and id is
 * stored without a getter.
 */
package com.zaltalio.onlinegame.model;

/**
 * One wallet movement of the statement.
 */
public class StatementModel {
    private String id;
    private String amount;
    private String type;
    private String reason;
    private String stmt_reason;
    private String pay_type;
    private String stmt_status;
    private String date;
    private String time;

    /**
     * The nine String parameters follow field order; reason and stmt_reason sit side by side and
     * are easy to swap, and the compiler would not notice.
     */
    public StatementModel(String id, String amount, String type, String reason, String stmt_reason, String pay_type, String stmt_status, String date, String time){
        this.id = id;
        this.amount = amount;
        this.type = type;
        this.reason = reason;
        this.stmt_reason = stmt_reason;
        this.pay_type = pay_type;
        this.stmt_status = stmt_status;
        this.date = date;
        this.time = time;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public String getStmt_reason() {
        return stmt_reason;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getStmt_status() {
        return stmt_status;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
