/*
 * Opens a post's app link in an external viewer once a boolean result arrives as true; a false
 * result does nothing. The context and post are captured at construction and used only inside
 * onResult.
 */
package app.feed2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel;

import app.callback.BooleanCallback;

public final class AllPostUrlCallback implements BooleanCallback {
    public final AllPostModel post;
    public final Context context;

    public AllPostUrlCallback(Context context, AllPostModel allPostModel) {
        this.post = allPostModel;
        this.context = context;
    }

    @Override
    public final void onResult(boolean value) {
        if (value) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(this.post.getImageAppUrl()));
                this.context.startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
