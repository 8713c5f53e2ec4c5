/*
 * Passes the captured activity and list of file strings to MainActivity's downloadFiles when a
 * result arrives.
 */
package app.gallery;

import java.util.ArrayList;

import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity;

import app.callback.BooleanCallback;

public final class DownloadFilesCallback implements BooleanCallback {
    public final ArrayList<String> items;
    public final MainActivity activity;

    public DownloadFilesCallback(MainActivity activity, ArrayList list) {
        this.items = list;
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean value) {
        // The flag is ignored, so the download starts on both true and false.
        MainActivity.Companion.downloadFiles(this.activity, this.items);
    }
}
