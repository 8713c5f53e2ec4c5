/*
 * Completion callback for the splash effect screen: whatever the boolean result, it hides the
 * fragment's progress indicator and then pops the fragment's navigation back stack.
 */
package app.ui.splash;

import androidx.navigation.fragment.FragmentKt;

import com.callavex.princess.fashion.dress.montage.editor.ui.editing.splashEffect.SplashEffectFragment;

import app.callback.BooleanCallback;

public final class SplashEffectCallback implements BooleanCallback {
    public final SplashEffectFragment fragment;

    public SplashEffectCallback(SplashEffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean result) {
        fragment.hideProgress();
        FragmentKt.findNavController(fragment).popBackStack();
    }
}
