/*
 * Binds the floor fragment's layout: a FrameLayout root and seven required children, including the
 * refresh layout, the RecyclerView, the loading view and its progress bar. The inflate overloads
 * inflate the layout unattached, optionally add it to the parent, and call bind. bind resolves the
 * ids in declaration order and throws a NullPointerException naming the first id it cannot find.
 */
package online.talberex.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import online.talberex.lib.R;

/**
 * Holds the views of fragment_floor.
 */
public final class FragmentFloorBinding implements ViewBinding {
  /**
   * The inflated root; getRoot returns it, and it is never one of the seven looked-up children.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout bgImageBox;

  @NonNull
  public final FrameLayout floatWidgetBox;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final FrameLayout titleBox;

  /**
   * The constructor stores the views as given; only bind checks that each was found.
   */
  public FragmentFloorBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bgImageBox,
      @NonNull FrameLayout floatWidgetBox, @NonNull LinearLayout loadingView,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull FrameLayout titleBox) {
    this.rootView = rootView;
    this.bgImageBox = bgImageBox;
    this.floatWidgetBox = floatWidgetBox;
    this.loadingView = loadingView;
    this.pbLoading = pbLoading;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.titleBox = titleBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFloorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root tag's layout_ attributes are dropped, so whoever adds the view
    // supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFloorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is the layout's own root, which bind expects; with true the
    // parent would be returned.
    View root = inflater.inflate(R.layout.fragment_floor, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFloorBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out here with id holding the missing view's id for the error below.
    missingId: {
      id = R.id.bgImageBox;
      // Only rootView's descendants are searched, so an id placed on the root itself would count
      // as missing.
      FrameLayout bgImageBox = ViewBindings.findChildViewById(rootView, id);
      if (bgImageBox == null) {
        break missingId;
      }

      id = R.id.floatWidgetBox;
      FrameLayout floatWidgetBox = ViewBindings.findChildViewById(rootView, id);
      if (floatWidgetBox == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.titleBox;
      FrameLayout titleBox = ViewBindings.findChildViewById(rootView, id);
      if (titleBox == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentFloorBinding((FrameLayout) rootView, bgImageBox, floatWidgetBox,
          loadingView, pbLoading, recyclerView, refreshLayout, titleBox);
    }
    // getResourceName turns the id into package:type/entry text, e.g.
    // online.talberex.lib:id/titleBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
