/*
 * Binds an already inflated editor layout into one holder for its root and forty-one child
 * references, one of them a nested seek-bar binding. bind makes forty-seven lookups in a fixed
 * order, more than the holder keeps. A view that is required but not stored still makes bind throw
 * when it is absent. The first null result jumps to one shared exit, which names that id in a
 * NullPointerException. Only a complete pass reaches the constructor, and callers then work
 * through the public fields and getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of fragment_initial, the first editor screen, with the opacity and contrast
 * panel of its seek_bars include as seekBars.
 */
public final class EditingBinding implements ViewBinding {
  /**
   * The layout's root, also returned by getRoot. bind gets it by casting the view it was given, so
   * the layout's top element must be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final MaterialCardView cardViewSuit;

  @NonNull
  public final MaterialCardView cardViewUser;

  @NonNull
  public final ImageView imageViewAutoEraser;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewBackground;

  @NonNull
  public final ImageView imageViewBackgroundMain;

  @NonNull
  public final ImageView imageViewEraser;

  @NonNull
  public final ImageView imageViewFlip;

  @NonNull
  public final ImageView imageViewOpacity;

  @NonNull
  public final ImageView imageViewReset;

  @NonNull
  public final ImageView imageViewSuit;

  @NonNull
  public final ImageView imageViewSuitBottom;

  @NonNull
  public final ImageView imageViewSuitMain;

  @NonNull
  public final ImageView imageViewUser;

  @NonNull
  public final ImageView imageViewZoom;

  /**
   * A nested holder rather than a view. It is built by SeekBarsBinding.bind from the view found
   * under the include id layoutOpacityContrast, not under an id named seekBars.
   */
  @NonNull
  public final SeekBarsBinding seekBars;

  @NonNull
  public final LinearLayout linearAutoEraser;

  @NonNull
  public final LinearLayout linearBack;

  @NonNull
  public final LinearLayout linearBackground;

  @NonNull
  public final LinearLayout linearEraser;

  @NonNull
  public final LinearLayout linearFlip;

  @NonNull
  public final LinearLayout linearOpacity;

  @NonNull
  public final LinearLayout linearRecycler;

  @NonNull
  public final LinearLayout linearReset;

  @NonNull
  public final LinearLayout linearSuitBottom;

  @NonNull
  public final LinearLayout linearZoom;

  /**
   * Only the reference is bound; bind itself attaches no adapter to this list.
   */
  @NonNull
  public final RecyclerView recyclerViewSuitBack;

  @NonNull
  public final RelativeLayout relativeAll;

  @NonNull
  public final RelativeLayout relativeMain;

  @NonNull
  public final RelativeLayout relativeNone;

  @NonNull
  public final RelativeLayout relativePick;

  @NonNull
  public final TextView textViewAutoEraser;

  @NonNull
  public final TextView textViewBack;

  @NonNull
  public final TextView textViewBackground;

  @NonNull
  public final TextView textViewEraser;

  @NonNull
  public final TextView textViewFlip;

  @NonNull
  public final TextView textViewOpacity;

  @NonNull
  public final TextView textViewReset;

  @NonNull
  public final TextView textViewSuitBottom;

  @NonNull
  public final TextView textViewZoom;

  /**
   * Assigns every reference as given and checks nothing. Many parameters share one type (thirteen
   * ImageViews, ten LinearLayouts), so swapping two arguments of the same type still compiles but
   * binds the wrong views. Keep the argument order in step with the call at the end of bind.
   */
  public EditingBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull MaterialCardView cardViewNext,
      @NonNull MaterialCardView cardViewSuit,
      @NonNull MaterialCardView cardViewUser,
      @NonNull ImageView imageViewAutoEraser,
      @NonNull ImageView imageViewBack,
      @NonNull ImageView imageViewBackground,
      @NonNull ImageView imageViewBackgroundMain,
      @NonNull ImageView imageViewEraser,
      @NonNull ImageView imageViewFlip,
      @NonNull ImageView imageViewOpacity,
      @NonNull ImageView imageViewReset,
      @NonNull ImageView imageViewSuit,
      @NonNull ImageView imageViewSuitBottom,
      @NonNull ImageView imageViewSuitMain,
      @NonNull ImageView imageViewUser,
      @NonNull ImageView imageViewZoom,
      @NonNull SeekBarsBinding seekBars,
      @NonNull LinearLayout linearAutoEraser,
      @NonNull LinearLayout linearBack,
      @NonNull LinearLayout linearBackground,
      @NonNull LinearLayout linearEraser,
      @NonNull LinearLayout linearFlip,
      @NonNull LinearLayout linearOpacity,
      @NonNull LinearLayout linearRecycler,
      @NonNull LinearLayout linearReset,
      @NonNull LinearLayout linearSuitBottom,
      @NonNull LinearLayout linearZoom,
      @NonNull RecyclerView recyclerViewSuitBack,
      @NonNull RelativeLayout relativeAll,
      @NonNull RelativeLayout relativeMain,
      @NonNull RelativeLayout relativeNone,
      @NonNull RelativeLayout relativePick,
      @NonNull TextView textViewAutoEraser,
      @NonNull TextView textViewBack,
      @NonNull TextView textViewBackground,
      @NonNull TextView textViewEraser,
      @NonNull TextView textViewFlip,
      @NonNull TextView textViewOpacity,
      @NonNull TextView textViewReset,
      @NonNull TextView textViewSuitBottom,
      @NonNull TextView textViewZoom) {
    this.rootLayout = rootLayout;
    this.cardViewNext = cardViewNext;
    this.cardViewSuit = cardViewSuit;
    this.cardViewUser = cardViewUser;
    this.imageViewAutoEraser = imageViewAutoEraser;
    this.imageViewBack = imageViewBack;
    this.imageViewBackground = imageViewBackground;
    this.imageViewBackgroundMain = imageViewBackgroundMain;
    this.imageViewEraser = imageViewEraser;
    this.imageViewFlip = imageViewFlip;
    this.imageViewOpacity = imageViewOpacity;
    this.imageViewReset = imageViewReset;
    this.imageViewSuit = imageViewSuit;
    this.imageViewSuitBottom = imageViewSuitBottom;
    this.imageViewSuitMain = imageViewSuitMain;
    this.imageViewUser = imageViewUser;
    this.imageViewZoom = imageViewZoom;
    this.seekBars = seekBars;
    this.linearAutoEraser = linearAutoEraser;
    this.linearBack = linearBack;
    this.linearBackground = linearBackground;
    this.linearEraser = linearEraser;
    this.linearFlip = linearFlip;
    this.linearOpacity = linearOpacity;
    this.linearRecycler = linearRecycler;
    this.linearReset = linearReset;
    this.linearSuitBottom = linearSuitBottom;
    this.linearZoom = linearZoom;
    this.recyclerViewSuitBack = recyclerViewSuitBack;
    this.relativeAll = relativeAll;
    this.relativeMain = relativeMain;
    this.relativeNone = relativeNone;
    this.relativePick = relativePick;
    this.textViewAutoEraser = textViewAutoEraser;
    this.textViewBack = textViewBack;
    this.textViewBackground = textViewBackground;
    this.textViewEraser = textViewEraser;
    this.textViewFlip = textViewFlip;
    this.textViewOpacity = textViewOpacity;
    this.textViewReset = textViewReset;
    this.textViewSuitBottom = textViewSuitBottom;
    this.textViewZoom = textViewZoom;
  }

  /**
   * Returns the root typed only as View; callers that need ConstraintLayout methods read
   * rootLayout instead of casting.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * rootView must be the root of fragment_initial. The first view absent is named in a
   * NullPointerException.
   */
  @NonNull
  public static EditingBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the exception names only the first absent view. For
      // example, with both cardViewUser and textViewZoom gone, the message names cardViewUser and
      // says nothing about textViewZoom.
      id = R.id.cardViewNext;
      MaterialCardView cardViewNext = ViewBindings.findChildViewById(rootView, id);
      if (cardViewNext == null) {
        break missingId;
      }

      id = R.id.cardViewSuit;
      MaterialCardView cardViewSuit = ViewBindings.findChildViewById(rootView, id);
      if (cardViewSuit == null) {
        break missingId;
      }

      id = R.id.cardViewUser;
      MaterialCardView cardViewUser = ViewBindings.findChildViewById(rootView, id);
      if (cardViewUser == null) {
        break missingId;
      }

      id = R.id.imageViewAutoEraser;
      ImageView imageViewAutoEraser = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAutoEraser == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.imageViewBackground;
      ImageView imageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackground == null) {
        break missingId;
      }

      id = R.id.imageViewBackgroundMain;
      ImageView imageViewBackgroundMain = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBackgroundMain == null) {
        break missingId;
      }

      id = R.id.imageViewEraser;
      ImageView imageViewEraser = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEraser == null) {
        break missingId;
      }

      id = R.id.imageViewFlip;
      ImageView imageViewFlip = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFlip == null) {
        break missingId;
      }

      // Required for bind to succeed: a layout without imageViewNone makes bind throw, yet this
      // view is not passed to the constructor.
      id = R.id.imageViewNone;
      ImageView imageViewNone = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNone == null) {
        break missingId;
      }

      id = R.id.imageViewOpacity;
      ImageView imageViewOpacity = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOpacity == null) {
        break missingId;
      }

      // Like imageViewNone, imageViewPick must exist for bind to succeed, but it is checked only
      // for presence and not handed on.
      id = R.id.imageViewPick;
      ImageView imageViewPick = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPick == null) {
        break missingId;
      }

      id = R.id.imageViewReset;
      ImageView imageViewReset = ViewBindings.findChildViewById(rootView, id);
      if (imageViewReset == null) {
        break missingId;
      }

      id = R.id.imageViewSuit;
      ImageView imageViewSuit = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSuit == null) {
        break missingId;
      }

      id = R.id.imageViewSuitBottom;
      ImageView imageViewSuitBottom = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSuitBottom == null) {
        break missingId;
      }

      id = R.id.imageViewSuitMain;
      ImageView imageViewSuitMain = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSuitMain == null) {
        break missingId;
      }

      id = R.id.imageViewUser;
      ImageView imageViewUser = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUser == null) {
        break missingId;
      }

      id = R.id.imageViewZoom;
      ImageView imageViewZoom = ViewBindings.findChildViewById(rootView, id);
      if (imageViewZoom == null) {
        break missingId;
      }

      id = R.id.linearAutoEraser;
      LinearLayout linearAutoEraser = ViewBindings.findChildViewById(rootView, id);
      if (linearAutoEraser == null) {
        break missingId;
      }

      id = R.id.linearBack;
      LinearLayout linearBack = ViewBindings.findChildViewById(rootView, id);
      if (linearBack == null) {
        break missingId;
      }

      id = R.id.linearBackground;
      LinearLayout linearBackground = ViewBindings.findChildViewById(rootView, id);
      if (linearBackground == null) {
        break missingId;
      }

      // The assignment casts the lookup result, so the element with this id must be a
      // RelativeLayout or a subclass, or this line throws ClassCastException. Like imageViewNone,
      // it is required but not kept.
      id = R.id.linearBottom;
      RelativeLayout linearBottom = ViewBindings.findChildViewById(rootView, id);
      if (linearBottom == null) {
        break missingId;
      }

      id = R.id.linearEraser;
      LinearLayout linearEraser = ViewBindings.findChildViewById(rootView, id);
      if (linearEraser == null) {
        break missingId;
      }

      id = R.id.linearFlip;
      LinearLayout linearFlip = ViewBindings.findChildViewById(rootView, id);
      if (linearFlip == null) {
        break missingId;
      }

      // linearHeader must be present for bind to succeed, though the holder does not receive it.
      id = R.id.linearHeader;
      LinearLayout linearHeader = ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = R.id.linearOpacity;
      LinearLayout linearOpacity = ViewBindings.findChildViewById(rootView, id);
      if (linearOpacity == null) {
        break missingId;
      }

      id = R.id.linearRecycler;
      LinearLayout linearRecycler = ViewBindings.findChildViewById(rootView, id);
      if (linearRecycler == null) {
        break missingId;
      }

      id = R.id.linearReset;
      LinearLayout linearReset = ViewBindings.findChildViewById(rootView, id);
      if (linearReset == null) {
        break missingId;
      }

      id = R.id.linearSuitBottom;
      LinearLayout linearSuitBottom = ViewBindings.findChildViewById(rootView, id);
      if (linearSuitBottom == null) {
        break missingId;
      }

      id = R.id.linearZoom;
      LinearLayout linearZoom = ViewBindings.findChildViewById(rootView, id);
      if (linearZoom == null) {
        break missingId;
      }

      id = R.id.recyclerViewSuitBack;
      RecyclerView recyclerViewSuitBack = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSuitBack == null) {
        break missingId;
      }

      id = R.id.relativeAll;
      RelativeLayout relativeAll = ViewBindings.findChildViewById(rootView, id);
      if (relativeAll == null) {
        break missingId;
      }

      id = R.id.relativeMain;
      RelativeLayout relativeMain = ViewBindings.findChildViewById(rootView, id);
      if (relativeMain == null) {
        break missingId;
      }

      id = R.id.relativeNone;
      RelativeLayout relativeNone = ViewBindings.findChildViewById(rootView, id);
      if (relativeNone == null) {
        break missingId;
      }

      id = R.id.relativePick;
      RelativeLayout relativePick = ViewBindings.findChildViewById(rootView, id);
      if (relativePick == null) {
        break missingId;
      }

      // The included panel is found by its include id and typed only as View. This presence check
      // therefore accepts any root type, and the nested bind deals with the panel's own children.
      id = R.id.layoutOpacityContrast;
      View seekBarsRoot = ViewBindings.findChildViewById(rootView, id);
      if (seekBarsRoot == null) {
        break missingId;
      }
      // Runs only after the include root was found. Any exception the nested bind throws leaves
      // this method directly and skips the missingId report below, so its message comes from the
      // nested holder.
      SeekBarsBinding seekBars = SeekBarsBinding.bind(seekBarsRoot);

      id = R.id.textViewAutoEraser;
      TextView textViewAutoEraser = ViewBindings.findChildViewById(rootView, id);
      if (textViewAutoEraser == null) {
        break missingId;
      }

      id = R.id.textViewBack;
      TextView textViewBack = ViewBindings.findChildViewById(rootView, id);
      if (textViewBack == null) {
        break missingId;
      }

      id = R.id.textViewBackground;
      TextView textViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (textViewBackground == null) {
        break missingId;
      }

      id = R.id.textViewEraser;
      TextView textViewEraser = ViewBindings.findChildViewById(rootView, id);
      if (textViewEraser == null) {
        break missingId;
      }

      id = R.id.textViewFlip;
      TextView textViewFlip = ViewBindings.findChildViewById(rootView, id);
      if (textViewFlip == null) {
        break missingId;
      }

      // textViewNone is required for bind to succeed but, like imageViewNone, is not stored.
      id = R.id.textViewNone;
      TextView textViewNone = ViewBindings.findChildViewById(rootView, id);
      if (textViewNone == null) {
        break missingId;
      }

      id = R.id.textViewOpacity;
      TextView textViewOpacity = ViewBindings.findChildViewById(rootView, id);
      if (textViewOpacity == null) {
        break missingId;
      }

      // textViewPick must exist for bind to succeed; it is checked for presence only and not
      // handed to the constructor.
      id = R.id.textViewPick;
      TextView textViewPick = ViewBindings.findChildViewById(rootView, id);
      if (textViewPick == null) {
        break missingId;
      }

      id = R.id.textViewReset;
      TextView textViewReset = ViewBindings.findChildViewById(rootView, id);
      if (textViewReset == null) {
        break missingId;
      }

      id = R.id.textViewSuitBottom;
      TextView textViewSuitBottom = ViewBindings.findChildViewById(rootView, id);
      if (textViewSuitBottom == null) {
        break missingId;
      }

      id = R.id.textViewZoom;
      TextView textViewZoom = ViewBindings.findChildViewById(rootView, id);
      if (textViewZoom == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The cast needs a ConstraintLayout
      // root, and the arguments must follow the constructor's parameter order exactly.
      return new EditingBinding((ConstraintLayout) rootView, cardViewNext, cardViewSuit,
          cardViewUser, imageViewAutoEraser, imageViewBack, imageViewBackground,
          imageViewBackgroundMain, imageViewEraser, imageViewFlip, imageViewOpacity, imageViewReset,
          imageViewSuit, imageViewSuitBottom, imageViewSuitMain, imageViewUser, imageViewZoom,
          seekBars, linearAutoEraser, linearBack, linearBackground, linearEraser, linearFlip,
          linearOpacity, linearRecycler, linearReset, linearSuitBottom, linearZoom,
          recyclerViewSuitBack, relativeAll, relativeMain, relativeNone, relativePick,
          textViewAutoEraser, textViewBack, textViewBackground, textViewEraser, textViewFlip,
          textViewOpacity, textViewReset, textViewSuitBottom, textViewZoom);
    }
    // id holds the id of the first failed lookup. For example, when only linearHeader is missing,
    // id equals R.id.linearHeader, and getResourceName turns it into the name shown in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
