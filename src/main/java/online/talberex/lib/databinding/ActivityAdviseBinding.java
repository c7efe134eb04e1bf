/*
 * Binds the advise layout to typed view references. inflate creates the layout's root view and
 * bind finds each required child by id. bind either returns an instance that holds all four
 * children or throws. Callers use getRoot as the content view and the public fields to reach the
 * search field, loading indicator, send label and title container.
 */
package online.talberex.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import online.talberex.lib.R;

public final class ActivityAdviseBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView send;

  @NonNull
  public final FrameLayout titleBox;

  public ActivityAdviseBinding(@NonNull FrameLayout rootView, @NonNull EditText etSearch,
      @NonNull ProgressBar pbLoading, @NonNull TextView send, @NonNull FrameLayout titleBox) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.pbLoading = pbLoading;
    this.send = send;
    this.titleBox = titleBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdviseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdviseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return the layout's own root instead
    // of parent, while parent still supplies layout parameters. Attaching is then done explicitly,
    // so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_advise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdviseBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so a null lookup leaves the block with that id. The
    // message then names the first missing view in the order etSearch, pbLoading, send, titleBox.
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.send;
      TextView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.titleBox;
      FrameLayout titleBox = ViewBindings.findChildViewById(rootView, id);
      if (titleBox == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; any other root type ends in a
      // ClassCastException.
      return new ActivityAdviseBinding((FrameLayout) rootView, etSearch, pbLoading, send, titleBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
