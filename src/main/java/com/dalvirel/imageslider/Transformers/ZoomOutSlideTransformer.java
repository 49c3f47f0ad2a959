/*
 * Page transformer that shrinks and fades pages as they leave the centre. A page's scale drops to
 * 1 - |position| but never below MIN_SCALE, and its alpha drops with it. Each page is also shifted
 * toward the centre by its side margin, so neighbouring pages close the gap that scaling leaves.
 */
package com.dalvirel.imageslider.Transformers;

import android.view.View;

import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

public class ZoomOutSlideTransformer extends BaseTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    protected void onTransform(View view, float position) {
        if (!(position >= -1 || position <= 1)) {
            return;
        }
        float height = view.getHeight();
        // Scale is clamped to the range [0.85, 1]. For example, position 0.1 gives 0.9, and any
        // |position| of 0.15 or more gives 0.85.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = height * (1 - scaleFactor) / 2;
        float horzMargin = view.getWidth() * (1 - scaleFactor) / 2;

        // Center vertically
        ViewHelper.setPivotY(view, 0.5f * height);
        // Pages to the left move right and pages to the right move left. Example: for a 1000×2000
        // page at scale 0.9, horzMargin is 50 and vertMargin is 100, so a left page gets 50 - 50 =
        // 0.
        if (position < 0) {
            ViewHelper.setTranslationX(view, horzMargin - vertMargin / 2);
        } else {
            ViewHelper.setTranslationX(view, -horzMargin + vertMargin / 2);
        }

        // Scale the page down (between MIN_SCALE and 1)
        ViewHelper.setScaleX(view, scaleFactor);
        // Alpha rises linearly from MIN_ALPHA at MIN_SCALE to 1 at full scale. For example, scale
        // 0.9 gives 0.5 + (0.05 / 0.15) × 0.5 ≈ 0.67.
        ViewHelper.setScaleY(view, scaleFactor);

        // Fade the page relative to its size.
        ViewHelper.setAlpha(view, MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
