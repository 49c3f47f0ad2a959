/*
 * Holds public, mutable settings for drawing and animating views: a drawable, enter and exit
 * animators, size, padding, orientation and gravity. The constructor fills in defaults, and
 * callers read or overwrite the fields directly.
 */
package com.renvovia.voyo.utils.helpers.indicators;

import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.AnimatorRes;
import androidx.annotation.DrawableRes;

import net.zenvatra.voyo.cmebg.R;

@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess", "unused"})
public class Config {

    @DrawableRes
    public int drawableRes;

    @AnimatorRes
    public int enterAnimator;
    @AnimatorRes
    public int exitAnimator;

    @DrawableRes
    public int indicatorDrawable;

    public int width;
    public int height;
    public int padding;

    public int orientation;
    public int gravity;

    public Config() {
        // Width, height and padding start at -1 rather than 0, a value no real size can take.
        width = -1;
        height = -1;
        padding = -1;

        enterAnimator = R.animator.scale_with_alpha;
        exitAnimator = 0;
        indicatorDrawable = R.drawable.white_radius;

        // Orientation and gravity hold the platform LinearLayout and Gravity constants, defaulting
        // to horizontal and centred.
        orientation = LinearLayout.HORIZONTAL;
        gravity = Gravity.CENTER;
    }

    public static class Builder{

        public Builder(){
            new Config();
        }

    }
}
