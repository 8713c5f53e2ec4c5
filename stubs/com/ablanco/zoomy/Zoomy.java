// Replacement for com.ablanco.zoomy.Zoomy (Zoomy, not served here): register() makes the target pinch-zoomable.
// A pinch lifts a snapshot of the target over the activity's window, scales it (1x to 5x) about the fingers and
// follows them over a darkening background; letting go puts it back (animated if asked). A double tap goes to the
// DoubleTapListener; a single tap still clicks the target. unregister() ends it.
package com.ablanco.zoomy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class Zoomy {
    private Zoomy() {
    }

    /** Makes a target registered before plain again. */
    public static void unregister(View target) {
        target.setOnTouchListener(null);
    }

    public static final class Builder {
        private final Activity activity;
        private View target;
        private boolean immersive = true;
        private boolean animate = true;
        private DoubleTapListener doubleTapListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder enableImmersiveMode(boolean immersive) {
            this.immersive = immersive;
            return this;
        }

        public Builder doubleTapListener(DoubleTapListener listener) {
            this.doubleTapListener = listener;
            return this;
        }

        public Builder animateZooming(boolean animate) {
            this.animate = animate;
            return this;
        }

        public void register() {
            target.setOnTouchListener(new ZoomTouchListener(this));
        }
    }

    private static final class ZoomTouchListener implements View.OnTouchListener {
        private final Builder config;
        private final GestureDetector taps;
        private final ScaleGestureDetector pinch;
        private ImageView zoomed;
        private View shadow;
        private float scale;
        private float startX;
        private float startY;

        ZoomTouchListener(Builder config) {
            this.config = config;
            View target = config.target;
            taps = new GestureDetector(config.activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return target.performClick();
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (config.doubleTapListener != null) config.doubleTapListener.onDoubleTap(target);
                    return true;
                }
            });
            pinch = new ScaleGestureDetector(config.activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    if (zoomed == null) start(detector.getFocusX(), detector.getFocusY());
                    return zoomed != null;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (zoomed == null) return false;
                    scale = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
                    zoomed.setScaleX(scale);
                    zoomed.setScaleY(scale);
                    zoomed.setTranslationX(detector.getFocusX() - startX);
                    zoomed.setTranslationY(detector.getFocusY() - startY);
                    shadow.setAlpha(Math.min(0.8f, (scale - 1f) / 2f));
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            pinch.onTouchEvent(event);
            if (zoomed == null) taps.onTouchEvent(event);
            if (zoomed != null && view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(true);
            int action = event.getActionMasked();
            if (zoomed != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) end();
            return true;
        }

        private void start(float focusX, float focusY) {
            View target = config.target;
            if (target.getWidth() == 0 || target.getHeight() == 0) return;
            Bitmap snapshot = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
            target.draw(new Canvas(snapshot));
            ViewGroup decor = (ViewGroup) config.activity.getWindow().getDecorView();
            shadow = new View(config.activity);
            shadow.setBackgroundColor(Color.BLACK);
            shadow.setAlpha(0f);
            decor.addView(shadow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            int[] location = new int[2];
            target.getLocationInWindow(location);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight(),
                    Gravity.TOP | Gravity.START);
            params.leftMargin = location[0];
            params.topMargin = location[1];
            zoomed = new ImageView(config.activity);
            zoomed.setImageBitmap(snapshot);
            zoomed.setPivotX(focusX);
            zoomed.setPivotY(focusY);
            decor.addView(zoomed, params);
            target.setVisibility(View.INVISIBLE);
            scale = 1f;
            startX = focusX;
            startY = focusY;
            if (config.immersive) bars().hide(WindowInsetsCompat.Type.systemBars());
        }

        private void end() {
            ImageView image = zoomed;
            View background = shadow;
            zoomed = null;
            shadow = null;
            Runnable finish = () -> {
                ViewGroup decor = (ViewGroup) config.activity.getWindow().getDecorView();
                decor.removeView(image);
                decor.removeView(background);
                config.target.setVisibility(View.VISIBLE);
                if (config.immersive) bars().show(WindowInsetsCompat.Type.systemBars());
            };
            if (config.animate) {
                background.animate().alpha(0f).setDuration(200);
                image.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(200)
                        .withEndAction(finish);
            } else {
                finish.run();
            }
        }

        private WindowInsetsControllerCompat bars() {
            return new WindowInsetsControllerCompat(config.activity.getWindow(),
                    config.activity.getWindow().getDecorView());
        }
    }
}
