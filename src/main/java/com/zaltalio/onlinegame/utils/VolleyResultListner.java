package com.zaltalio.onlinegame.utils;

/**
 * Receives the outcome of one VolleyApi request on the main thread.
 */
public interface VolleyResultListner {
    void Success(String result);

    void Error(String error);
}
