/*
 * Pairs game_id with game_name, both set once by the constructor and read through getters; the
 * row's own id is stored but has no getter and is never read here.
 */
package com.zaltalio.onlinegame.model;

/**
 * One game that has past results.
 */
public class RecordGameModel {
    private String id;
    private String game_id;
    private String game_name;

    public RecordGameModel(String id, String game_id, String game_name){
        this.id = id;
        this.game_id = game_id;
        this.game_name = game_name;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }
}
