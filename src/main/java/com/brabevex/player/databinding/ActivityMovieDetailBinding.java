/*
 * Gives typed access to the nine child views of the movie detail layout: an ImageButton, two
 * Buttons, an ImageView, a ProgressBar and four TextViews. Construction always runs through bind.
 * bind looks each view up by id in the order back, backdrop, favorite, genres, loading, meta,
 * overview, play, title, and builds the binding only when all nine exist. The first absent id ends
 * the lookups and is reported by name in a NullPointerException.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ActivityMovieDetailBinding implements ViewBinding {
  /**
   * The layout's root FrameLayout, private and reached through getRoot. The nine public fields are
   * views found beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final Button favorite;

  @NonNull
  public final TextView genres;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView meta;

  @NonNull
  public final TextView overview;

  @NonNull
  public final Button play;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, and only after every argument has been checked against null.
   */
  private ActivityMovieDetailBinding(@NonNull FrameLayout rootView, @NonNull ImageButton back,
      @NonNull ImageView backdrop, @NonNull Button favorite, @NonNull TextView genres,
      @NonNull ProgressBar loading, @NonNull TextView meta, @NonNull TextView overview,
      @NonNull Button play, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.backdrop = backdrop;
    this.favorite = favorite;
    this.genres = genres;
    this.loading = loading;
    this.meta = meta;
    this.overview = overview;
    this.play = play;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root for bind. Attaching,
    // when requested, happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_movie_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMovieDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.back;
      // If a view with this id exists but is not an ImageButton, this assignment throws
      // ClassCastException instead of producing the missing-view error.
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.favorite;
      Button favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.genres;
      TextView genres = ViewBindings.findChildViewById(rootView, id);
      if (genres == null) {
        break missingId;
      }

      // loading is the fifth lookup. If it is missing, the views from back through genres were
      // found but are dropped, and the error names loading.
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.meta;
      TextView meta = ViewBindings.findChildViewById(rootView, id);
      if (meta == null) {
        break missingId;
      }

      id = R.id.overview;
      TextView overview = ViewBindings.findChildViewById(rootView, id);
      if (overview == null) {
        break missingId;
      }

      id = R.id.play;
      Button play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The FrameLayout cast depends on the layout's
      // root type.
      return new ActivityMovieDetailBinding((FrameLayout) rootView, back, backdrop, favorite,
          genres, loading, meta, overview, play, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates out of bind and out of both inflate methods, so no partly built
    // binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
