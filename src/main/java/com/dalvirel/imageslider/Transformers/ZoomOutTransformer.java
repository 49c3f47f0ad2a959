/*
 * Page transformer that enlarges pages as they move away from the centre. It scales by 1 +
 * |position| around the view's centre and fades alpha to 1 - |position|. Alpha is 0 beyond ±1.
 */
package com.dalvirel.imageslider.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

public class ZoomOutTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float scale = 1 + Math.abs(position);
        ViewHelper.setScaleX(view, scale);
        ViewHelper.setScaleY(view, scale);
        ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
        ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
        ViewHelper.setAlpha(view, position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
        // Only a page almost fully off to the left is shifted. For example, position -0.95 on a
        // 400 px page moves it by -380 px.
        if (position < -0.9) {
            final float translationX = view.getWidth() * position;
            ViewHelper.setTranslationX(view, translationX);
        }
    }
}
