/*
 * Holds typed references to the views of the home screen layout, so callers need no per-view
 * lookups. Callers either use an inflate method or hand an already inflated tree to bind, and both
 * paths end in bind. bind looks up twenty-five child views by id in a fixed order and only then
 * calls the private constructor. A missing view stops the lookups and raises a
 * NullPointerException naming that id, so any instance that exists has every field set. The fields
 * are final, so one binding always reflects the same view tree.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * The top FrameLayout of the inflated layout. It is kept private and exposed only through
   * getRoot, while the public fields below are views found beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is filled from the matching id in bind. None can be null on a built
   * instance, because bind throws before constructing if any lookup fails.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final LinearLayout heroBadges;

  @NonNull
  public final FrameLayout heroBox;

  @NonNull
  public final ImageView heroImage;

  @NonNull
  public final LinearLayout heroInfo;

  @NonNull
  public final LinearLayout heroPlay;

  @NonNull
  public final TextView heroPlot;

  @NonNull
  public final TextView heroTitle;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView navCatalog;

  @NonNull
  public final TextView navFav;

  @NonNull
  public final TextView navLabel;

  @NonNull
  public final TextView navLive;

  @NonNull
  public final ImageView navLogout;

  @NonNull
  public final TextView navMovies;

  @NonNull
  public final ImageView navProfile;

  @NonNull
  public final TextView navSearch;

  @NonNull
  public final TextView navSeries;

  @NonNull
  public final TextView navSettings;

  @NonNull
  public final RecyclerView rails;

  @NonNull
  public final FrameLayout syncOverlay;

  @NonNull
  public final TextView syncPercent;

  @NonNull
  public final ProgressBar syncProgress;

  @NonNull
  public final TextView syncStatus;

  @NonNull
  public final LinearLayout topNavigation;

  /**
   * Private so that bind is the only way to build an instance. It stores the views that bind has
   * already checked and does no checks of its own.
   */
  private ActivityHomeBinding(@NonNull FrameLayout rootView, @NonNull TextView empty,
      @NonNull LinearLayout heroBadges, @NonNull FrameLayout heroBox,
      @NonNull ImageView heroImage, @NonNull LinearLayout heroInfo, @NonNull LinearLayout heroPlay,
      @NonNull TextView heroPlot, @NonNull TextView heroTitle, @NonNull ProgressBar loading,
      @NonNull TextView navCatalog, @NonNull TextView navFav, @NonNull TextView navLabel,
      @NonNull TextView navLive, @NonNull ImageView navLogout, @NonNull TextView navMovies,
      @NonNull ImageView navProfile, @NonNull TextView navSearch, @NonNull TextView navSeries,
      @NonNull TextView navSettings, @NonNull RecyclerView rails, @NonNull FrameLayout syncOverlay,
      @NonNull TextView syncPercent, @NonNull ProgressBar syncProgress,
      @NonNull TextView syncStatus, @NonNull LinearLayout topNavigation) {
    this.rootView = rootView;
    this.empty = empty;
    this.heroBadges = heroBadges;
    this.heroBox = heroBox;
    this.heroImage = heroImage;
    this.heroInfo = heroInfo;
    this.heroPlay = heroPlay;
    this.heroPlot = heroPlot;
    this.heroTitle = heroTitle;
    this.loading = loading;
    this.navCatalog = navCatalog;
    this.navFav = navFav;
    this.navLabel = navLabel;
    this.navLive = navLive;
    this.navLogout = navLogout;
    this.navMovies = navMovies;
    this.navProfile = navProfile;
    this.navSearch = navSearch;
    this.navSeries = navSeries;
    this.navSettings = navSettings;
    this.rails = rails;
    this.syncOverlay = syncOverlay;
    this.syncPercent = syncPercent;
    this.syncProgress = syncProgress;
    this.syncStatus = syncStatus;
    this.topNavigation = topNavigation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot apply the root's XML layout params and nothing is
    // attached, so the caller must place getRoot() in a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from the parent's type.
    // attachToRoot false makes inflate return the layout root rather than parent, which is the
    // view bind needs, so attaching is done separately.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a view is missing, the root is already inside
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id is assigned before every lookup so that, once a break skips the return, the code after
    // the block can read which lookup failed. Views found before the failure are simply discarded.
    missingId: {
      id = R.id.empty;
      // If a view with this id exists but is not a TextView, the generic assignment throws
      // ClassCastException instead of reaching the break. Only a null result leads to the
      // missing-view error.
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.heroBadges;
      LinearLayout heroBadges = ViewBindings.findChildViewById(rootView, id);
      if (heroBadges == null) {
        break missingId;
      }

      // Example: if heroBox is absent while empty and heroBadges were found, id equals
      // R.id.heroBox at the break. Every later lookup is skipped and the message names heroBox.
      id = R.id.heroBox;
      FrameLayout heroBox = ViewBindings.findChildViewById(rootView, id);
      if (heroBox == null) {
        break missingId;
      }

      id = R.id.heroImage;
      ImageView heroImage = ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      id = R.id.heroInfo;
      LinearLayout heroInfo = ViewBindings.findChildViewById(rootView, id);
      if (heroInfo == null) {
        break missingId;
      }

      id = R.id.heroPlay;
      LinearLayout heroPlay = ViewBindings.findChildViewById(rootView, id);
      if (heroPlay == null) {
        break missingId;
      }

      id = R.id.heroPlot;
      TextView heroPlot = ViewBindings.findChildViewById(rootView, id);
      if (heroPlot == null) {
        break missingId;
      }

      id = R.id.heroTitle;
      TextView heroTitle = ViewBindings.findChildViewById(rootView, id);
      if (heroTitle == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.navCatalog;
      TextView navCatalog = ViewBindings.findChildViewById(rootView, id);
      if (navCatalog == null) {
        break missingId;
      }

      id = R.id.navFav;
      TextView navFav = ViewBindings.findChildViewById(rootView, id);
      if (navFav == null) {
        break missingId;
      }

      id = R.id.navLabel;
      TextView navLabel = ViewBindings.findChildViewById(rootView, id);
      if (navLabel == null) {
        break missingId;
      }

      id = R.id.navLive;
      TextView navLive = ViewBindings.findChildViewById(rootView, id);
      if (navLive == null) {
        break missingId;
      }

      id = R.id.navLogout;
      ImageView navLogout = ViewBindings.findChildViewById(rootView, id);
      if (navLogout == null) {
        break missingId;
      }

      id = R.id.navMovies;
      TextView navMovies = ViewBindings.findChildViewById(rootView, id);
      if (navMovies == null) {
        break missingId;
      }

      id = R.id.navProfile;
      ImageView navProfile = ViewBindings.findChildViewById(rootView, id);
      if (navProfile == null) {
        break missingId;
      }

      id = R.id.navSearch;
      TextView navSearch = ViewBindings.findChildViewById(rootView, id);
      if (navSearch == null) {
        break missingId;
      }

      id = R.id.navSeries;
      TextView navSeries = ViewBindings.findChildViewById(rootView, id);
      if (navSeries == null) {
        break missingId;
      }

      id = R.id.navSettings;
      TextView navSettings = ViewBindings.findChildViewById(rootView, id);
      if (navSettings == null) {
        break missingId;
      }

      // rails must be a RecyclerView; any other class with this id fails with ClassCastException
      // at this assignment.
      id = R.id.rails;
      RecyclerView rails = ViewBindings.findChildViewById(rootView, id);
      if (rails == null) {
        break missingId;
      }

      id = R.id.syncOverlay;
      FrameLayout syncOverlay = ViewBindings.findChildViewById(rootView, id);
      if (syncOverlay == null) {
        break missingId;
      }

      id = R.id.syncPercent;
      TextView syncPercent = ViewBindings.findChildViewById(rootView, id);
      if (syncPercent == null) {
        break missingId;
      }

      id = R.id.syncProgress;
      ProgressBar syncProgress = ViewBindings.findChildViewById(rootView, id);
      if (syncProgress == null) {
        break missingId;
      }

      id = R.id.syncStatus;
      TextView syncStatus = ViewBindings.findChildViewById(rootView, id);
      if (syncStatus == null) {
        break missingId;
      }

      // This is the last of the twenty-five lookups, and succeeding here is the only way control
      // reaches the return.
      id = R.id.topNavigation;
      LinearLayout topNavigation = ViewBindings.findChildViewById(rootView, id);
      if (topNavigation == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. Any other root type throws
      // ClassCastException here even when all children were found.
      return new ActivityHomeBinding((FrameLayout) rootView, empty, heroBadges, heroBox, heroImage,
          heroInfo, heroPlay, heroPlot, heroTitle, loading, navCatalog, navFav, navLabel, navLive,
          navLogout, navMovies, navProfile, navSearch, navSeries, navSettings, rails, syncOverlay,
          syncPercent, syncProgress, syncStatus, topNavigation);
    }
    // Reached only after a break, when id holds the missing view's id. getResourceName turns it
    // into a readable name such as com.brabevex.player:id/rails for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception leaves bind unchanged and therefore also leaves both inflate methods, so no
    // partly filled binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
