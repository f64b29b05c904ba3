// Stand-in for AppIntro (com.github.paolorotolo.appintro, no served version has it): one slide.
package com.github.paolorotolo.appintro.model;

/**
 * Only title, description and image; the library's slide also sets colours.
 */
public class SliderPage {
    private String title;
    private String description;
    private int imageDrawable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }
}
