/*
 * Binds the dialog_service_profile layout. inflate builds the tree and passes its LinearLayout
 * root to bind. bind finds four required children by id (a status TextView, a Spinner and two
 * EditTexts) and stores them with the root in final fields. bind throws naming the first id it
 * cannot find, so a returned binding holds non-null views only.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class DialogServiceProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView serviceFormStatus;

  @NonNull
  public final Spinner serviceNameSelector;

  @NonNull
  public final EditText servicePassInput;

  @NonNull
  public final EditText serviceUserInput;

  /**
   * Private: bind is the only caller, and it passes views only after all four lookups succeed.
   */
  private DialogServiceProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextView serviceFormStatus, @NonNull Spinner serviceNameSelector,
      @NonNull EditText servicePassInput, @NonNull EditText serviceUserInput) {
    this.rootView = rootView;
    this.serviceFormStatus = serviceFormStatus;
    this.serviceNameSelector = serviceNameSelector;
    this.servicePassInput = servicePassInput;
    this.serviceUserInput = serviceUserInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServiceProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServiceProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the LinearLayout root comes back, taking its LayoutParams from
    // parent when one is given.
    View root = inflater.inflate(R.layout.dialog_service_profile, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServiceProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a break leaves it at the one that failed. For
    // example, if the Spinner's id is absent, the first lookup passes, the second returns null,
    // and id holds R.id.serviceNameSelector; the two EditTexts are never checked.
    missingId: {
      id = R.id.serviceFormStatus;
      TextView serviceFormStatus = ViewBindings.findChildViewById(rootView, id);
      if (serviceFormStatus == null) {
        break missingId;
      }

      id = R.id.serviceNameSelector;
      Spinner serviceNameSelector = ViewBindings.findChildViewById(rootView, id);
      if (serviceNameSelector == null) {
        break missingId;
      }

      id = R.id.servicePassInput;
      EditText servicePassInput = ViewBindings.findChildViewById(rootView, id);
      if (servicePassInput == null) {
        break missingId;
      }

      id = R.id.serviceUserInput;
      EditText serviceUserInput = ViewBindings.findChildViewById(rootView, id);
      if (serviceUserInput == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new DialogServiceProfileBinding((LinearLayout) rootView, serviceFormStatus,
          serviceNameSelector, servicePassInput, serviceUserInput);
    }
    // Converts the failed int id into its package:id/name text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
