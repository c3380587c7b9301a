/*
 * Holds typed references to the views of one episode row: description, image, name, number and
 * progress bar. Both inflate overloads inflate the episode layout and hand its root to bind. bind
 * resolves the five children and throws if any is missing, so a returned binding has every field
 * set.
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

public final class ItemEpisodeBinding implements ViewBinding {
  /**
   * The layout root, returned unchanged by getRoot. bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView episodeDescription;

  @NonNull
  public final ImageView episodeImage;

  @NonNull
  public final TextView episodeName;

  @NonNull
  public final TextView episodeNumber;

  @NonNull
  public final ProgressBar episodeProgress;

  private ItemEpisodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView episodeDescription, @NonNull ImageView episodeImage,
      @NonNull TextView episodeName, @NonNull TextView episodeNumber,
      @NonNull ProgressBar episodeProgress) {
    this.rootView = rootView;
    this.episodeDescription = episodeDescription;
    this.episodeImage = episodeImage;
    this.episodeName = episodeName;
    this.episodeNumber = episodeNumber;
    this.episodeProgress = episodeProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against the parent without attaching lets the root's layout parameters match that
   * parent. The root is added only when attachToParent is true, and then parent must be non-null.
   */
  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Children are checked in the order description, image, name, number, progress. A break leaves
    // id on the first one not found.
    missingId: {
      id = R.id.episodeDescription;
      TextView episodeDescription = ViewBindings.findChildViewById(rootView, id);
      if (episodeDescription == null) {
        break missingId;
      }

      id = R.id.episodeImage;
      ImageView episodeImage = ViewBindings.findChildViewById(rootView, id);
      if (episodeImage == null) {
        break missingId;
      }

      id = R.id.episodeName;
      TextView episodeName = ViewBindings.findChildViewById(rootView, id);
      if (episodeName == null) {
        break missingId;
      }

      id = R.id.episodeNumber;
      TextView episodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (episodeNumber == null) {
        break missingId;
      }

      id = R.id.episodeProgress;
      ProgressBar episodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (episodeProgress == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ItemEpisodeBinding((LinearLayout) rootView, episodeDescription, episodeImage,
          episodeName, episodeNumber, episodeProgress);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // for example the name of episodeProgress when only that child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
