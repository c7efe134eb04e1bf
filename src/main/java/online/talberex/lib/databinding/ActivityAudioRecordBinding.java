/*
 * Resolves the audio record screen into typed references: three image buttons, two text views and
 * a GL audio visualization view, all under a RelativeLayout root. Both inflate overloads build the
 * tree and pass it to bind, so every instance they return has gone through the same six id checks.
 * Each bind call does fresh lookups on the root it is given, and no state is shared between
 * instances.
 */
package online.talberex.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cleveroad.audiovisualization.GLAudioVisualizationView;

import online.talberex.lib.R;

public final class ActivityAudioRecordBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibPlay;

  @NonNull
  public final ImageButton ibRecord;

  @NonNull
  public final ImageButton ibRestart;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTimer;

  /**
   * Typed as the library's GLAudioVisualizationView, so the layout element with this id must be
   * that class or a subclass. Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final GLAudioVisualizationView visualizerView;

  public ActivityAudioRecordBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton ibPlay,
      @NonNull ImageButton ibRecord, @NonNull ImageButton ibRestart, @NonNull TextView tvStatus,
      @NonNull TextView tvTimer, @NonNull GLAudioVisualizationView visualizerView) {
    this.rootView = rootView;
    this.ibPlay = ibPlay;
    this.ibRecord = ibRecord;
    this.ibRestart = ibRestart;
    this.tvStatus = tvStatus;
    this.tvTimer = tvTimer;
    this.visualizerView = visualizerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for the root from its attributes.
    // The false flag keeps the returned view the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_audio_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioRecordBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups share one id variable, and the first null breaks out. For example, a missing
    // tvTimer leaves id at R.id.tvTimer after tvStatus was already found, and that resource name
    // goes into the exception message.
    missingId: {
      id = R.id.ibPlay;
      ImageButton ibPlay = ViewBindings.findChildViewById(rootView, id);
      if (ibPlay == null) {
        break missingId;
      }

      id = R.id.ibRecord;
      ImageButton ibRecord = ViewBindings.findChildViewById(rootView, id);
      if (ibRecord == null) {
        break missingId;
      }

      id = R.id.ibRestart;
      ImageButton ibRestart = ViewBindings.findChildViewById(rootView, id);
      if (ibRestart == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.visualizerView;
      GLAudioVisualizationView visualizerView = ViewBindings.findChildViewById(rootView, id);
      if (visualizerView == null) {
        break missingId;
      }

      return new ActivityAudioRecordBinding((RelativeLayout) rootView, ibPlay, ibRecord, ibRestart,
          tvStatus, tvTimer, visualizerView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
