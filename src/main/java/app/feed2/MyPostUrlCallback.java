/*
 * Opens the user's own post link in an external viewer when the result is true; false does
 * nothing. The context and post are captured at construction and read only in onResult.
 */
package app.feed2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel;

import app.callback.BooleanCallback;

public final class MyPostUrlCallback implements BooleanCallback {
    public final MyPostModel post;
    public final Context context;

    @Override
    public final void onResult(boolean confirmed) {
        if (confirmed) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(this.post.getImageAppUrl()));
                this.context.startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public MyPostUrlCallback(Context context, MyPostModel myPostModel) {
        this.post = myPostModel;
        this.context = context;
    }
}
