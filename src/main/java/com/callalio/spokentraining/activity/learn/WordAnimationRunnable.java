/*
 * Replays a right or wrong frame animation from its first frame. The stop call is needed because
 * AnimationDrawable.start does nothing while the animation is already running.
 */
package com.callalio.spokentraining.activity.learn;

import android.graphics.drawable.AnimationDrawable;

/**
 * 播放对错动画
 */
class WordAnimationRunnable implements Runnable {
	final WordFragment fragment;
	final AnimationDrawable animation;

	WordAnimationRunnable(WordFragment fragment, AnimationDrawable animation) {
		this.fragment = fragment;
		this.animation = animation;
	}

	@Override
	public void run() {
		animation.stop();
		animation.start();
	}
}
