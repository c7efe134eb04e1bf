/*
 * Gives typed access to the daily question layout: a bottom container, a result container, a close
 * icon, a publish row and a divider, all inside a ConstraintLayout root. The static inflate
 * overloads create the view tree, and bind turns it into an instance only when all five children
 * exist. The fields are final, so a binding keeps referring to the views found at bind time.
 */
package online.talberex.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.talberex.lib.R;

public final class ActivityDailyQuestionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ctlBtmBox;

  @NonNull
  public final FrameLayout flResultBox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llPublish;

  /**
   * Declared as a plain View, so any view class with this id passes the lookup; only its presence
   * is checked.
   */
  @NonNull
  public final View vDivider;

  public ActivityDailyQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctlBtmBox, @NonNull FrameLayout flResultBox,
      @NonNull ImageView ivClose, @NonNull LinearLayout llPublish, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ctlBtmBox = ctlBtmBox;
    this.flResultBox = flResultBox;
    this.ivClose = ivClose;
    this.llPublish = llPublish;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDailyQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDailyQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_daily_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDailyQuestionBinding bind(@NonNull View rootView) {
    int id;
    // The block exits on the first absent child. For example, with ctlBtmBox and flResultBox
    // present but ivClose missing, id holds R.id.ivClose and the two later lookups are skipped.
    missingId: {
      id = R.id.ctlBtmBox;
      ConstraintLayout ctlBtmBox = ViewBindings.findChildViewById(rootView, id);
      if (ctlBtmBox == null) {
        break missingId;
      }

      id = R.id.flResultBox;
      FrameLayout flResultBox = ViewBindings.findChildViewById(rootView, id);
      if (flResultBox == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llPublish;
      LinearLayout llPublish = ViewBindings.findChildViewById(rootView, id);
      if (llPublish == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. All five children were confirmed non-null
      // above, which matches the constructor's NonNull parameters.
      return new ActivityDailyQuestionBinding((ConstraintLayout) rootView, ctlBtmBox, flResultBox,
          ivClose, llPublish, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
