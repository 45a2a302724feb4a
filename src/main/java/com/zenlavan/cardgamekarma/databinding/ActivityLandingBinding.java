/*
 * Maps the landing screen's FrameLayout root and its twelve required children (seven buttons, a
 * coin image and text, an active-players label, a background and an ad view) to final fields.
 * Callers get an instance only through inflate or bind: inflate creates the views from
 * R.layout.activity_landing and passes the root to bind, which checks the children in a fixed
 * order and calls the private constructor only once all are present. Nothing is cached or changed
 * after construction.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;
import com.google.android.gms.ads.AdView;

/**
 * Holds typed references to the views of the landing screen (activity_landing.xml).
 */
public final class ActivityLandingBinding implements ViewBinding {
  /**
   * Only returned by getRoot; unlike the other fields it is not looked up by id but taken from the
   * root passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView activePlayers;

  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final ImageView coinsImage;

  @NonNull
  public final TextView coinsText;

  @NonNull
  public final Button friends;

  @NonNull
  public final Button options;

  @NonNull
  public final Button playOffline;

  @NonNull
  public final Button playOnline;

  @NonNull
  public final Button profile;

  @NonNull
  public final Button rules;

  @NonNull
  public final Button shop;

  private ActivityLandingBinding(@NonNull FrameLayout rootView, @NonNull TextView activePlayers,
      @NonNull AdView adView, @NonNull ImageView bg, @NonNull ImageView coinsImage,
      @NonNull TextView coinsText, @NonNull Button friends, @NonNull Button options,
      @NonNull Button playOffline, @NonNull Button playOnline, @NonNull Button profile,
      @NonNull Button rules, @NonNull Button shop) {
    this.rootView = rootView;
    this.activePlayers = activePlayers;
    this.adView = adView;
    this.bg = bg;
    this.coinsImage = coinsImage;
    this.coinsText = coinsText;
    this.friends = friends;
    this.options = options;
    this.playOffline = playOffline;
    this.playOnline = playOnline;
    this.profile = profile;
    this.rules = rules;
    this.shop = shop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the returned root is detached and left for the
    // caller to place, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching manually keeps inflation the same for both overloads; a
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The checks run in field order, active_players first and shop last: with both coins_text and
    // shop absent, id is left at R.id.coins_text and only that name is reported.
    missingId: {
      id = R.id.active_players;
      TextView activePlayers = ViewBindings.findChildViewById(rootView, id);
      if (activePlayers == null) {
        break missingId;
      }

      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.coins_image;
      ImageView coinsImage = ViewBindings.findChildViewById(rootView, id);
      if (coinsImage == null) {
        break missingId;
      }

      id = R.id.coins_text;
      TextView coinsText = ViewBindings.findChildViewById(rootView, id);
      if (coinsText == null) {
        break missingId;
      }

      id = R.id.friends;
      Button friends = ViewBindings.findChildViewById(rootView, id);
      if (friends == null) {
        break missingId;
      }

      id = R.id.options;
      Button options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.play_offline;
      Button playOffline = ViewBindings.findChildViewById(rootView, id);
      if (playOffline == null) {
        break missingId;
      }

      id = R.id.play_online;
      Button playOnline = ViewBindings.findChildViewById(rootView, id);
      if (playOnline == null) {
        break missingId;
      }

      id = R.id.profile;
      Button profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.rules;
      Button rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }

      id = R.id.shop;
      Button shop = ViewBindings.findChildViewById(rootView, id);
      if (shop == null) {
        break missingId;
      }

      // All twelve children were found by now; the cast assumes the layout's root is a FrameLayout
      // and otherwise throws ClassCastException.
      return new ActivityLandingBinding((FrameLayout) rootView, activePlayers, adView, bg,
          coinsImage, coinsText, friends, options, playOffline, playOnline, profile, rules, shop);
    }
    // Resolves the saved id to its resource name for the message; this runs only after a break,
    // never after the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
