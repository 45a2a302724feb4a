/*
 * Gives typed access to the item_game row's join button and players text, built either by
 * inflating the layout or by binding an existing tree. The inflate overloads create the views and
 * delegate to bind. bind looks up both children, stops at the first one that is absent, and
 * otherwise returns the instance.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;

/**
 * Holds typed references to the views of one row of the open games list (item_game.xml).
 */
public final class ItemGameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button join;

  @NonNull
  public final TextView players;

  private ItemGameBinding(@NonNull LinearLayout rootView, @NonNull Button join,
      @NonNull TextView players) {
    this.rootView = rootView;
    this.join = join;
    this.players = players;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so layout_ attributes
    // on the row's root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGameBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still names the child that was not
      // found; a missing players view, for example, leaves id equal to R.id.players.
      id = R.id.join;
      Button join = ViewBindings.findChildViewById(rootView, id);
      if (join == null) {
        break missingId;
      }

      id = R.id.players;
      TextView players = ViewBindings.findChildViewById(rootView, id);
      if (players == null) {
        break missingId;
      }

      return new ItemGameBinding((LinearLayout) rootView, join, players);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
