/*
 * Gives the profile screen layout final, typed fields for its children: a ScrollView root, an ad
 * container and ad view, text views such as coins and nick, a picture, two buttons and a toolbar.
 * Either inflate overload inflates activity_profile and passes the root to bind. bind resolves
 * each child id, wraps the toolbar in a ViewToolbarBinding, and builds the object only when every
 * id is found. Otherwise it throws an exception that names the missing id.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final AdView adView;

  /**
   * A nested binding over the toolbar view, so the toolbar's own children are reached through this
   * object.
   */
  @NonNull
  public final ViewToolbarBinding appbar;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final MaterialButton changeNickButton;

  @NonNull
  public final TextView coins;

  @NonNull
  public final TextView gamesPlayed;

  @NonNull
  public final TextView gamesWon;

  @NonNull
  public final TextView logoutText;

  @NonNull
  public final TextView nick;

  /**
   * Typed as CircleImageView; the lookup casts to that class, so the layout must use the same
   * class under pic.
   */
  @NonNull
  public final CircleImageView pic;

  @NonNull
  public final AppCompatButton showAchievements;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded.
   */
  private ActivityProfileBinding(@NonNull ScrollView rootView, @NonNull FrameLayout adLayout,
      @NonNull AdView adView, @NonNull ViewToolbarBinding appbar, @NonNull ImageView bg,
      @NonNull MaterialButton changeNickButton, @NonNull TextView coins,
      @NonNull TextView gamesPlayed, @NonNull TextView gamesWon, @NonNull TextView logoutText,
      @NonNull TextView nick, @NonNull CircleImageView pic,
      @NonNull AppCompatButton showAchievements) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.adView = adView;
    this.appbar = appbar;
    this.bg = bg;
    this.changeNickButton = changeNickButton;
    this.coins = coins;
    this.gamesPlayed = gamesPlayed;
    this.gamesWon = gamesWon;
    this.logoutText = logoutText;
    this.nick = nick;
    this.pic = pic;
    this.showAchievements = showAchievements;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, and returns the bound root on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root for bind, not the parent; a
    // given parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any failed lookup breaks out of this block, skips the constructor, and reaches the throw
    // with id set to the id that was missed.
    missingId: {
      // Ids are checked in the order adLayout, adView, appbar, bg, changeNickButton, coins, and on
      // through show_achievements; if coins and pic are both missing, coins is the one named.
      id = R.id.adLayout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The constructor stores the nested binding built here, not the raw view.
      ViewToolbarBinding binding_appbar = ViewToolbarBinding.bind(appbar);

      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.changeNickButton;
      MaterialButton changeNickButton = ViewBindings.findChildViewById(rootView, id);
      if (changeNickButton == null) {
        break missingId;
      }

      id = R.id.coins;
      TextView coins = ViewBindings.findChildViewById(rootView, id);
      if (coins == null) {
        break missingId;
      }

      id = R.id.games_played;
      TextView gamesPlayed = ViewBindings.findChildViewById(rootView, id);
      if (gamesPlayed == null) {
        break missingId;
      }

      id = R.id.games_won;
      TextView gamesWon = ViewBindings.findChildViewById(rootView, id);
      if (gamesWon == null) {
        break missingId;
      }

      id = R.id.logoutText;
      TextView logoutText = ViewBindings.findChildViewById(rootView, id);
      if (logoutText == null) {
        break missingId;
      }

      id = R.id.nick;
      TextView nick = ViewBindings.findChildViewById(rootView, id);
      if (nick == null) {
        break missingId;
      }

      id = R.id.pic;
      CircleImageView pic = ViewBindings.findChildViewById(rootView, id);
      if (pic == null) {
        break missingId;
      }

      id = R.id.show_achievements;
      AppCompatButton showAchievements = ViewBindings.findChildViewById(rootView, id);
      if (showAchievements == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other root class fails with a
      // ClassCastException.
      return new ActivityProfileBinding((ScrollView) rootView, adLayout, adView, binding_appbar, bg,
          changeNickButton, coins, gamesPlayed, gamesWon, logoutText, nick, pic,
          showAchievements);
    }
    // The resource name has the form package:type/name, such as com.zenlavan.cardgamekarma:id/pic,
    // which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
