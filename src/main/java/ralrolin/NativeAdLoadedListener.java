package ralrolin;

import com.google.android.gms.ads.nativead.NativeAd;
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.ralroLin.RalroLinFragment;

import org.jetbrains.annotations.Nullable;

import callbacks.NativeAdListener;

public final class NativeAdLoadedListener implements NativeAdListener {
    public final RalroLinFragment fragment;

    public NativeAdLoadedListener(RalroLinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNativeAdLoaded(@Nullable NativeAd ad) {
        // The ad is kept only while the fragment is attached; otherwise it is destroyed. A null ad
        // replaces any earlier one.
        if (fragment.isAdded()) {
            fragment.nativeAd = ad;
        } else if (ad != null) {
            ad.destroy();
        }
    }
}
