// Replacement for com.callavex.fishbun.FishBun (the app's FishBun image-picker fork, not in the tree): the builder
// of a picking session. startAlbumWithActivityResultCallback opens PickerActivity, which answers RESULT_OK with the
// picked images as an ArrayList<Uri> extra "intent_path". The settings live here for PickerActivity (one session at
// a time); the picker shows no ads, so setAdProvider only takes its arguments.
package com.callavex.fishbun;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.callavex.fishbun.adapter.image.impl.GlideAdapter;

import java.util.ArrayList;

public final class FishBun {
    static FishBun session;

    private final Fragment fragment;
    GlideAdapter imageAdapter = new GlideAdapter();
    int maxCount = 20;
    int minCount = 1;
    int spanCount = 4;
    int actionBarColor = Color.DKGRAY;
    int statusBarColor = Color.BLACK;
    boolean statusBarLight;
    int titleColor = Color.WHITE;
    Drawable homeAsUpIndicator;
    boolean camera;
    ArrayList<Uri> selected = new ArrayList<>();
    boolean autoClose;
    String allViewTitle = "All";
    String title;
    String limitReachedText = "No more images can be selected";
    String nothingSelectedText = "Select an image";

    private FishBun(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FishBun with(Fragment fragment) {
        return new FishBun(fragment);
    }

    public FishBun setImageAdapter(GlideAdapter adapter) {
        imageAdapter = adapter;
        return this;
    }

    public FishBun setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public FishBun setMinCount(int count) {
        minCount = count;
        return this;
    }

    public FishBun setAdProvider(String provider, String option) {
        return this;
    }

    public FishBun setPickerSpanCount(int count) {
        spanCount = count;
        return this;
    }

    public FishBun setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
        this.actionBarColor = actionBarColor;
        this.statusBarColor = statusBarColor;
        this.statusBarLight = isStatusBarLight;
        return this;
    }

    public FishBun setActionBarTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public FishBun setHomeAsUpIndicatorDrawable(Drawable drawable) {
        homeAsUpIndicator = drawable;
        return this;
    }

    /** The picker always has its done button. */
    public FishBun setButtonInAlbumActivity(boolean show) {
        return this;
    }

    public FishBun hasCameraInPickerPage(boolean camera) {
        this.camera = camera;
        return this;
    }

    public FishBun setSelectedImages(ArrayList<Uri> images) {
        selected = new ArrayList<>(images);
        return this;
    }

    public FishBun setReachLimitAutomaticClose(boolean close) {
        autoClose = close;
        return this;
    }

    public FishBun setAllViewTitle(String title) {
        allViewTitle = title;
        return this;
    }

    public FishBun setActionBarTitle(String title) {
        this.title = title;
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String text) {
        limitReachedText = text;
        return this;
    }

    public FishBun textOnNothingSelected(String text) {
        nothingSelectedText = text;
        return this;
    }

    public void startAlbumWithActivityResultCallback(ActivityResultLauncher<Intent> launcher) {
        session = this;
        launcher.launch(new Intent(fragment.requireContext(), PickerActivity.class));
    }
}
