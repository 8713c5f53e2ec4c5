// Replacement for com.callavex.fishbun.adapter.image.impl.GlideAdapter (the app's FishBun image-picker fork, not in
// the tree): loads the picker's thumbnails with Glide.
package com.callavex.fishbun.adapter.image.impl;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class GlideAdapter {
    public void loadImage(ImageView target, Uri uri) {
        Glide.with(target).load(uri).centerCrop().into(target);
    }
}
