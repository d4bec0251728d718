/*
 * Holds one game-list row as seven strings set once by the constructor, with no parsing or checks,
 * so the times, category and isPlay keep exactly the text the caller passed; id is stored but has
 * no getter.
 */
package com.zaltalio.onlinegame.model;

/**
 * One game of the game list.
 */
public class GameListModel {
    private String id;
    private String game_id;
    private String game_name;
    private String start_time;
    private String end_time;
    private String category;
    private String isPlay;

    /**
     * Every parameter is a String, so a call site that swaps start_time and end_time still
     * compiles.
     */
    public GameListModel(String id, String game_id, String game_name, String start_time, String end_time, String category, String isPlay){
        this.id = id;
        this.game_id = game_id;
        this.game_name = game_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.category = category;
        this.isPlay = isPlay;
    }

    public String getGame_id() {
        return game_id;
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

    public String getCategory() {
        return category;
    }

    public String getIsPlay() {
        return isPlay;
    }
}
