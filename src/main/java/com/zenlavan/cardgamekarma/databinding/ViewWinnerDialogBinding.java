/*
 * Binds the view_winner_dialog layout to typed fields. The layout is a CardView showing the
 * winner's name, a round icon, an image view, place and coins texts, plus a close text and two
 * buttons. The inflate overloads create the card and pass it to bind. bind checks the eight
 * children in a fixed order and constructs the binding only when all eight exist; otherwise it
 * throws with the name of the first missing id.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds typed references to the views of the winner dialog (view_winner_dialog.xml).
 */
public final class ViewWinnerDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnBackToLanding;

  @NonNull
  public final TextView close;

  @NonNull
  public final TextView coins;

  @NonNull
  public final ImageView icWinner;

  @NonNull
  public final TextView place;

  @NonNull
  public final Button playAgain;

  /**
   * A CircleImageView from the de.hdodenhof library, distinct from icWinner, which is a plain
   * ImageView.
   */
  @NonNull
  public final CircleImageView winnerIcon;

  @NonNull
  public final TextView winnerName;

  /**
   * Parameters follow the same alphabetical order as the lookups in bind, so the constructor call
   * there lists its local variables in that order.
   */
  private ViewWinnerDialogBinding(@NonNull CardView rootView, @NonNull Button btnBackToLanding,
      @NonNull TextView close, @NonNull TextView coins, @NonNull ImageView icWinner,
      @NonNull TextView place, @NonNull Button playAgain, @NonNull CircleImageView winnerIcon,
      @NonNull TextView winnerName) {
    this.rootView = rootView;
    this.btnBackToLanding = btnBackToLanding;
    this.close = close;
    this.coins = coins;
    this.icWinner = icWinner;
    this.place = place;
    this.playAgain = playAgain;
    this.winnerIcon = winnerIcon;
    this.winnerName = winnerName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWinnerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWinnerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params, and it returns the card itself;
    // addView then attaches the card when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_winner_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWinnerDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run in id order, so with several views absent the error names the alphabetically
      // first, for instance btn_back_to_landing before winner_name.
      id = R.id.btn_back_to_landing;
      Button btnBackToLanding = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToLanding == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.coins;
      TextView coins = ViewBindings.findChildViewById(rootView, id);
      if (coins == null) {
        break missingId;
      }

      id = R.id.ic_winner;
      ImageView icWinner = ViewBindings.findChildViewById(rootView, id);
      if (icWinner == null) {
        break missingId;
      }

      id = R.id.place;
      TextView place = ViewBindings.findChildViewById(rootView, id);
      if (place == null) {
        break missingId;
      }

      id = R.id.play_again;
      Button playAgain = ViewBindings.findChildViewById(rootView, id);
      if (playAgain == null) {
        break missingId;
      }

      // Fetched as CircleImageView; the view with this id must be that class or a subclass, or the
      // assignment from the generic lookup fails with ClassCastException.
      id = R.id.winner_icon;
      CircleImageView winnerIcon = ViewBindings.findChildViewById(rootView, id);
      if (winnerIcon == null) {
        break missingId;
      }

      id = R.id.winner_name;
      TextView winnerName = ViewBindings.findChildViewById(rootView, id);
      if (winnerName == null) {
        break missingId;
      }

      return new ViewWinnerDialogBinding((CardView) rootView, btnBackToLanding, close, coins,
          icWinner, place, playAgain, winnerIcon, winnerName);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
