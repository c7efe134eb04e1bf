/*
 * Binds the web view fragment's layout: a FrameLayout root and four required children, the
 * background box, the progress bar, the title box and the refresh layout. inflate inflates without
 * attaching, adds the root to the parent on request, and calls bind. bind looks the ids up in
 * order and throws a NullPointerException naming the first missing one.
 */
package online.talberex.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import online.talberex.lib.R;

/**
 * Holds the views of fragment_webview.
 */
public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout bgImageBox;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout titleBox;

  @NonNull
  public final SmartRefreshLayout webRefreshComponent;

  public FragmentWebviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bgImageBox,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout titleBox,
      @NonNull SmartRefreshLayout webRefreshComponent) {
    this.rootView = rootView;
    this.bgImageBox = bgImageBox;
    this.progressBar = progressBar;
    this.titleBox = titleBox;
    this.webRefreshComponent = webRefreshComponent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the layout root; true would make inflate return the parent instead.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the error path, with id left at the view that was not found.
    missingId: {
      id = R.id.bgImageBox;
      // Searches the descendants of rootView only, never rootView itself.
      FrameLayout bgImageBox = ViewBindings.findChildViewById(rootView, id);
      if (bgImageBox == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleBox;
      FrameLayout titleBox = ViewBindings.findChildViewById(rootView, id);
      if (titleBox == null) {
        break missingId;
      }

      id = R.id.webRefreshComponent;
      SmartRefreshLayout webRefreshComponent = ViewBindings.findChildViewById(rootView, id);
      if (webRefreshComponent == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless the layout's root is a FrameLayout.
      return new FragmentWebviewBinding((FrameLayout) rootView, bgImageBox, progressBar, titleBox,
          webRefreshComponent);
    }
    // For example online.talberex.lib:id/progressBar when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
