/*
 * Wraps one inflated channel row of a program guide and keeps typed references to its logo, name,
 * current time, current and next titles, and progress bar, so callers never repeat id lookups.
 * Instances come only from inflate or bind. Both inflate overloads end in bind, which resolves
 * every child view and then either builds the binding or throws. All fields are final and set once
 * in the private constructor, so a binding stays tied to the one view tree it was made from.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ItemEpgChannelBinding implements ViewBinding {
  /**
   * Root of the row layout. bind casts the given view to LinearLayout, so a layout whose root is
   * any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView guideChannelLogo;

  @NonNull
  public final TextView guideChannelName;

  @NonNull
  public final TextView guideCurrentTime;

  @NonNull
  public final TextView guideCurrentTitle;

  @NonNull
  public final TextView guideNextTitle;

  @NonNull
  public final ProgressBar guideProgress;

  private ItemEpgChannelBinding(@NonNull LinearLayout rootView, @NonNull ImageView guideChannelLogo,
      @NonNull TextView guideChannelName, @NonNull TextView guideCurrentTime,
      @NonNull TextView guideCurrentTitle, @NonNull TextView guideNextTitle,
      @NonNull ProgressBar guideProgress) {
    this.rootView = rootView;
    this.guideChannelLogo = guideChannelLogo;
    this.guideChannelName = guideChannelName;
    this.guideCurrentTime = guideCurrentTime;
    this.guideCurrentTitle = guideCurrentTitle;
    this.guideNextTitle = guideNextTitle;
    this.guideProgress = guideProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static ItemEpgChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root's layout parameters are built for it, and
   * attaching is done by hand afterwards. A null parent with attachToParent true fails at addView.
   */
  @NonNull
  public static ItemEpgChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_epg_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child in a fixed order and stops at the first one that is absent. The id
   * variable still holds that child's id when control leaves the labelled block.
   */
  @NonNull
  public static ItemEpgChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.guideChannelLogo;
      ImageView guideChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (guideChannelLogo == null) {
        break missingId;
      }

      id = R.id.guideChannelName;
      TextView guideChannelName = ViewBindings.findChildViewById(rootView, id);
      if (guideChannelName == null) {
        break missingId;
      }

      id = R.id.guideCurrentTime;
      TextView guideCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (guideCurrentTime == null) {
        break missingId;
      }

      id = R.id.guideCurrentTitle;
      TextView guideCurrentTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideCurrentTitle == null) {
        break missingId;
      }

      id = R.id.guideNextTitle;
      TextView guideNextTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideNextTitle == null) {
        break missingId;
      }

      id = R.id.guideProgress;
      ProgressBar guideProgress = ViewBindings.findChildViewById(rootView, id);
      if (guideProgress == null) {
        break missingId;
      }

      return new ItemEpgChannelBinding((LinearLayout) rootView, guideChannelLogo, guideChannelName,
          guideCurrentTime, guideCurrentTitle, guideNextTitle, guideProgress);
    }
    // For example, if the logo and name are found but guideCurrentTime is not, id is
    // R.id.guideCurrentTime here and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
