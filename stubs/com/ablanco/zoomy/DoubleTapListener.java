// Replacement for com.ablanco.zoomy.DoubleTapListener (Zoomy, not served here): told when the zoomable view is
// double-tapped.
package com.ablanco.zoomy;

import android.view.View;

public interface DoubleTapListener {
    void onDoubleTap(View view);
}
