/*
 * Binds the view_dialog_speech layout, a CardView with a close text, a send button and a
 * RecyclerView for the speech lines, to typed final fields. The inflate overloads build the card
 * and hand it to bind. bind finds the three children in turn and either returns the binding or
 * throws, naming the first absent id.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;

/**
 * Holds typed references to the views of the speech dialog (view_dialog_speech.xml).
 */
public final class ViewDialogSpeechBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView close;

  @NonNull
  public final Button send;

  /**
   * This binding only stores the view and sets neither an adapter nor a layout manager on it.
   */
  @NonNull
  public final RecyclerView speechRecycler;

  private ViewDialogSpeechBinding(@NonNull CardView rootView, @NonNull TextView close,
      @NonNull Button send, @NonNull RecyclerView speechRecycler) {
    this.rootView = rootView;
    this.close = close;
    this.send = send;
    this.speechRecycler = speechRecycler;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialogSpeechBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): nothing is attached, and no parent supplies
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDialogSpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dialog_speech, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialogSpeechBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means close, send and speech_recycler
      // all exist.
      id = R.id.speech_recycler;
      RecyclerView speechRecycler = ViewBindings.findChildViewById(rootView, id);
      if (speechRecycler == null) {
        break missingId;
      }

      return new ViewDialogSpeechBinding((CardView) rootView, close, send, speechRecycler);
    }
    // id is the value assigned just before the lookup that broke out, such as R.id.send when only
    // the send button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
