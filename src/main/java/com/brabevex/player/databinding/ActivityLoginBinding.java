/*
 * Binds the four child views of the login layout, a Button, two EditTexts and a TextView, to final
 * fields on a binding rooted at a FrameLayout. inflate creates the tree and passes its root to
 * bind. bind checks each view in turn and either constructs the binding or throws a
 * NullPointerException naming the first absent id.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final EditText inputPass;

  @NonNull
  public final EditText inputUser;

  @NonNull
  public final TextView status;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button btnEnter,
      @NonNull EditText inputPass, @NonNull EditText inputUser, @NonNull TextView status) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.inputPass = inputPass;
    this.inputUser = inputUser;
    this.status = status;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied, and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // btnEnter is checked first. If it is missing, none of the inputs is looked up and the error
      // names btnEnter.
      id = R.id.btnEnter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.inputPass;
      EditText inputPass = ViewBindings.findChildViewById(rootView, id);
      if (inputPass == null) {
        break missingId;
      }

      id = R.id.inputUser;
      EditText inputUser = ViewBindings.findChildViewById(rootView, id);
      if (inputUser == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new ActivityLoginBinding((FrameLayout) rootView, btnEnter, inputPass, inputUser,
          status);
    }
    // id still holds the failed lookup's id. For example, a tree that has the other three views
    // but no status gives a message ending with the resource name of status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
