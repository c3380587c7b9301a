/*
 * Binds a live-preview item whose LinearLayout root holds a logo image and a name text. It follows
 * the same inflate-then-bind flow as the other item bindings: inflate builds the view tree, and
 * bind resolves both children or throws naming the missing one.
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

public final class ItemLivePreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView livePreviewLogo;

  @NonNull
  public final TextView livePreviewName;

  /**
   * Private, so instances come only from bind after both children are found.
   */
  private ItemLivePreviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView livePreviewLogo, @NonNull TextView livePreviewName) {
    this.rootView = rootView;
    this.livePreviewLogo = livePreviewLogo;
    this.livePreviewName = livePreviewName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLivePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The row gets layout parameters for the parent but is not attached by the inflater. When
   * attaching is asked for, it happens through addView, which needs a non-null parent.
   */
  @NonNull
  public static ItemLivePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLivePreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If the logo lookup fails, id is R.id.livePreviewLogo at the break. If only the name fails,
    // it is R.id.livePreviewName.
    missingId: {
      id = R.id.livePreviewLogo;
      ImageView livePreviewLogo = ViewBindings.findChildViewById(rootView, id);
      if (livePreviewLogo == null) {
        break missingId;
      }

      id = R.id.livePreviewName;
      TextView livePreviewName = ViewBindings.findChildViewById(rootView, id);
      if (livePreviewName == null) {
        break missingId;
      }

      return new ItemLivePreviewBinding((LinearLayout) rootView, livePreviewLogo, livePreviewName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
