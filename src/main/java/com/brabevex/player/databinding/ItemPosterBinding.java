/*
 * Binds a poster tile made of an image, a label and a rating text inside a LinearLayout root.
 * posterRoot is not looked up but is the root itself, so posterRoot and getRoot() return the same
 * object. The usual flow applies: inflate builds the poster layout, and bind resolves the three
 * children or throws with the first missing id.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ItemPosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView posterImage;

  @NonNull
  public final TextView posterLabel;

  @NonNull
  public final TextView posterRating;

  /**
   * The same view as rootView, cast in bind, so setting a listener or property through either
   * field affects the one root view.
   */
  @NonNull
  public final LinearLayout posterRoot;

  private ItemPosterBinding(@NonNull LinearLayout rootView, @NonNull ImageView posterImage,
      @NonNull TextView posterLabel, @NonNull TextView posterRating,
      @NonNull LinearLayout posterRoot) {
    this.rootView = rootView;
    this.posterImage = posterImage;
    this.posterLabel = posterLabel;
    this.posterRating = posterRating;
    this.posterRoot = posterRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent shapes the root's layout parameters, and the root is added to it only when
   * attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ItemPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPosterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is image, label, rating. Only these three can reach the failure branch, since
    // posterRoot needs no lookup.
    missingId: {
      id = R.id.posterImage;
      ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.posterLabel;
      TextView posterLabel = ViewBindings.findChildViewById(rootView, id);
      if (posterLabel == null) {
        break missingId;
      }

      id = R.id.posterRating;
      TextView posterRating = ViewBindings.findChildViewById(rootView, id);
      if (posterRating == null) {
        break missingId;
      }

      // A cast of the root rather than a search, so it cannot be null here. It throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout posterRoot = (LinearLayout) rootView;

      return new ItemPosterBinding((LinearLayout) rootView, posterImage, posterLabel, posterRating,
          posterRoot);
    }
    // For example, if posterRating alone is missing, id is R.id.posterRating and its resource name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
