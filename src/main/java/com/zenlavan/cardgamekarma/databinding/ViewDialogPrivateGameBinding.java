/*
 * Gives typed access to the view_dialog_private_game layout, a CardView holding a title, a close
 * text, one editable text field and a positive and a negative button. The inflate overloads create
 * the card and pass it to bind. bind checks the five children one by one and builds the binding
 * only once all are found. The text field is exposed as gameCode whatever input the dialog is used
 * to ask for.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;

/**
 * Holds typed references to the views of the text input dialog (game code, email,
 * nick) (view_dialog_private_game.xml).
 */
public final class ViewDialogPrivateGameBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final TextView close;

  /**
   * The only EditText in this binding; it keeps the name gameCode even when the dialog asks for an
   * email or nick.
   */
  @NonNull
  public final EditText gameCode;

  @NonNull
  public final TextView title;

  private ViewDialogPrivateGameBinding(@NonNull CardView rootView, @NonNull Button btnNegative,
      @NonNull Button btnPositive, @NonNull TextView close, @NonNull EditText gameCode,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.close = close;
    this.gameCode = gameCode;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialogPrivateGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDialogPrivateGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only to build layout params, and it returns the card itself
    // because attachToParent is not passed on; with attachToParent true and a null parent, addView
    // throws.
    View root = inflater.inflate(R.layout.view_dialog_private_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialogPrivateGameBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_negative;
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      Button btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // Checked after both buttons and close, so with game_code and title both absent the error
      // names game_code.
      id = R.id.game_code;
      EditText gameCode = ViewBindings.findChildViewById(rootView, id);
      if (gameCode == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast to CardView; a root of a different class throws ClassCastException.
      return new ViewDialogPrivateGameBinding((CardView) rootView, btnNegative, btnPositive, close,
          gameCode, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
