/*
 * Binds the bottom tab layout: a bottom navigation bar, a fragment container and the
 * RelativeLayout root. bind checks the two children by id and fails with a NullPointerException
 * that names the first one missing.
 */
package online.talberex.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import online.talberex.lib.R;

public final class ActivityBottomTabBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationBar bnv;

  @NonNull
  public final FrameLayout fragmentBox;

  /**
   * Refers to the same RelativeLayout object as rootView, because bind assigns both from the one
   * root.
   */
  @NonNull
  public final RelativeLayout rootView1;

  public ActivityBottomTabBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationBar bnv, @NonNull FrameLayout fragmentBox,
      @NonNull RelativeLayout rootView1) {
    this.rootView = rootView;
    this.bnv = bnv;
    this.fragmentBox = fragmentBox;
    this.rootView1 = rootView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBottomTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBottomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root. A true attachToParent
    // then calls addView on parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_bottom_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBottomTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bnv;
      BottomNavigationBar bnv = ViewBindings.findChildViewById(rootView, id);
      if (bnv == null) {
        break missingId;
      }

      id = R.id.fragmentBox;
      FrameLayout fragmentBox = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBox == null) {
        break missingId;
      }

      // The root needs no lookup, so only bnv and fragmentBox can take the missing-id path. The
      // cast fails with a ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rootView1 = (RelativeLayout) rootView;

      return new ActivityBottomTabBinding((RelativeLayout) rootView, bnv, fragmentBox, rootView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
