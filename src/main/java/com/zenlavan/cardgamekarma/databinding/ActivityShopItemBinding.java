/*
 * Gives the shop item screen layout final, typed fields: a ConstraintLayout root with a toolbar, a
 * background image, a progress bar and a RecyclerView. An inflate overload builds
 * activity_shop_item and hands the root to bind. bind looks up appbar, bg, progress_bar and
 * recycler in that order and wraps the toolbar in a ViewToolbarBinding. The object is built only
 * when all four are found; otherwise bind throws and names the first missing id.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;

public final class ActivityShopItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewToolbarBinding appbar;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Private, so only bind creates instances, after all four lookups have succeeded.
   */
  private ActivityShopItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewToolbarBinding appbar, @NonNull ImageView bg, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.bg = bg;
    this.progressBar = progressBar;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that bind receives the layout root itself; a given parent
    // still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_shop_item, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor, and leaves id holding
    // the missing id.
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      ViewToolbarBinding binding_appbar = ViewToolbarBinding.bind(appbar);

      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      // This is checked after bg and before recycler, so if progress_bar and recycler are both
      // missing, the message names progress_bar.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ActivityShopItemBinding((ConstraintLayout) rootView, binding_appbar, bg,
          progressBar, recycler);
    }
    // Converts the numeric id into its package:type/name form so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
