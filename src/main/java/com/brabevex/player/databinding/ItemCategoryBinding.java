/*
 * Binds the item_category layout, whose FrameLayout root holds one required TextView, found by id
 * as categoryChip. inflate builds the tree, and bind checks for that child, throwing with the id's
 * name if it is absent.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ItemCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found among the views beneath the root, so the layout needs a child carrying this id.
   */
  @NonNull
  public final TextView categoryChip;

  private ItemCategoryBinding(@NonNull FrameLayout rootView, @NonNull TextView categoryChip) {
    this.rootView = rootView;
    this.categoryChip = categoryChip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the FrameLayout root is returned. addView below attaches it
    // only on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View rootView) {
    // With a single lookup, id can only hold R.id.categoryChip when the throw below is reached.
    int id;
    missingId: {
      id = R.id.categoryChip;
      TextView categoryChip = ViewBindings.findChildViewById(rootView, id);
      if (categoryChip == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ItemCategoryBinding((FrameLayout) rootView, categoryChip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
