/*
 * Turns the item_friend layout into an object whose final fields hold the row's button, nickname
 * text and round icon, so callers skip repeated id lookups. Both inflate overloads build the view
 * tree and pass it to bind. bind finds and checks the children, then creates the instance. bind
 * also works on its own for a tree that was inflated elsewhere.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds typed references to the views of one row of the friends list (item_friend.xml).
 */
public final class ItemFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addFriend;

  @NonNull
  public final TextView friendNickname;

  @NonNull
  public final CircleImageView playerIcon;

  private ItemFriendBinding(@NonNull LinearLayout rootView, @NonNull Button addFriend,
      @NonNull TextView friendNickname, @NonNull CircleImageView playerIcon) {
    this.rootView = rootView;
    this.addFriend = addFriend;
    this.friendNickname = friendNickname;
    this.playerIcon = playerIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent lets it create layout params for the root, and passing false
    // leaves attaching to the step below; when attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.add_friend;
      Button addFriend = ViewBindings.findChildViewById(rootView, id);
      if (addFriend == null) {
        break missingId;
      }

      id = R.id.friend_nickname;
      TextView friendNickname = ViewBindings.findChildViewById(rootView, id);
      if (friendNickname == null) {
        break missingId;
      }

      id = R.id.player_icon;
      CircleImageView playerIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerIcon == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout; any other root type throws
      // ClassCastException here even though all three children were found.
      return new ItemFriendBinding((LinearLayout) rootView, addFriend, friendNickname, playerIcon);
    }
    // Reached only through a break, so id still holds the lookup that failed; getResourceName
    // turns it into a package-qualified name, one ending in id/friend_nickname when only the
    // nickname is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
