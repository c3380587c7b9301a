/*
 * Holds a compact channel entry's current-program text, logo and name, found once when the layout
 * is bound. inflate creates the tree from the mini channel layout and delegates to bind. bind
 * looks each child up by id and builds the binding only if all three exist; otherwise it throws a
 * NullPointerException that names the absent id.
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

public final class ItemMiniChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView miniChannelCurrent;

  @NonNull
  public final ImageView miniChannelLogo;

  @NonNull
  public final TextView miniChannelName;

  private ItemMiniChannelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView miniChannelCurrent, @NonNull ImageView miniChannelLogo,
      @NonNull TextView miniChannelName) {
    this.rootView = rootView;
    this.miniChannelCurrent = miniChannelCurrent;
    this.miniChannelLogo = miniChannelLogo;
    this.miniChannelName = miniChannelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout parameters, so its layout_ attributes
   * take effect only once it is added with parameters of its own.
   */
  @NonNull
  public static ItemMiniChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMiniChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_mini_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMiniChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order current, logo, name. The first null breaks out with id still set to
    // that lookup's id.
    missingId: {
      id = R.id.miniChannelCurrent;
      TextView miniChannelCurrent = ViewBindings.findChildViewById(rootView, id);
      if (miniChannelCurrent == null) {
        break missingId;
      }

      id = R.id.miniChannelLogo;
      ImageView miniChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (miniChannelLogo == null) {
        break missingId;
      }

      id = R.id.miniChannelName;
      TextView miniChannelName = ViewBindings.findChildViewById(rootView, id);
      if (miniChannelName == null) {
        break missingId;
      }

      // All three children were found. The root is cast to LinearLayout, which throws
      // ClassCastException for any other root type.
      return new ItemMiniChannelBinding((LinearLayout) rootView, miniChannelCurrent, miniChannelLogo,
          miniChannelName);
    }
    // For example, if only miniChannelName is missing, id is R.id.miniChannelName and its resource
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
