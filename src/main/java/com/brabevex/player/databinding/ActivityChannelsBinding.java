/*
 * Binds the views of the R.layout.activity_channels layout to typed fields: a FrameLayout root
 * holding navigation entries, category and channel lists, a guide list, and a preview area with a
 * media player view. Both inflate methods build the tree and pass its root to bind. bind resolves
 * thirty required views one by one and stops at the first absent ID, throwing with that ID's
 * resource name. Only when every lookup succeeds does it call the private constructor. As a
 * result, a caller either gets a fully populated binding or none at all.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevex.player.R;

public final class ActivityChannelsBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot as the ViewBinding interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is final and set once from a successful bind, so none is null on a live
   * instance.
   */
  @NonNull
  public final Button btnFavorite;

  /**
   * Declared as ImageView even though its neighbours are Buttons. The lookup result is cast to the
   * declared type, so the widget in the layout must match or bind throws ClassCastException.
   */
  @NonNull
  public final ImageView btnLogout;

  @NonNull
  public final Button btnViewMode;

  @NonNull
  public final Button btnWatch;

  @NonNull
  public final RecyclerView categories;

  /**
   * The panel fields are LinearLayouts bound like any other view. Every lookup starts from
   * rootView, so views nested inside a panel are still found without going through the panel
   * field.
   */
  @NonNull
  public final LinearLayout categoryPanel;

  @NonNull
  public final LinearLayout channelPanel;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView currentCategory;

  @NonNull
  public final RecyclerView guideList;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView navCatalog;

  @NonNull
  public final TextView navFav;

  @NonNull
  public final TextView navLabel;

  @NonNull
  public final TextView navLive;

  @NonNull
  public final TextView navMovies;

  /**
   * Declared as ImageView while every other nav field is a TextView. As with btnLogout, the layout
   * widget must match this type.
   */
  @NonNull
  public final ImageView navProfile;

  @NonNull
  public final TextView navSearch;

  @NonNull
  public final TextView navSeries;

  @NonNull
  public final TextView navSettings;

  @NonNull
  public final ProgressBar previewLoading;

  @NonNull
  public final ImageView previewLogo;

  @NonNull
  public final TextView previewName;

  @NonNull
  public final TextView previewNote;

  @NonNull
  public final LinearLayout previewPanel;

  /**
   * A media3 PlayerView held only as a view. Nothing in this binding attaches a player to it.
   */
  @NonNull
  public final PlayerView previewPlayer;

  @NonNull
  public final EditText search;

  @NonNull
  public final TextView serverLabel;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearLayout topNavigation;

  /**
   * Takes thirty views by position. Fourteen of them are TextViews, so swapping two of those
   * arguments still compiles but binds the wrong view to a field. The order must match the call in
   * bind.
   */
  private ActivityChannelsBinding(@NonNull FrameLayout rootView, @NonNull Button btnFavorite,
      @NonNull ImageView btnLogout, @NonNull Button btnViewMode, @NonNull Button btnWatch,
      @NonNull RecyclerView categories, @NonNull LinearLayout categoryPanel,
      @NonNull LinearLayout channelPanel, @NonNull TextView count, @NonNull TextView currentCategory,
      @NonNull RecyclerView guideList, @NonNull RecyclerView list, @NonNull TextView navCatalog,
      @NonNull TextView navFav, @NonNull TextView navLabel, @NonNull TextView navLive,
      @NonNull TextView navMovies, @NonNull ImageView navProfile, @NonNull TextView navSearch,
      @NonNull TextView navSeries, @NonNull TextView navSettings,
      @NonNull ProgressBar previewLoading, @NonNull ImageView previewLogo,
      @NonNull TextView previewName, @NonNull TextView previewNote,
      @NonNull LinearLayout previewPanel, @NonNull PlayerView previewPlayer,
      @NonNull EditText search, @NonNull TextView serverLabel, @NonNull TextView status,
      @NonNull LinearLayout topNavigation) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.btnLogout = btnLogout;
    this.btnViewMode = btnViewMode;
    this.btnWatch = btnWatch;
    this.categories = categories;
    this.categoryPanel = categoryPanel;
    this.channelPanel = channelPanel;
    this.count = count;
    this.currentCategory = currentCategory;
    this.guideList = guideList;
    this.list = list;
    this.navCatalog = navCatalog;
    this.navFav = navFav;
    this.navLabel = navLabel;
    this.navLive = navLive;
    this.navMovies = navMovies;
    this.navProfile = navProfile;
    this.navSearch = navSearch;
    this.navSeries = navSeries;
    this.navSettings = navSettings;
    this.previewLoading = previewLoading;
    this.previewLogo = previewLogo;
    this.previewName = previewName;
    this.previewNote = previewNote;
    this.previewPanel = previewPanel;
    this.previewPlayer = previewPlayer;
    this.search = search;
    this.serverLabel = serverLabel;
    this.status = status;
    this.topNavigation = topNavigation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached. The caller is responsible for placing getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root instead of the parent, while
    // parent still supplies layout params. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_channels, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and then parent must be non-null or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChannelsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // A failed lookup breaks out of this block with id still set to the ID just tried. The code
    // after the block turns that ID into the error.
    missingId: {
      id = R.id.btnFavorite;
      // Lookups run in alphabetical order of field name. When several views are absent, this order
      // decides which one is reported. For example, with both status and btnWatch missing,
      // btnWatch is checked first and is the one named.
      Button btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      ImageView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnViewMode;
      Button btnViewMode = ViewBindings.findChildViewById(rootView, id);
      if (btnViewMode == null) {
        break missingId;
      }

      id = R.id.btnWatch;
      Button btnWatch = ViewBindings.findChildViewById(rootView, id);
      if (btnWatch == null) {
        break missingId;
      }

      id = R.id.categories;
      RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.categoryPanel;
      LinearLayout categoryPanel = ViewBindings.findChildViewById(rootView, id);
      if (categoryPanel == null) {
        break missingId;
      }

      id = R.id.channelPanel;
      LinearLayout channelPanel = ViewBindings.findChildViewById(rootView, id);
      if (channelPanel == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.currentCategory;
      TextView currentCategory = ViewBindings.findChildViewById(rootView, id);
      if (currentCategory == null) {
        break missingId;
      }

      id = R.id.guideList;
      RecyclerView guideList = ViewBindings.findChildViewById(rootView, id);
      if (guideList == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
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

      id = R.id.previewLoading;
      ProgressBar previewLoading = ViewBindings.findChildViewById(rootView, id);
      if (previewLoading == null) {
        break missingId;
      }

      id = R.id.previewLogo;
      ImageView previewLogo = ViewBindings.findChildViewById(rootView, id);
      if (previewLogo == null) {
        break missingId;
      }

      id = R.id.previewName;
      TextView previewName = ViewBindings.findChildViewById(rootView, id);
      if (previewName == null) {
        break missingId;
      }

      id = R.id.previewNote;
      TextView previewNote = ViewBindings.findChildViewById(rootView, id);
      if (previewNote == null) {
        break missingId;
      }

      id = R.id.previewPanel;
      LinearLayout previewPanel = ViewBindings.findChildViewById(rootView, id);
      if (previewPanel == null) {
        break missingId;
      }

      id = R.id.previewPlayer;
      // The result is cast to PlayerView, so the layout must declare this ID as a media3
      // PlayerView or a subclass of it.
      PlayerView previewPlayer = ViewBindings.findChildViewById(rootView, id);
      if (previewPlayer == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.serverLabel;
      TextView serverLabel = ViewBindings.findChildViewById(rootView, id);
      if (serverLabel == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.topNavigation;
      LinearLayout topNavigation = ViewBindings.findChildViewById(rootView, id);
      if (topNavigation == null) {
        break missingId;
      }

      // Reached only after all thirty lookups succeed. Throws ClassCastException if the layout's
      // root is not a FrameLayout.
      return new ActivityChannelsBinding((FrameLayout) rootView, btnFavorite, btnLogout, btnViewMode,
          btnWatch, categories, categoryPanel, channelPanel, count, currentCategory, guideList,
          list, navCatalog, navFav, navLabel, navLive, navMovies, navProfile, navSearch, navSeries,
          navSettings, previewLoading, previewLogo, previewName, previewNote, previewPanel,
          previewPlayer, search, serverLabel, status, topNavigation);
    }
    // getResourceName gives the full package:id/entry form of the ID left by the break, so the
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
