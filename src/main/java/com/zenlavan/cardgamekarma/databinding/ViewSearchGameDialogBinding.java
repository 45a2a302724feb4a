/*
 * Binds the view_search_game_dialog layout to typed fields. The layout is a CardView holding a
 * close text, a progress bar with its title, and three buttons for creating an online game,
 * joining a game or joining a private game. The inflate overloads build the card and pass it to
 * bind, which looks up the six child views in order and throws naming the first one missing.
 * cpCardview is not looked up as a child: bind fills it with the root card itself, so it and
 * getRoot return the same object.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;

/**
 * Holds typed references to the views of the search game dialog (view_search_game_dialog.xml).
 */
public final class ViewSearchGameDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView close;

  /**
   * Same object as rootView: bind passes the cast root for both, so changes made through either
   * field affect the one card.
   */
  @NonNull
  public final CardView cpCardview;

  @NonNull
  public final ProgressBar cpPbar;

  @NonNull
  public final TextView cpTitle;

  @NonNull
  public final Button createOnlineGame;

  @NonNull
  public final Button joinGame;

  @NonNull
  public final Button joinPrivateGame;

  private ViewSearchGameDialogBinding(@NonNull CardView rootView, @NonNull TextView close,
      @NonNull CardView cpCardview, @NonNull ProgressBar cpPbar, @NonNull TextView cpTitle,
      @NonNull Button createOnlineGame, @NonNull Button joinGame, @NonNull Button joinPrivateGame) {
    this.rootView = rootView;
    this.close = close;
    this.cpCardview = cpCardview;
    this.cpPbar = cpPbar;
    this.cpTitle = cpTitle;
    this.createOnlineGame = createOnlineGame;
    this.joinGame = joinGame;
    this.joinPrivateGame = joinPrivateGame;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchGameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchGameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the card itself, which bind must cast; attachToParent
    // is applied afterwards with addView and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_search_game_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchGameDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // cp_pbar and cp_title are checked before the buttons, so a layout lacking both the bar and
      // a button reports cp_pbar.
      id = R.id.cp_pbar;
      ProgressBar cpPbar = ViewBindings.findChildViewById(rootView, id);
      if (cpPbar == null) {
        break missingId;
      }

      id = R.id.cp_title;
      TextView cpTitle = ViewBindings.findChildViewById(rootView, id);
      if (cpTitle == null) {
        break missingId;
      }

      id = R.id.create_online_game;
      Button createOnlineGame = ViewBindings.findChildViewById(rootView, id);
      if (createOnlineGame == null) {
        break missingId;
      }

      id = R.id.join_game;
      Button joinGame = ViewBindings.findChildViewById(rootView, id);
      if (joinGame == null) {
        break missingId;
      }

      id = R.id.join_private_game;
      Button joinPrivateGame = ViewBindings.findChildViewById(rootView, id);
      if (joinPrivateGame == null) {
        break missingId;
      }

      // The root appears twice, once as the root and once as cpCardview, and both casts require a
      // CardView.
      return new ViewSearchGameDialogBinding((CardView) rootView, close, (CardView) rootView,
          cpPbar, cpTitle, createOnlineGame, joinGame, joinPrivateGame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
