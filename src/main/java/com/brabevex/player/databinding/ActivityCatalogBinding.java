/*
 * Binds the views of the R.layout.activity_catalog layout to typed fields. Both inflate methods
 * build the view tree and pass its root to bind. bind looks up eight required children in a fixed
 * order and constructs the binding only when all are found. Otherwise it throws, naming the first
 * absent ID.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ActivityCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The constructor sets every public field from a successful bind, so none is null on a live
   * instance.
   */
  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView categories;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final EditText search;

  @NonNull
  public final TextView title;

  private ActivityCatalogBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull RecyclerView categories, @NonNull TextView count, @NonNull TextView empty,
      @NonNull RecyclerView grid, @NonNull ProgressBar loading, @NonNull EditText search,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.categories = categories;
    this.count = count;
    this.empty = empty;
    this.grid = grid;
    this.loading = loading;
    this.search = search;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached. The caller must place getRoot() itself, for example through
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root rather than the parent,
    // while parent still supplies layout params. Attaching is done by hand below, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatalogBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // A failed lookup breaks out with id still holding the ID just tried. Lookups run in
    // alphabetical order of field, so if both count and grid are absent, the error names count.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.categories;
      RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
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

      id = R.id.grid;
      RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout, the type getRoot
      // returns.
      return new ActivityCatalogBinding((LinearLayout) rootView, back, categories, count, empty,
          grid, loading, search, title);
    }
    // getResourceName gives the full package:id/entry name, so the message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
