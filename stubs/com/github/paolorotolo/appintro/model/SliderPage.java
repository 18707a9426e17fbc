/*
 * Stand-in for the AppIntro library's SliderPage (the served AppIntro is built on the old support
 * library): the texts, picture and colours of one intro slide.
 */
package com.github.paolorotolo.appintro.model;

public class SliderPage {

    public CharSequence title;
    public CharSequence description;
    public int imageDrawable;
    public int bgColor;
    public int titleColor;
    public int descColor;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setDescColor(int descColor) {
        this.descColor = descColor;
    }
}
