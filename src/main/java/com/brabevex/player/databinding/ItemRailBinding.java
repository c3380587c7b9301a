/*
 * Binds a rail item: a LinearLayout root holding a title text and a RecyclerView row. inflate
 * builds the rail layout, and bind resolves both children by id. A missing child makes bind throw
 * with that child's resource name.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ItemRailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The nested list view. This class only stores the reference and sets no adapter or layout
   * manager on it.
   */
  @NonNull
  public final RecyclerView railRow;

  @NonNull
  public final TextView railTitle;

  private ItemRailBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView railRow,
      @NonNull TextView railTitle) {
    this.rootView = rootView;
    this.railRow = railRow;
    this.railTitle = railTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is built with layout parameters for the parent and added to it only when
   * attachToParent is true. In that case parent must not be null.
   */
  @NonNull
  public static ItemRailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // railRow is looked up before railTitle, so when both are absent the message names railRow.
    missingId: {
      id = R.id.railRow;
      RecyclerView railRow = ViewBindings.findChildViewById(rootView, id);
      if (railRow == null) {
        break missingId;
      }

      id = R.id.railTitle;
      TextView railTitle = ViewBindings.findChildViewById(rootView, id);
      if (railTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the rail layout's root is of another
      // type.
      return new ItemRailBinding((LinearLayout) rootView, railRow, railTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
