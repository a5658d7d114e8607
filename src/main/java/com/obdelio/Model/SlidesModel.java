/*
 * Holds a single image URL string, which is null until setImageUrl is called.
 */
package com.obdelio.Model;

public class SlidesModel {
    String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
