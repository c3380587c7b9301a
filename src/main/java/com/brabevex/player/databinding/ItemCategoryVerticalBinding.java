/*
 * Binds the item_category_vertical layout. inflate builds it, and bind finds two required
 * TextViews by id under the LinearLayout root, then builds an object holding them in final fields.
 * bind throws naming the first missing id. The root is stored a second time, as categoryRow.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ItemCategoryVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryChip;

  @NonNull
  public final TextView categoryCount;

  /**
   * Same object as rootView. bind assigns the cast root here instead of searching, so no
   * missing-id check applies to it.
   */
  @NonNull
  public final LinearLayout categoryRow;

  private ItemCategoryVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryChip, @NonNull TextView categoryCount,
      @NonNull LinearLayout categoryRow) {
    this.rootView = rootView;
    this.categoryChip = categoryChip;
    this.categoryCount = categoryCount;
    this.categoryRow = categoryRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the LinearLayout root is returned. Attaching happens
    // only through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_category_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryVerticalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, if categoryCount is absent, categoryChip is found, the second lookup returns
    // null, and id is left at R.id.categoryCount for the message.
    missingId: {
      id = R.id.categoryChip;
      TextView categoryChip = ViewBindings.findChildViewById(rootView, id);
      if (categoryChip == null) {
        break missingId;
      }

      id = R.id.categoryCount;
      TextView categoryCount = ViewBindings.findChildViewById(rootView, id);
      if (categoryCount == null) {
        break missingId;
      }

      // No lookup here: the row view is taken directly from rootView, and a root that is not a
      // LinearLayout throws ClassCastException at this cast.
      LinearLayout categoryRow = (LinearLayout) rootView;

      return new ItemCategoryVerticalBinding((LinearLayout) rootView, categoryChip, categoryCount,
          categoryRow);
    }
    // Turns the failed id into package:id/name form, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
