/*
 * Gives the options screen layout a set of final, typed fields, so callers reach its radio
 * buttons, check boxes, spinner, text views and toolbar without repeated view lookups. A caller
 * either uses an inflate overload, which inflates activity_options and hands the root to bind, or
 * calls bind on a view tree it already has. bind resolves every child id and wraps the toolbar
 * view in a ViewToolbarBinding. It calls the private constructor only after all of that succeeds,
 * so every returned instance has every field set, and a layout without one of the listed ids fails
 * inside bind rather than at first use.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;

/**
 * Holds the root plus one reference per bound child; nothing can change after construction because
 * every field is final.
 */
public final class ActivityOptionsBinding implements ViewBinding {
  /**
   * The outermost view of the layout; bind casts the root it is given to ScrollView, so a root of
   * any other type fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RadioButton any;

  /**
   * A nested binding built over the toolbar view rather than the view itself, so the toolbar's own
   * children are reached through this object.
   */
  @NonNull
  public final ViewToolbarBinding appbar;

  @NonNull
  public final TextView betAmount;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final View div;

  @NonNull
  public final View div2;

  @NonNull
  public final View div3;

  @NonNull
  public final View div4;

  @NonNull
  public final View div5;

  @NonNull
  public final View div6;

  @NonNull
  public final View div7;

  @NonNull
  public final RadioButton four;

  @NonNull
  public final TextView playersToSearch;

  @NonNull
  public final TextView rateApp;

  @NonNull
  public final TextView reportProblem;

  /**
   * Typed as a CardView, unlike rgPlayers, which is a RadioGroup, so radio-group methods cannot be
   * called on this field.
   */
  @NonNull
  public final CardView rgBet;

  @NonNull
  public final RadioGroup rgPlayers;

  @NonNull
  public final CheckBox rules3;

  @NonNull
  public final CheckBox rules5;

  @NonNull
  public final CheckBox rules8;

  @NonNull
  public final CheckBox rules9;

  @NonNull
  public final CheckBox shadow;

  @NonNull
  public final TextView shadowHelper;

  @NonNull
  public final CheckBox sound;

  @NonNull
  public final TextView sounds;

  @NonNull
  public final Spinner spinnerBet;

  @NonNull
  public final TextView textCardsOptions;

  @NonNull
  public final RadioButton three;

  @NonNull
  public final RadioButton two;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the arguments are
   * stored exactly as passed.
   */
  private ActivityOptionsBinding(@NonNull ScrollView rootView, @NonNull RadioButton any,
      @NonNull ViewToolbarBinding appbar, @NonNull TextView betAmount, @NonNull ImageView bg,
      @NonNull View div, @NonNull View div2, @NonNull View div3, @NonNull View div4,
      @NonNull View div5, @NonNull View div6, @NonNull View div7, @NonNull RadioButton four,
      @NonNull TextView playersToSearch, @NonNull TextView rateApp, @NonNull TextView reportProblem,
      @NonNull CardView rgBet, @NonNull RadioGroup rgPlayers, @NonNull CheckBox rules3,
      @NonNull CheckBox rules5, @NonNull CheckBox rules8, @NonNull CheckBox rules9,
      @NonNull CheckBox shadow, @NonNull TextView shadowHelper, @NonNull CheckBox sound,
      @NonNull TextView sounds, @NonNull Spinner spinnerBet, @NonNull TextView textCardsOptions,
      @NonNull RadioButton three, @NonNull RadioButton two) {
    this.rootView = rootView;
    this.any = any;
    this.appbar = appbar;
    this.betAmount = betAmount;
    this.bg = bg;
    this.div = div;
    this.div2 = div2;
    this.div3 = div3;
    this.div4 = div4;
    this.div5 = div5;
    this.div6 = div6;
    this.div7 = div7;
    this.four = four;
    this.playersToSearch = playersToSearch;
    this.rateApp = rateApp;
    this.reportProblem = reportProblem;
    this.rgBet = rgBet;
    this.rgPlayers = rgPlayers;
    this.rules3 = rules3;
    this.rules5 = rules5;
    this.rules8 = rules8;
    this.rules9 = rules9;
    this.shadow = shadow;
    this.shadowHelper = shadowHelper;
    this.sound = sound;
    this.sounds = sounds;
    this.spinnerBet = spinnerBet;
    this.textCardsOptions = textCardsOptions;
    this.three = three;
    this.two = two;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that bind received, which is the view to place on screen.
    return rootView;
  }

  @NonNull
  public static ActivityOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no layout parameters from a container and
    // is returned without being added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because a true value would make inflate return the parent
    // instead of the layout root, which bind needs; a given parent still supplies layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_options, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it; the
    // view is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOptionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block is the single failure exit: a failed lookup breaks out of it, skips the
    // constructor, and reaches the throw with id still holding the id that was just missed.
    missingId: {
      // Lookups run in alphabetical order of the id names, so when several ids are absent only the
      // first in that order is reported; if rules5 and two are both absent, the message names
      // rules5.
      id = R.id.any;
      // findChildViewById returns null rather than throwing when no view below rootView has the
      // id; the result is cast to the declared type, so a view of another class under this id
      // fails with a ClassCastException.
      RadioButton any = ViewBindings.findChildViewById(rootView, id);
      if (any == null) {
        break missingId;
      }

      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // The constructor stores this nested toolbar binding, not the raw appbar view.
      ViewToolbarBinding binding_appbar = ViewToolbarBinding.bind(appbar);

      id = R.id.bet_amount;
      TextView betAmount = ViewBindings.findChildViewById(rootView, id);
      if (betAmount == null) {
        break missingId;
      }

      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.div2;
      View div2 = ViewBindings.findChildViewById(rootView, id);
      if (div2 == null) {
        break missingId;
      }

      id = R.id.div3;
      View div3 = ViewBindings.findChildViewById(rootView, id);
      if (div3 == null) {
        break missingId;
      }

      id = R.id.div4;
      View div4 = ViewBindings.findChildViewById(rootView, id);
      if (div4 == null) {
        break missingId;
      }

      id = R.id.div5;
      View div5 = ViewBindings.findChildViewById(rootView, id);
      if (div5 == null) {
        break missingId;
      }

      id = R.id.div6;
      View div6 = ViewBindings.findChildViewById(rootView, id);
      if (div6 == null) {
        break missingId;
      }

      id = R.id.div7;
      View div7 = ViewBindings.findChildViewById(rootView, id);
      if (div7 == null) {
        break missingId;
      }

      id = R.id.four;
      RadioButton four = ViewBindings.findChildViewById(rootView, id);
      if (four == null) {
        break missingId;
      }

      id = R.id.players_to_search;
      TextView playersToSearch = ViewBindings.findChildViewById(rootView, id);
      if (playersToSearch == null) {
        break missingId;
      }

      id = R.id.rate_app;
      TextView rateApp = ViewBindings.findChildViewById(rootView, id);
      if (rateApp == null) {
        break missingId;
      }

      id = R.id.report_problem;
      TextView reportProblem = ViewBindings.findChildViewById(rootView, id);
      if (reportProblem == null) {
        break missingId;
      }

      id = R.id.rg_bet;
      CardView rgBet = ViewBindings.findChildViewById(rootView, id);
      if (rgBet == null) {
        break missingId;
      }

      id = R.id.rg_players;
      RadioGroup rgPlayers = ViewBindings.findChildViewById(rootView, id);
      if (rgPlayers == null) {
        break missingId;
      }

      id = R.id.rules3;
      CheckBox rules3 = ViewBindings.findChildViewById(rootView, id);
      if (rules3 == null) {
        break missingId;
      }

      id = R.id.rules5;
      CheckBox rules5 = ViewBindings.findChildViewById(rootView, id);
      if (rules5 == null) {
        break missingId;
      }

      id = R.id.rules8;
      CheckBox rules8 = ViewBindings.findChildViewById(rootView, id);
      if (rules8 == null) {
        break missingId;
      }

      id = R.id.rules9;
      CheckBox rules9 = ViewBindings.findChildViewById(rootView, id);
      if (rules9 == null) {
        break missingId;
      }

      id = R.id.shadow;
      CheckBox shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.shadow_helper;
      TextView shadowHelper = ViewBindings.findChildViewById(rootView, id);
      if (shadowHelper == null) {
        break missingId;
      }

      id = R.id.sound;
      CheckBox sound = ViewBindings.findChildViewById(rootView, id);
      if (sound == null) {
        break missingId;
      }

      id = R.id.sounds;
      TextView sounds = ViewBindings.findChildViewById(rootView, id);
      if (sounds == null) {
        break missingId;
      }

      id = R.id.spinner_bet;
      Spinner spinnerBet = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBet == null) {
        break missingId;
      }

      id = R.id.text_cards_options;
      TextView textCardsOptions = ViewBindings.findChildViewById(rootView, id);
      if (textCardsOptions == null) {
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

      // Reached only when every lookup above found its view.
      return new ActivityOptionsBinding((ScrollView) rootView, any, binding_appbar, betAmount, bg,
          div, div2, div3, div4, div5, div6, div7, four, playersToSearch, rateApp,
          reportProblem, rgBet, rgPlayers, rules3, rules5, rules8, rules9, shadow,
          shadowHelper, sound, sounds, spinnerBet, textCardsOptions, three, two);
    }
    // getResourceName turns the numeric id into its package:type/name form, such as
    // com.zenlavan.cardgamekarma:id/rules5, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here, at bind time and with the id's name, instead of as a null
    // field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
