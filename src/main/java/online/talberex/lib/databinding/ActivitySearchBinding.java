/*
 * Binds the search screen's layout to typed view fields. Both inflate overloads inflate the layout
 * unattached, add the root to the parent only when asked, and hand it to bind. bind looks up the
 * four required children by id in a fixed order and throws at the first one missing, so no
 * half-filled binding is returned.
 */
package online.talberex.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.talberex.lib.R;

/**
 * Holds the views of activity_search. rootContainer is the layout root
 * itself, so bind never looks it up.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout flResultBox;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView tvSearch;

  public ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull FrameLayout flResultBox, @NonNull ImageView ivBack,
      @NonNull LinearLayout rootContainer, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.flResultBox = flResultBox;
    this.ivBack = ivBack;
    this.rootContainer = rootContainer;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes have no parent to be resolved against and
    // are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because inflate would otherwise return the parent, and bind would
    // then cast the wrong view.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still set to the view that was missing.
    missingId: {
      id = R.id.etSearch;
      // findChildViewById searches rootView's children and their descendants, not rootView itself.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.flResultBox;
      FrameLayout flResultBox = ViewBindings.findChildViewById(rootView, id);
      if (flResultBox == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout root is not a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivitySearchBinding((LinearLayout) rootView, etSearch, flResultBox, ivBack,
          rootContainer, tvSearch);
    }
    // The name has the form package:type/entry, e.g. online.talberex.lib:id/etSearch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
