/*
 * Binds the activity_settings layout to typed fields. inflate builds the tree from that resource
 * and passes the root to bind. bind finds twenty-eight required children by id (one ImageView,
 * thirteen LinearLayout rows and fourteen TextView values) and hands them, with the FrameLayout
 * root, to the private constructor, which keeps them in final fields. If any id is absent, bind
 * throws before any object is built and names the first absent id in lookup order. Callers
 * therefore never see a partly filled binding.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as ImageView, so any ImageView subclass under id back satisfies the lookup, an
   * ImageButton for example. A view of an unrelated class fails with ClassCastException at the
   * assignment in bind.
   */
  @NonNull
  public final ImageView back;

  /**
   * The row fields are all LinearLayouts. The layout must give each of them its id somewhere below
   * the root, or bind throws.
   */
  @NonNull
  public final LinearLayout rowAspectRatio;

  @NonNull
  public final LinearLayout rowAudioLanguage;

  @NonNull
  public final LinearLayout rowAutoplayNext;

  @NonNull
  public final LinearLayout rowClearCache;

  @NonNull
  public final LinearLayout rowDiagnostics;

  @NonNull
  public final LinearLayout rowInterfaceLanguage;

  @NonNull
  public final LinearLayout rowLogout;

  @NonNull
  public final LinearLayout rowPlayerEngine;

  @NonNull
  public final LinearLayout rowRefresh;

  @NonNull
  public final LinearLayout rowServices;

  @NonNull
  public final LinearLayout rowSpeedTest;

  @NonNull
  public final LinearLayout rowSubtitleLanguage;

  @NonNull
  public final LinearLayout rowUpdate;

  /**
   * The val fields are all TextViews and are looked up after every row. A missing row is therefore
   * reported before any missing value.
   */
  @NonNull
  public final TextView valActiveService;

  @NonNull
  public final TextView valAspectRatio;

  @NonNull
  public final TextView valAudioLanguage;

  @NonNull
  public final TextView valAutoplayNext;

  @NonNull
  public final TextView valCache;

  @NonNull
  public final TextView valExpiry;

  @NonNull
  public final TextView valInterfaceLanguage;

  @NonNull
  public final TextView valPlayerEngine;

  @NonNull
  public final TextView valServer;

  @NonNull
  public final TextView valServiceCount;

  @NonNull
  public final TextView valSpeedTest;

  @NonNull
  public final TextView valSubtitleLanguage;

  @NonNull
  public final TextView valUser;

  @NonNull
  public final TextView valVersion;

  /**
   * Private, so only bind can create an instance, and only after every lookup succeeded. The
   * argument order here must match the order bind passes them in. Many parameters share a type, so
   * a swapped pair would still compile and would bind the wrong views.
   */
  private ActivitySettingsBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout rowAspectRatio, @NonNull LinearLayout rowAudioLanguage,
      @NonNull LinearLayout rowAutoplayNext, @NonNull LinearLayout rowClearCache,
      @NonNull LinearLayout rowDiagnostics, @NonNull LinearLayout rowInterfaceLanguage,
      @NonNull LinearLayout rowLogout, @NonNull LinearLayout rowPlayerEngine,
      @NonNull LinearLayout rowRefresh, @NonNull LinearLayout rowServices,
      @NonNull LinearLayout rowSpeedTest, @NonNull LinearLayout rowSubtitleLanguage,
      @NonNull LinearLayout rowUpdate, @NonNull TextView valActiveService,
      @NonNull TextView valAspectRatio, @NonNull TextView valAudioLanguage,
      @NonNull TextView valAutoplayNext, @NonNull TextView valCache, @NonNull TextView valExpiry,
      @NonNull TextView valInterfaceLanguage, @NonNull TextView valPlayerEngine,
      @NonNull TextView valServer, @NonNull TextView valServiceCount,
      @NonNull TextView valSpeedTest, @NonNull TextView valSubtitleLanguage,
      @NonNull TextView valUser, @NonNull TextView valVersion) {
    this.rootView = rootView;
    this.back = back;
    this.rowAspectRatio = rowAspectRatio;
    this.rowAudioLanguage = rowAudioLanguage;
    this.rowAutoplayNext = rowAutoplayNext;
    this.rowClearCache = rowClearCache;
    this.rowDiagnostics = rowDiagnostics;
    this.rowInterfaceLanguage = rowInterfaceLanguage;
    this.rowLogout = rowLogout;
    this.rowPlayerEngine = rowPlayerEngine;
    this.rowRefresh = rowRefresh;
    this.rowServices = rowServices;
    this.rowSpeedTest = rowSpeedTest;
    this.rowSubtitleLanguage = rowSubtitleLanguage;
    this.rowUpdate = rowUpdate;
    this.valActiveService = valActiveService;
    this.valAspectRatio = valAspectRatio;
    this.valAudioLanguage = valAudioLanguage;
    this.valAutoplayNext = valAutoplayNext;
    this.valCache = valCache;
    this.valExpiry = valExpiry;
    this.valInterfaceLanguage = valInterfaceLanguage;
    this.valPlayerEngine = valPlayerEngine;
    this.valServer = valServer;
    this.valServiceCount = valServiceCount;
    this.valSpeedTest = valSpeedTest;
    this.valSubtitleLanguage = valSubtitleLanguage;
    this.valUser = valUser;
    this.valVersion = valVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that bind received; every public field is a descendant of it.
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no LayoutParams from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // parent without adding the root to it. The FrameLayout itself, not parent, is what bind
    // receives.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is the single exit for every failed lookup. id is set before each search,
    // so after a break it still holds the id that came back null. For example, if valCache is
    // absent, the first eighteen lookups (back, thirteen rows, four values) succeed. The
    // nineteenth returns null, and the break leaves id equal to R.id.valCache.
    missingId: {
      id = R.id.back;
      // findChildViewById searches beneath rootView and returns null when no view carries the id.
      // The result is cast to the declared type at this assignment.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // Rows are checked in the same order as the constructor parameters, which fixes which row is
      // named when several are missing.
      id = R.id.rowAspectRatio;
      LinearLayout rowAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (rowAspectRatio == null) {
        break missingId;
      }

      id = R.id.rowAudioLanguage;
      LinearLayout rowAudioLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rowAudioLanguage == null) {
        break missingId;
      }

      id = R.id.rowAutoplayNext;
      LinearLayout rowAutoplayNext = ViewBindings.findChildViewById(rootView, id);
      if (rowAutoplayNext == null) {
        break missingId;
      }

      id = R.id.rowClearCache;
      LinearLayout rowClearCache = ViewBindings.findChildViewById(rootView, id);
      if (rowClearCache == null) {
        break missingId;
      }

      id = R.id.rowDiagnostics;
      LinearLayout rowDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (rowDiagnostics == null) {
        break missingId;
      }

      id = R.id.rowInterfaceLanguage;
      LinearLayout rowInterfaceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rowInterfaceLanguage == null) {
        break missingId;
      }

      id = R.id.rowLogout;
      LinearLayout rowLogout = ViewBindings.findChildViewById(rootView, id);
      if (rowLogout == null) {
        break missingId;
      }

      id = R.id.rowPlayerEngine;
      LinearLayout rowPlayerEngine = ViewBindings.findChildViewById(rootView, id);
      if (rowPlayerEngine == null) {
        break missingId;
      }

      id = R.id.rowRefresh;
      LinearLayout rowRefresh = ViewBindings.findChildViewById(rootView, id);
      if (rowRefresh == null) {
        break missingId;
      }

      id = R.id.rowServices;
      LinearLayout rowServices = ViewBindings.findChildViewById(rootView, id);
      if (rowServices == null) {
        break missingId;
      }

      id = R.id.rowSpeedTest;
      LinearLayout rowSpeedTest = ViewBindings.findChildViewById(rootView, id);
      if (rowSpeedTest == null) {
        break missingId;
      }

      id = R.id.rowSubtitleLanguage;
      LinearLayout rowSubtitleLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rowSubtitleLanguage == null) {
        break missingId;
      }

      id = R.id.rowUpdate;
      LinearLayout rowUpdate = ViewBindings.findChildViewById(rootView, id);
      if (rowUpdate == null) {
        break missingId;
      }

      // First of the value lookups; reaching it means back and all thirteen rows were found.
      id = R.id.valActiveService;
      TextView valActiveService = ViewBindings.findChildViewById(rootView, id);
      if (valActiveService == null) {
        break missingId;
      }

      id = R.id.valAspectRatio;
      TextView valAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (valAspectRatio == null) {
        break missingId;
      }

      id = R.id.valAudioLanguage;
      TextView valAudioLanguage = ViewBindings.findChildViewById(rootView, id);
      if (valAudioLanguage == null) {
        break missingId;
      }

      id = R.id.valAutoplayNext;
      TextView valAutoplayNext = ViewBindings.findChildViewById(rootView, id);
      if (valAutoplayNext == null) {
        break missingId;
      }

      id = R.id.valCache;
      TextView valCache = ViewBindings.findChildViewById(rootView, id);
      if (valCache == null) {
        break missingId;
      }

      id = R.id.valExpiry;
      TextView valExpiry = ViewBindings.findChildViewById(rootView, id);
      if (valExpiry == null) {
        break missingId;
      }

      id = R.id.valInterfaceLanguage;
      TextView valInterfaceLanguage = ViewBindings.findChildViewById(rootView, id);
      if (valInterfaceLanguage == null) {
        break missingId;
      }

      id = R.id.valPlayerEngine;
      TextView valPlayerEngine = ViewBindings.findChildViewById(rootView, id);
      if (valPlayerEngine == null) {
        break missingId;
      }

      id = R.id.valServer;
      TextView valServer = ViewBindings.findChildViewById(rootView, id);
      if (valServer == null) {
        break missingId;
      }

      id = R.id.valServiceCount;
      TextView valServiceCount = ViewBindings.findChildViewById(rootView, id);
      if (valServiceCount == null) {
        break missingId;
      }

      id = R.id.valSpeedTest;
      TextView valSpeedTest = ViewBindings.findChildViewById(rootView, id);
      if (valSpeedTest == null) {
        break missingId;
      }

      id = R.id.valSubtitleLanguage;
      TextView valSubtitleLanguage = ViewBindings.findChildViewById(rootView, id);
      if (valSubtitleLanguage == null) {
        break missingId;
      }

      id = R.id.valUser;
      TextView valUser = ViewBindings.findChildViewById(rootView, id);
      if (valUser == null) {
        break missingId;
      }

      // Last lookup. Passing it means all twenty-eight children exist, so every constructor
      // argument below is non-null.
      id = R.id.valVersion;
      TextView valVersion = ViewBindings.findChildViewById(rootView, id);
      if (valVersion == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout throws ClassCastException if the layout root is some other
      // class, even after every child was found.
      return new ActivitySettingsBinding((FrameLayout) rootView, back, rowAspectRatio,
          rowAudioLanguage, rowAutoplayNext, rowClearCache, rowDiagnostics, rowInterfaceLanguage,
          rowLogout, rowPlayerEngine, rowRefresh, rowServices, rowSpeedTest, rowSubtitleLanguage,
          rowUpdate, valActiveService, valAspectRatio, valAudioLanguage, valAutoplayNext, valCache,
          valExpiry, valInterfaceLanguage, valPlayerEngine, valServer, valServiceCount,
          valSpeedTest, valSubtitleLanguage, valUser, valVersion);
    }
    // getResourceName gives the package:id/name form, so in the valCache example the message ends
    // with id/valCache.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null, so callers cannot hold a binding with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
