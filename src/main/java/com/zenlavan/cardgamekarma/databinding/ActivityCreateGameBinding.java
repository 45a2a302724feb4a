/*
 * Gives the create-game screen typed access to its widgets. inflate loads the layout and hands the
 * root to bind, which finds each required child by id and only then calls the private constructor,
 * so every field of a returned binding is non-null. The toolbar and bet-number areas are exposed
 * as ViewToolbarBinding and ViewBetsBinding, built by those classes' bind from the container view
 * found here. Fields are final and set once, and no other state is kept.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;
import com.google.android.gms.ads.AdView;

/**
 * Holds typed references to the views of the create-game screen (activity_create_game.xml).
 */
public final class ActivityCreateGameBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same cast FrameLayout here and to the public rootView
   * field, so both always refer to one object.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final AdView adView;

  /**
   * A nested binding rather than a view; the widgets inside it are reached through it, and it was
   * already bound when this object was built.
   */
  @NonNull
  public final ViewToolbarBinding appbar;

  @NonNull
  public final TextView betAmount;

  @NonNull
  public final ViewBetsBinding betNrs;

  @NonNull
  public final SeekBar betSlider;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final Button createGame;

  @NonNull
  public final RadioButton four;

  @NonNull
  public final TextView gameCode;

  @NonNull
  public final CheckBox privateGame;

  @NonNull
  public final RadioGroup rgPlayers;

  /**
   * Handle on the root itself; findChildViewById skips the view it searches from, so this is
   * filled from the cast root passed to bind rather than by a lookup.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RadioButton three;

  @NonNull
  public final RadioButton two;

  @NonNull
  public final TextView yourBet;

  private ActivityCreateGameBinding(@NonNull FrameLayout rootView_, @NonNull AdView adView,
      @NonNull ViewToolbarBinding appbar, @NonNull TextView betAmount,
      @NonNull ViewBetsBinding betNrs, @NonNull SeekBar betSlider, @NonNull ImageView bg,
      @NonNull Button createGame, @NonNull RadioButton four, @NonNull TextView gameCode,
      @NonNull CheckBox privateGame, @NonNull RadioGroup rgPlayers, @NonNull FrameLayout rootView,
      @NonNull RadioButton three, @NonNull RadioButton two, @NonNull TextView yourBet) {
    this.rootView_ = rootView_;
    this.adView = adView;
    this.appbar = appbar;
    this.betAmount = betAmount;
    this.betNrs = betNrs;
    this.betSlider = betSlider;
    this.bg = bg;
    this.createGame = createGame;
    this.four = four;
    this.gameCode = gameCode;
    this.privateGame = privateGame;
    this.rgPlayers = rgPlayers;
    this.rootView = rootView;
    this.three = three;
    this.two = two;
    this.yourBet = yourBet;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityCreateGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the XML root's layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater uses parent only to build layout params; attaching is
    // done by hand below, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateGameBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // On any break, control leaves this block with id still holding the id of the lookup that
    // failed, which the code after the block turns into the error message.
    missingId: {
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
      // The included toolbar is bound here, before the later lookups, so any exception raised by
      // ViewToolbarBinding.bind is thrown ahead of every check below it.
      ViewToolbarBinding binding_appbar = ViewToolbarBinding.bind(appbar);

      id = R.id.bet_amount;
      TextView betAmount = ViewBindings.findChildViewById(rootView, id);
      if (betAmount == null) {
        break missingId;
      }

      id = R.id.bet_nrs;
      View betNrs = ViewBindings.findChildViewById(rootView, id);
      if (betNrs == null) {
        break missingId;
      }
      ViewBetsBinding binding_betNrs = ViewBetsBinding.bind(betNrs);

      id = R.id.bet_slider;
      SeekBar betSlider = ViewBindings.findChildViewById(rootView, id);
      if (betSlider == null) {
        break missingId;
      }

      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.create_game;
      Button createGame = ViewBindings.findChildViewById(rootView, id);
      if (createGame == null) {
        break missingId;
      }

      id = R.id.four;
      RadioButton four = ViewBindings.findChildViewById(rootView, id);
      if (four == null) {
        break missingId;
      }

      id = R.id.game_code;
      TextView gameCode = ViewBindings.findChildViewById(rootView, id);
      if (gameCode == null) {
        break missingId;
      }

      id = R.id.private_game;
      CheckBox privateGame = ViewBindings.findChildViewById(rootView, id);
      if (privateGame == null) {
        break missingId;
      }

      id = R.id.rg_players;
      RadioGroup rgPlayers = ViewBindings.findChildViewById(rootView, id);
      if (rgPlayers == null) {
        break missingId;
      }

      id = R.id.three;
      RadioButton three = ViewBindings.findChildViewById(rootView, id);
      if (three == null) {
        break missingId;
      }

      id = R.id.two;
      RadioButton two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      id = R.id.your_bet;
      TextView yourBet = ViewBindings.findChildViewById(rootView, id);
      if (yourBet == null) {
        break missingId;
      }

      // The root is cast to FrameLayout twice, once for getRoot and once for the public rootView
      // field; a root of any other type fails here with ClassCastException.
      return new ActivityCreateGameBinding((FrameLayout) rootView, adView, binding_appbar,
          betAmount, binding_betNrs, betSlider, bg, createGame, four, gameCode, privateGame,
          rgPlayers, (FrameLayout) rootView, three, two, yourBet);
    }
    // getResourceName gives the full package:type/entry form, so a missing bet slider yields a
    // message ending in id/bet_slider, thrown as a NullPointerException instead of returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
