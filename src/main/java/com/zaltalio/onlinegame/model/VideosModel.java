/*
 * Holds one video's title and url as strings set once by the constructor, with no check on the
 * url; id is stored but has no getter.
 */
package com.zaltalio.onlinegame.model;

/**
 * One video of the video list.
 */
public class VideosModel {
    private String id;
    private String title;
    private String url;

    public VideosModel(String id, String title, String url){
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
