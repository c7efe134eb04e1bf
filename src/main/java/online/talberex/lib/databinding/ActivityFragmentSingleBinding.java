/*
 * Exposes a FrameLayout as a ViewBinding root; getRoot returns whatever rootView currently holds.
 */
package online.talberex.lib.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityFragmentSingleBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
