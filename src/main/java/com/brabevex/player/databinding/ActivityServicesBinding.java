/*
 * Binds the activity_services layout to typed fields. inflate builds the view tree from that
 * resource and hands its root to bind. bind looks up four required children by id and stores them,
 * with the FrameLayout root, in final fields of one object. Callers reach the views through those
 * public fields and getRoot. bind throws on the first id it cannot find, so a binding only exists
 * when every child was found.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

/**
 * Instances come only from bind through the private constructor, so each field is non-null for the
 * life of the object.
 */
public final class ActivityServicesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView activeService;

  @NonNull
  public final Button addService;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final RecyclerView services;

  private ActivityServicesBinding(@NonNull FrameLayout rootView, @NonNull TextView activeService,
      @NonNull Button addService, @NonNull ImageButton back, @NonNull RecyclerView services) {
    this.rootView = rootView;
    this.activeService = activeService;
    this.addService = addService;
    this.back = back;
    this.services = services;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServicesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no LayoutParams from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply the root's LayoutParams, but does
    // not add the root to it. The FrameLayout root, not parent, is what comes back and goes to
    // bind.
    View root = inflater.inflate(R.layout.activity_services, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its id into id before searching, so after any null result the break leaves
    // id naming the view that was not found. Only the first missing view is reported; later ones
    // are never checked.
    missingId: {
      id = R.id.activeService;
      TextView activeService = ViewBindings.findChildViewById(rootView, id);
      if (activeService == null) {
        break missingId;
      }

      id = R.id.addService;
      Button addService = ViewBindings.findChildViewById(rootView, id);
      if (addService == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.services;
      RecyclerView services = ViewBindings.findChildViewById(rootView, id);
      if (services == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a FrameLayout, even after
      // all four children were found.
      return new ActivityServicesBinding((FrameLayout) rootView, activeService, addService, back,
          services);
    }
    // getResourceName turns the int id into its package:id/name form for the message. For example,
    // an absent addService view yields text ending in id/addService.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
