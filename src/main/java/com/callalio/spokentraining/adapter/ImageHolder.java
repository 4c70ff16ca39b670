/*
 * Caches the ImageView of one image row along with the adapter that created it.
 */
package com.callalio.spokentraining.adapter;

import android.widget.ImageView;

final class ImageHolder {
	final ImageAdapter owner;
    ImageHolder(ImageAdapter owner) {
    	this.owner = owner;
	}

	ImageView image;
}
