/*
 * Gives typed access to the view_bets layout, whose only bound view is its root LinearLayout. bind
 * does no child lookups; it checks for a null root and stores the same view in both fields.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenlavan.cardgamekarma.R;

/**
 * Holds typed references to the views of the range shown under the bet slider (view_bets.xml).
 */
public final class ViewBetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind passes the root twice.
   */
  @NonNull
  public final LinearLayout viewBetsRoot;

  private ViewBetsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout viewBetsRoot) {
    this.rootView = rootView;
    this.viewBetsRoot = viewBetsRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_bets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBetsBinding bind(@NonNull View rootView) {
    // An explicit check is needed here because there is no child lookup that would otherwise fail;
    // a null root is reported as NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ViewBetsBinding((LinearLayout) rootView, (LinearLayout) rootView);
  }
}
