/*
 * Collects the twenty views of the player layout behind the final fields of one binding object.
 * They include a Media3 PlayerView, a libVLC VLCVideoLayout, overlay containers, buttons and text
 * views. Callers obtain it through inflate, which inflates the layout and hands its root to bind,
 * or by calling bind on an existing tree. bind looks up each view by id in a fixed order and stops
 * at the first one that is absent, throwing a NullPointerException that names it. As a result, the
 * layout must contain both video surfaces for any binding to be built.
 */
package com.brabevex.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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

import org.videolan.libvlc.util.VLCVideoLayout;

public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * The root FrameLayout returned by getRoot. All twenty public fields are views found beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The public fields are final and set once by the constructor. Because bind checks each one for
   * null first, none is null on a built instance.
   */
  @NonNull
  public final Button cancelNext;

  @NonNull
  public final Button compatibility;

  @NonNull
  public final TextView error;

  @NonNull
  public final LinearLayout errorActions;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RecyclerView miniGuideList;

  @NonNull
  public final LinearLayout miniGuideOverlay;

  @NonNull
  public final TextView miniGuideTitle;

  @NonNull
  public final TextView nextEpisodeCountdown;

  @NonNull
  public final TextView nextEpisodeName;

  @NonNull
  public final LinearLayout nextEpisodeOverlay;

  @NonNull
  public final Button playNext;

  @NonNull
  public final Button playerAspectRatio;

  @NonNull
  public final LinearLayout playerInfoOverlay;

  @NonNull
  public final Button playerPlayPause;

  @NonNull
  public final LinearLayout playerQuickControls;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final Button retry;

  @NonNull
  public final TextView title;

  /**
   * Required just like playerView: bind fails if the layout lacks either video surface.
   */
  @NonNull
  public final VLCVideoLayout vlcVideoLayout;

  /**
   * Private, so bind is the only caller. It trusts that every argument has already passed bind's
   * null checks.
   */
  private ActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull Button cancelNext,
      @NonNull Button compatibility, @NonNull TextView error, @NonNull LinearLayout errorActions,
      @NonNull ProgressBar loading, @NonNull RecyclerView miniGuideList,
      @NonNull LinearLayout miniGuideOverlay, @NonNull TextView miniGuideTitle,
      @NonNull TextView nextEpisodeCountdown, @NonNull TextView nextEpisodeName,
      @NonNull LinearLayout nextEpisodeOverlay, @NonNull Button playNext,
      @NonNull Button playerAspectRatio, @NonNull LinearLayout playerInfoOverlay,
      @NonNull Button playerPlayPause, @NonNull LinearLayout playerQuickControls,
      @NonNull PlayerView playerView, @NonNull Button retry, @NonNull TextView title,
      @NonNull VLCVideoLayout vlcVideoLayout) {
    this.rootView = rootView;
    this.cancelNext = cancelNext;
    this.compatibility = compatibility;
    this.error = error;
    this.errorActions = errorActions;
    this.loading = loading;
    this.miniGuideList = miniGuideList;
    this.miniGuideOverlay = miniGuideOverlay;
    this.miniGuideTitle = miniGuideTitle;
    this.nextEpisodeCountdown = nextEpisodeCountdown;
    this.nextEpisodeName = nextEpisodeName;
    this.nextEpisodeOverlay = nextEpisodeOverlay;
    this.playNext = playNext;
    this.playerAspectRatio = playerAspectRatio;
    this.playerInfoOverlay = playerInfoOverlay;
    this.playerPlayPause = playerPlayPause;
    this.playerQuickControls = playerQuickControls;
    this.playerView = playerView;
    this.retry = retry;
    this.title = title;
    this.vlcVideoLayout = vlcVideoLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied and the root is not attached.
    // The caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only lets the inflater create matching layout params. attachToRoot false
    // makes inflate return the layout root rather than parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing, the root is already in parent when the
    // exception leaves this method.
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Assigning id before each lookup lets the code after this block know which view failed once a
    // break skips the return. Views found before that point are discarded.
    missingId: {
      // Lookups follow the field order. With cancelNext absent, no other id is looked up and the
      // message names cancelNext.
      id = R.id.cancelNext;
      Button cancelNext = ViewBindings.findChildViewById(rootView, id);
      if (cancelNext == null) {
        break missingId;
      }

      id = R.id.compatibility;
      Button compatibility = ViewBindings.findChildViewById(rootView, id);
      if (compatibility == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.errorActions;
      LinearLayout errorActions = ViewBindings.findChildViewById(rootView, id);
      if (errorActions == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // This is the sixth lookup. If miniGuideList is absent, id is R.id.miniGuideList when the
      // block is left, and the five views already found are thrown away.
      id = R.id.miniGuideList;
      RecyclerView miniGuideList = ViewBindings.findChildViewById(rootView, id);
      if (miniGuideList == null) {
        break missingId;
      }

      id = R.id.miniGuideOverlay;
      LinearLayout miniGuideOverlay = ViewBindings.findChildViewById(rootView, id);
      if (miniGuideOverlay == null) {
        break missingId;
      }

      id = R.id.miniGuideTitle;
      TextView miniGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniGuideTitle == null) {
        break missingId;
      }

      id = R.id.nextEpisodeCountdown;
      TextView nextEpisodeCountdown = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeCountdown == null) {
        break missingId;
      }

      id = R.id.nextEpisodeName;
      TextView nextEpisodeName = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeName == null) {
        break missingId;
      }

      id = R.id.nextEpisodeOverlay;
      LinearLayout nextEpisodeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (nextEpisodeOverlay == null) {
        break missingId;
      }

      id = R.id.playNext;
      Button playNext = ViewBindings.findChildViewById(rootView, id);
      if (playNext == null) {
        break missingId;
      }

      id = R.id.playerAspectRatio;
      Button playerAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (playerAspectRatio == null) {
        break missingId;
      }

      id = R.id.playerInfoOverlay;
      LinearLayout playerInfoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerInfoOverlay == null) {
        break missingId;
      }

      id = R.id.playerPlayPause;
      Button playerPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayPause == null) {
        break missingId;
      }

      id = R.id.playerQuickControls;
      LinearLayout playerQuickControls = ViewBindings.findChildViewById(rootView, id);
      if (playerQuickControls == null) {
        break missingId;
      }

      id = R.id.playerView;
      // The result is assigned to the Media3 PlayerView type. A view with this id of another class
      // makes bind fail with ClassCastException rather than the missing-view error.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.retry;
      Button retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vlcVideoLayout;
      // This is the last of the twenty lookups, and passing it is the only path to the return.
      VLCVideoLayout vlcVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (vlcVideoLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. Any other root type throws
      // ClassCastException here even though all twenty children were found.
      return new ActivityPlayerBinding((FrameLayout) rootView, cancelNext, compatibility, error,
          errorActions, loading, miniGuideList, miniGuideOverlay, miniGuideTitle,
          nextEpisodeCountdown, nextEpisodeName, nextEpisodeOverlay, playNext, playerAspectRatio,
          playerInfoOverlay, playerPlayPause, playerQuickControls, playerView, retry, title,
          vlcVideoLayout);
    }
    // id still holds the value set just before the failed lookup. The message therefore names that
    // view, for example com.brabevex.player:id/vlcVideoLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates out of bind and out of both inflate methods, so a caller never gets
    // a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
