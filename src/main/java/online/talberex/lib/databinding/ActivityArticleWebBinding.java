/*
 * Maps the article web layout onto typed fields for its back, collect and forward icons and its
 * two containers. inflate builds the view tree under a ConstraintLayout root and hands it to bind,
 * which finds each child by id. An instance is returned only if all five are found; otherwise a
 * NullPointerException names the missing resource. getRoot returns that same root object, ready to
 * be set as content or added to a parent.
 */
package online.talberex.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.talberex.lib.R;

public final class ActivityArticleWebBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivForward;

  /**
   * rootBox is a separate FrameLayout child, not the binding root; getRoot returns the
   * ConstraintLayout held in rootView.
   */
  @NonNull
  public final FrameLayout rootBox;

  @NonNull
  public final ConstraintLayout toolBarBox;

  public ActivityArticleWebBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivCollect, @NonNull ImageView ivForward, @NonNull FrameLayout rootBox,
      @NonNull ConstraintLayout toolBarBox) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivCollect = ivCollect;
    this.ivForward = ivForward;
    this.rootBox = rootBox;
    this.toolBarBox = toolBarBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticleWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not built from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_article_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticleWebBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. For example, if ivCollect is absent,
    // id still equals R.id.ivCollect when the block exits, and ivForward and the later views are
    // never searched.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCollect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.ivForward;
      ImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.rootBox;
      FrameLayout rootBox = ViewBindings.findChildViewById(rootView, id);
      if (rootBox == null) {
        break missingId;
      }

      id = R.id.toolBarBox;
      ConstraintLayout toolBarBox = ViewBindings.findChildViewById(rootView, id);
      if (toolBarBox == null) {
        break missingId;
      }

      return new ActivityArticleWebBinding((ConstraintLayout) rootView, ivBack, ivCollect,
          ivForward, rootBox, toolBarBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
