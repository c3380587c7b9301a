/*
 * Binds the views of the R.layout.activity_episodes layout, a FrameLayout root with header text, a
 * backdrop image, and separate season and episode lists, to typed fields. Both inflate methods
 * build the tree and pass its root to bind. bind checks twelve required views in order and
 * constructs the binding only when all are present. Otherwise it throws, naming the first absent
 * ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ActivityEpisodesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as ImageButton here, while ActivityCatalogBinding types its own back as ImageView. Each
   * binding casts to its own field types, so the widget in this layout must match.
   */
  @NonNull
  public final ImageButton back;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final Button btnFavorite;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView genres;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView meta;

  @NonNull
  public final TextView overview;

  @NonNull
  public final RecyclerView seasons;

  @NonNull
  public final TextView title;

  /**
   * Takes twelve views by position, six of them TextViews. Swapping two of those arguments
   * compiles but binds the wrong view, so the order must match the call in bind.
   */
  private ActivityEpisodesBinding(@NonNull FrameLayout rootView, @NonNull ImageButton back,
      @NonNull ImageView backdrop, @NonNull Button btnFavorite, @NonNull TextView count,
      @NonNull TextView empty, @NonNull TextView genres, @NonNull RecyclerView list,
      @NonNull ProgressBar loading, @NonNull TextView meta, @NonNull TextView overview,
      @NonNull RecyclerView seasons, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.backdrop = backdrop;
    this.btnFavorite = btnFavorite;
    this.count = count;
    this.empty = empty;
    this.genres = genres;
    this.list = list;
    this.loading = loading;
    this.meta = meta;
    this.overview = overview;
    this.seasons = seasons;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached. The caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root while parent still supplies layout params.
    // Attaching happens below, so parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpisodesBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // A failed lookup breaks out with id holding the ID just tried. Checks run alphabetically, so
    // if both seasons and list are absent, list is reported.
    missingId: {
      id = R.id.back;
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.btnFavorite;
      Button btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.genres;
      TextView genres = ViewBindings.findChildViewById(rootView, id);
      if (genres == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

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

      id = R.id.seasons;
      RecyclerView seasons = ViewBindings.findChildViewById(rootView, id);
      if (seasons == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout, the type getRoot
      // returns.
      return new ActivityEpisodesBinding((FrameLayout) rootView, back, backdrop, btnFavorite, count,
          empty, genres, list, loading, meta, overview, seasons, title);
    }
    // getResourceName gives the full package:id/entry name of the first absent view for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
