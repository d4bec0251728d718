/*
 * Holds one slide's image and link as unchecked strings set once by the constructor; id is stored
 * but has no getter.
 */
package com.zaltalio.onlinegame.model;

/**
 * One slide of the home image slider.
 */
public class SliderModel {
    private String id;
    private String image;
    private String link;

    public SliderModel(String id, String image, String link){
        this.id = id;
        this.image = image;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
