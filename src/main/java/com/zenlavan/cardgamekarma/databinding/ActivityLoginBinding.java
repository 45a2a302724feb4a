/*
 * Exposes the login screen's eight required widgets under a FrameLayout root: email and password
 * text inputs, four buttons, a forgot-password label and a background image. inflate builds the
 * views from R.layout.activity_login and delegates to bind; bind searches the hierarchy for each
 * id, stops at the first absent one and throws, so a binding exists only when all eight were
 * found. Fields are final and assigned once in the private constructor.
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
import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds typed references to the views of the login screen (activity_login.xml).
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final Button btnGooglePlayGames;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnSignUp;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final TextInputEditText password;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button back,
      @NonNull ImageView bg, @NonNull Button btnGooglePlayGames, @NonNull Button btnLogin,
      @NonNull Button btnSignUp, @NonNull TextInputEditText email,
      @NonNull TextView forgotPassword, @NonNull TextInputEditText password) {
    this.rootView = rootView;
    this.back = back;
    this.bg = bg;
    this.btnGooglePlayGames = btnGooglePlayGames;
    this.btnLogin = btnLogin;
    this.btnSignUp = btnSignUp;
    this.email = email;
    this.forgotPassword = forgotPassword;
    this.password = password;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, so no container is touched and the root
    // gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the same bind path run in both cases; attaching
    // follows only on request and then dereferences parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Lookups go back, bg, btn_google_play_games, btn_login, btn_sign_up, email, forgot_password,
    // password; if email is absent, id holds R.id.email at the break and the fields after it are
    // not searched.
    missingId: {
      id = R.id.back;
      Button back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.btn_google_play_games;
      Button btnGooglePlayGames = ViewBindings.findChildViewById(rootView, id);
      if (btnGooglePlayGames == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_sign_up;
      Button btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException for any other root type, after
      // all eight lookups have passed.
      return new ActivityLoginBinding((FrameLayout) rootView, back, bg, btnGooglePlayGames,
          btnLogin, btnSignUp, email, forgotPassword, password);
    }
    // Converts the id left by the break into a readable resource name, such as one ending in
    // id/password, then throws NullPointerException with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
