/*
 * Binds the dialog_speed_test layout to typed fields. inflate builds it and hands the LinearLayout
 * root to bind. bind looks up six required children (a Button, a ProgressBar and four TextViews)
 * and passes them with the root to the private constructor, which keeps them in final fields.
 * Views are read through those public fields and getRoot. Any missing id makes bind throw before
 * construction, naming the first one missing.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class DialogSpeedTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button speedCancel;

  @NonNull
  public final TextView speedLatency;

  /**
   * Typed as ProgressBar, so the view under this id must be a ProgressBar or a subclass. Otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ProgressBar speedProgress;

  @NonNull
  public final TextView speedQuality;

  @NonNull
  public final TextView speedResult;

  @NonNull
  public final TextView speedStatus;

  /**
   * The parameter order must follow the order bind passes them in. Four TextView arguments share
   * one type, so a swap would compile and silently mix up speedLatency, speedQuality, speedResult
   * and speedStatus.
   */
  private DialogSpeedTestBinding(@NonNull LinearLayout rootView, @NonNull Button speedCancel,
      @NonNull TextView speedLatency, @NonNull ProgressBar speedProgress,
      @NonNull TextView speedQuality, @NonNull TextView speedResult, @NonNull TextView speedStatus) {
    this.rootView = rootView;
    this.speedCancel = speedCancel;
    this.speedLatency = speedLatency;
    this.speedProgress = speedProgress;
    this.speedQuality = speedQuality;
    this.speedResult = speedResult;
    this.speedStatus = speedStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpeedTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the LinearLayout root is what bind receives; parent only
    // supplies its LayoutParams.
    View root = inflater.inflate(R.layout.dialog_speed_test, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpeedTestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in constructor order. For example, with speedResult missing, the first four
    // succeed, the fifth returns null, and the break leaves id set to R.id.speedResult, so
    // speedStatus is never checked.
    missingId: {
      id = R.id.speedCancel;
      Button speedCancel = ViewBindings.findChildViewById(rootView, id);
      if (speedCancel == null) {
        break missingId;
      }

      id = R.id.speedLatency;
      TextView speedLatency = ViewBindings.findChildViewById(rootView, id);
      if (speedLatency == null) {
        break missingId;
      }

      id = R.id.speedProgress;
      ProgressBar speedProgress = ViewBindings.findChildViewById(rootView, id);
      if (speedProgress == null) {
        break missingId;
      }

      id = R.id.speedQuality;
      TextView speedQuality = ViewBindings.findChildViewById(rootView, id);
      if (speedQuality == null) {
        break missingId;
      }

      id = R.id.speedResult;
      TextView speedResult = ViewBindings.findChildViewById(rootView, id);
      if (speedResult == null) {
        break missingId;
      }

      id = R.id.speedStatus;
      TextView speedStatus = ViewBindings.findChildViewById(rootView, id);
      if (speedStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a LinearLayout.
      return new DialogSpeedTestBinding((LinearLayout) rootView, speedCancel, speedLatency,
          speedProgress, speedQuality, speedResult, speedStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the package:id/name of the failed id, thrown as
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
