/*
 * Binds a see-all item: a LinearLayout root with one count text. inflate builds the layout, and
 * bind then finds the text. If the text is missing, bind throws a NullPointerException naming it.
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

public final class ItemSeeAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView seeAllCount;

  private ItemSeeAllBinding(@NonNull LinearLayout rootView, @NonNull TextView seeAllCount) {
    this.rootView = rootView;
    this.seeAllCount = seeAllCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeeAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach set to false makes the inflater build layout parameters for that
   * parent. addView then attaches the root with those parameters and needs parent to be non-null.
   */
  @NonNull
  public static ItemSeeAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_see_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeeAllBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There is only one lookup, so any failure reports R.id.seeAllCount.
    missingId: {
      id = R.id.seeAllCount;
      TextView seeAllCount = ViewBindings.findChildViewById(rootView, id);
      if (seeAllCount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemSeeAllBinding((LinearLayout) rootView, seeAllCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
