/*
 * Rotates the container from 90 to 0 degrees about its center, turning it back face-on after an
 * item change. DisplayNextView posts it once the new text is loaded.
 */
package com.callalio.spokentraining.activity;

import android.view.animation.DecelerateInterpolator;

import com.callalio.spokentraining.util.Rotate3dAnimation;

// 题目切换后的旋转回正动画
final class SwapViews implements Runnable {
    final TestActivity activity;

    public SwapViews(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The pivot is half the container size at run time; for example, a 720 by 400 container
        // gives a pivot of (360, 200).
        final float centerX = activity.mContainer.getWidth() / 2.0f;
        final float centerY = activity.mContainer.getHeight() / 2.0f;
        Rotate3dAnimation rotation;

        // Flip to show back face

        rotation = new Rotate3dAnimation(90, 0, centerX, centerY, false);

        rotation.setDuration(500);
        // Fill-after keeps the final 0-degree pose once the 500 ms decelerating rotation ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        activity.mContainer.startAnimation(rotation);
    }
}
