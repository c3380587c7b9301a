/*
 * Binds a service profile row that shows a name, metadata and status text beside a manage button,
 * inside a LinearLayout root. bind resolves the button and the three texts by id. serviceRow is
 * the root itself rather than a child, so serviceRow and getRoot() are one object. inflate builds
 * the profile layout and passes its root to bind, which returns a complete binding or throws
 * naming the first absent id.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ItemServiceProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button manageService;

  @NonNull
  public final TextView serviceMeta;

  @NonNull
  public final TextView serviceName;

  /**
   * Not a separate child: bind fills this field by casting the root.
   */
  @NonNull
  public final LinearLayout serviceRow;

  @NonNull
  public final TextView serviceStatus;

  private ItemServiceProfileBinding(@NonNull LinearLayout rootView,
      @NonNull Button manageService, @NonNull TextView serviceMeta, @NonNull TextView serviceName,
      @NonNull LinearLayout serviceRow, @NonNull TextView serviceStatus) {
    this.rootView = rootView;
    this.manageService = manageService;
    this.serviceMeta = serviceMeta;
    this.serviceName = serviceName;
    this.serviceRow = serviceRow;
    this.serviceStatus = serviceStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with parameters for the parent and added only when attachToParent is
   * true, which then requires a non-null parent.
   */
  @NonNull
  public static ItemServiceProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_service_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run manageService, serviceMeta, serviceName, then serviceStatus. The serviceRow cast
    // between them needs no id and never leads to the failure branch.
    missingId: {
      id = R.id.manageService;
      Button manageService = ViewBindings.findChildViewById(rootView, id);
      if (manageService == null) {
        break missingId;
      }

      id = R.id.serviceMeta;
      TextView serviceMeta = ViewBindings.findChildViewById(rootView, id);
      if (serviceMeta == null) {
        break missingId;
      }

      id = R.id.serviceName;
      TextView serviceName = ViewBindings.findChildViewById(rootView, id);
      if (serviceName == null) {
        break missingId;
      }

      // This cast sits between lookups, so it runs before serviceStatus is checked. A
      // non-LinearLayout root throws ClassCastException even if serviceStatus is also missing.
      LinearLayout serviceRow = (LinearLayout) rootView;

      id = R.id.serviceStatus;
      TextView serviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (serviceStatus == null) {
        break missingId;
      }

      return new ItemServiceProfileBinding((LinearLayout) rootView, manageService, serviceMeta,
          serviceName, serviceRow, serviceStatus);
    }
    // For example, with every child present except serviceStatus, id is R.id.serviceStatus and the
    // message gives its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
