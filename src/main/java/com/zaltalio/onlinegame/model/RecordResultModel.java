/*
 * Holds one past result as strings set once by the constructor: four numbers, the result date and
 * show_result, each returned unchanged by its getter; id is stored without a getter.
 */
package com.zaltalio.onlinegame.model;

/**
 * One past result of a game.
 */
public class RecordResultModel {
    private String id;
    private String teenpatti_num;
    private String double_num;
    private String dhai_num;
    private String haru_num;
    private String result_date;
    private String show_result;

    /**
     * Parameter order is teenpatti, double, dhai, haru; all are String, so a call site that mixes
     * up their positions compiles and silently swaps the numbers.
     */
    public RecordResultModel(String id, String teenpatti_num, String double_num, String dhai_num, String haru_num, String result_date, String show_result){
        this.id = id;
        this.teenpatti_num = teenpatti_num;
        this.double_num = double_num;
        this.dhai_num = dhai_num;
        this.haru_num = haru_num;
        this.result_date = result_date;
        this.show_result = show_result;
    }

    public String getTeenpatti_num() {
        return teenpatti_num;
    }

    public String getDouble_num() {
        return double_num;
    }

    public String getDhai_num() {
        return dhai_num;
    }

    public String getHaru_num() {
        return haru_num;
    }

    public String getResult_date() {
        return result_date;
    }

    public String getShow_result() {
        return show_result;
    }
}
