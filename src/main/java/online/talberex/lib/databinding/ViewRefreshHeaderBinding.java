/*
 * Binds the refresh header layout: a LinearLayout root holding a Lottie animation view and a text
 * view. inflate inflates unattached, adds the root to the parent when asked, and calls bind. bind
 * requires both ids and throws a NullPointerException naming the first one absent.
 */
package online.talberex.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import online.talberex.lib.R;

/**
 * Holds the views of view_refresh_header.
 */
public final class ViewRefreshHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView lottieAv;

  @NonNull
  public final TextView tvText;

  public ViewRefreshHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView lottieAv, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.lottieAv = lottieAv;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent drops the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so bind receives the header's own root and not the parent.
    View root = inflater.inflate(R.layout.view_refresh_header, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRefreshHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block, leaving id set to that view's id.
    missingId: {
      id = R.id.lottieAv;
      LottieAnimationView lottieAv = ViewBindings.findChildViewById(rootView, id);
      if (lottieAv == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ViewRefreshHeaderBinding((LinearLayout) rootView, lottieAv, tvText);
    }
    // The message carries the full resource name, e.g. online.talberex.lib:id/tvText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
