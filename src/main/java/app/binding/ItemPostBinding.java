/*
 * Binds the post item layout, a RelativeLayout with image, text and progress views, to typed final
 * fields. inflate builds the layout, optionally attaches it to a parent, then runs one long chain
 * of lookups. Each lookup must succeed before the next one runs. If every lookup passes, the
 * resolved views go to the constructor and are stored. Otherwise the first absent id is reported
 * in a NullPointerException. getRoot then returns the same root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;
import com.callavex.princess.fashion.dress.montage.editor.utils.views.ExpandableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds fifteen child views and the root, all final; once inflate returns, each field refers to a
 * view that was found in the layout.
 */
public final class ItemPostBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ImageView imageViewDelete;

    @NonNull
    public final ImageView imageViewLike;

    @NonNull
    public final ImageView imageViewLikeAnim;

    @NonNull
    public final ImageView imageViewMore;

    @NonNull
    public final ImageView imageViewPost;

    @NonNull
    public final ImageView imageViewShare;

    @NonNull
    public final ImageView imageViewUnLikeAnim;

    /**
     * A CircleImageView from the circleimageview library, so the lookup below casts to that type
     * and fails with ClassCastException if the layout declares a plain ImageView with this id.
     */
    @NonNull
    public final CircleImageView imageViewUser;

    @NonNull
    public final ProgressBar progressBarLoading;

    @NonNull
    public final TextView textViewDate;

    /**
     * The app's own ExpandableTextView, cast from the lookup result in the same way as the other
     * views.
     */
    @NonNull
    public final ExpandableTextView textViewDescription;

    @NonNull
    public final TextView textViewFullName;

    @NonNull
    public final TextView textViewLikeCount;

    @NonNull
    public final TextView textViewTryIt;

    /**
     * Typed as a plain View, so its lookup needs no cast and accepts any view with this id.
     */
    @NonNull
    public final View viewId;

    @NonNull
    public static ItemPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent may be null and only supplies layout params; the root is added to it only when
        // attachToParent is set.
        View rootView = inflater.inflate(R.layout.item_post, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called without
        // a check; the view is attached before any lookup, so a later failure leaves it in the
        // parent.
        if (attachToParent) parent.addView(rootView);
        // Before each lookup, missingId is set to that lookup's id, so when a lookup returns null
        // the exception names the right view; for example, if imageViewPost is absent, the first
        // four lookups pass, missingId holds R.id.imageViewPost, and the chain stops there.
        int missingId = R.id.imageViewDelete;
        // Lookups run in the fixed order written here, and the first null ends the chain, so only
        // one id is reported even when several views are absent.
        ImageView imageViewDelete = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageViewDelete);
        if (imageViewDelete != null) {
            missingId = R.id.imageViewLike;
            ImageView imageViewLike = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageViewLike);
            if (imageViewLike != null) {
                missingId = R.id.imageViewLikeAnim;
                ImageView imageViewLikeAnim = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageViewLikeAnim);
                if (imageViewLikeAnim != null) {
                    missingId = R.id.imageViewMore;
                    ImageView imageViewMore = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageViewMore);
                    if (imageViewMore != null) {
                        missingId = R.id.imageViewPost;
                        ImageView imageViewPost = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageViewPost);
                        if (imageViewPost != null) {
                            missingId = R.id.imageViewShare;
                            ImageView imageViewShare = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageViewShare);
                            if (imageViewShare != null) {
                                missingId = R.id.imageViewUnLikeAnim;
                                ImageView imageViewUnLikeAnim = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageViewUnLikeAnim);
                                if (imageViewUnLikeAnim != null) {
                                    missingId = R.id.imageViewUser;
                                    CircleImageView imageViewUser = (CircleImageView) ViewBindings.findChildViewById(rootView, R.id.imageViewUser);
                                    if (imageViewUser != null) {
                                        // linearLikeComment, linearName, relativeBottom,
                                        // relativeMiddle and relativeTop must exist for inflate to
                                        // succeed, but they are held only as locals and are not
                                        // passed to the constructor.
                                        missingId = R.id.linearLikeComment;
                                        RelativeLayout linearLikeComment = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.linearLikeComment);
                                        if (linearLikeComment != null) {
                                            missingId = R.id.linearName;
                                            LinearLayout linearName = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearName);
                                            if (linearName != null) {
                                                missingId = R.id.progressBarLoading;
                                                ProgressBar progressBarLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressBarLoading);
                                                if (progressBarLoading != null) {
                                                    missingId = R.id.relativeBottom;
                                                    RelativeLayout relativeBottom = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.relativeBottom);
                                                    if (relativeBottom != null) {
                                                        missingId = R.id.relativeMiddle;
                                                        RelativeLayout relativeMiddle = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.relativeMiddle);
                                                        if (relativeMiddle != null) {
                                                            missingId = R.id.relativeTop;
                                                            RelativeLayout relativeTop = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.relativeTop);
                                                            if (relativeTop != null) {
                                                                missingId = R.id.textViewDate;
                                                                TextView textViewDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.textViewDate);
                                                                if (textViewDate != null) {
                                                                    missingId = R.id.textViewDescription;
                                                                    // A view with this id of any other type throws
                                                                    // ClassCastException here, before the null check
                                                                    // runs.
                                                                    ExpandableTextView textViewDescription = (ExpandableTextView) ViewBindings.findChildViewById(rootView, R.id.textViewDescription);
                                                                    if (textViewDescription != null) {
                                                                        missingId = R.id.textViewFullName;
                                                                        TextView textViewFullName = (TextView) ViewBindings.findChildViewById(rootView, R.id.textViewFullName);
                                                                        if (textViewFullName != null) {
                                                                            missingId = R.id.textViewLikeCount;
                                                                            TextView textViewLikeCount = (TextView) ViewBindings.findChildViewById(rootView, R.id.textViewLikeCount);
                                                                            if (textViewLikeCount != null) {
                                                                                missingId = R.id.textViewTryIt;
                                                                                TextView textViewTryIt = (TextView) ViewBindings.findChildViewById(rootView, R.id.textViewTryIt);
                                                                                if (textViewTryIt != null) {
                                                                                    missingId = R.id.viewId;
                                                                                    // findChildViewById already returns a View, so no
                                                                                    // cast is applied.
                                                                                    View viewId = ViewBindings.findChildViewById(rootView, R.id.viewId);
                                                                                    // Reached only after all twenty lookups return
                                                                                    // non-null; the root is cast to RelativeLayout here,
                                                                                    // so a layout with any other root type throws
                                                                                    // ClassCastException at this point.
                                                                                    if (viewId != null)
                                                                                        return new ItemPostBinding((RelativeLayout) rootView, imageViewDelete, imageViewLike, imageViewLikeAnim,
                                                                                                imageViewMore, imageViewPost, imageViewShare, imageViewUnLikeAnim, imageViewUser, progressBarLoading,
                                                                                                textViewDate, textViewDescription, textViewFullName, textViewLikeCount, textViewTryIt, viewId);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached after the first failed lookup; getResourceName gives the full resource name of
        // missingId so the message points to the absent view.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The argument order must match the order used at the return in inflate; many parameters share
     * the ImageView or TextView type, so swapping two of them still compiles but binds the wrong
     * views.
     */
    public ItemPostBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView imageViewDelete, @NonNull ImageView imageViewLike,
                            @NonNull ImageView imageViewLikeAnim, @NonNull ImageView imageViewMore, @NonNull ImageView imageViewPost,
                            @NonNull ImageView imageViewShare, @NonNull ImageView imageViewUnLikeAnim, @NonNull CircleImageView imageViewUser,
                            @NonNull ProgressBar progressBarLoading, @NonNull TextView textViewDate, @NonNull ExpandableTextView textViewDescription,
                            @NonNull TextView textViewFullName, @NonNull TextView textViewLikeCount, @NonNull TextView textViewTryIt, @NonNull View viewId) {
        this.rootLayout = rootLayout;
        this.imageViewDelete = imageViewDelete;
        this.imageViewLike = imageViewLike;
        this.imageViewLikeAnim = imageViewLikeAnim;
        this.imageViewMore = imageViewMore;
        this.imageViewPost = imageViewPost;
        this.imageViewShare = imageViewShare;
        this.imageViewUnLikeAnim = imageViewUnLikeAnim;
        this.imageViewUser = imageViewUser;
        this.progressBarLoading = progressBarLoading;
        this.textViewDate = textViewDate;
        this.textViewDescription = textViewDescription;
        this.textViewFullName = textViewFullName;
        this.textViewLikeCount = textViewLikeCount;
        this.textViewTryIt = textViewTryIt;
        this.viewId = viewId;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Returns the root that inflate produced, typed as View as ViewBinding requires, so
        // callers can add or measure it without its concrete layout type.
        return rootLayout;
    }
}
