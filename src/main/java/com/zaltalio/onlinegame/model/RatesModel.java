/*
 * Holds the three rates of one game as unparsed strings, set once by the constructor and read
 * through getters; id is stored without a getter.
 */
package com.zaltalio.onlinegame.model;

/**
 * The payout rates of one game.
 */
public class RatesModel {
    private String id;
    private String game_name;
    private String teenpatti_rate;
    private String jodi_rate;
    private String single_rate;

    /**
     * The rates stay text, so a caller that computes with them must parse them itself, and a
     * non-numeric value fails only there.
     */
    public RatesModel(String id, String game_name, String teenpatti_rate, String jodi_rate, String single_rate){
        this.id = id;
        this.game_name = game_name;
        this.teenpatti_rate = teenpatti_rate;
        this.jodi_rate = jodi_rate;
        this.single_rate = single_rate;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getTeenpatti_rate() {
        return teenpatti_rate;
    }

    public String getJodi_rate() {
        return jodi_rate;
    }

    public String getSingle_rate() {
        return single_rate;
    }
}
