/*
 * Binds the game screen: a RelativeLayout root plus sixteen required children, among them the ad
 * view, a CircleImageView icon, a nickname label, a progress bar, a card-count label, a bet label,
 * a speech bubble and five buttons. inflate loads R.layout.activity_main and passes its root to
 * bind; bind finds each child by id in a fixed order, throws on the first one absent, and
 * otherwise calls the private constructor. All fields are final, so a binding never changes after
 * it is built.
 */
package com.zenlavan.cardgamekarma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlavan.cardgamekarma.R;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds typed references to the views of the game screen (activity_main.xml).
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same cast root for this and for rootView, so the two
   * never differ.
   */
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button back;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final Button inviteFriends;

  @NonNull
  public final TextView message;

  @NonNull
  public final CircleImageView myIcon;

  @NonNull
  public final TextView myNick;

  @NonNull
  public final ProgressBar myProgress;

  @NonNull
  public final TextView numberOfCards;

  @NonNull
  public final Button ready;

  /**
   * Same object as rootView_, made public so callers can reach the root by this name; it is not
   * found through findChildViewById, which skips the root itself.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView sound;

  @NonNull
  public final Button speech;

  @NonNull
  public final TextView speechBubble;

  @NonNull
  public final Button take;

  @NonNull
  public final TextView tvBet;

  private ActivityMainBinding(@NonNull RelativeLayout rootView_, @NonNull AdView adView,
      @NonNull Button back, @NonNull ImageView bg, @NonNull LinearLayout bottomLayout,
      @NonNull Button inviteFriends, @NonNull TextView message, @NonNull CircleImageView myIcon,
      @NonNull TextView myNick, @NonNull ProgressBar myProgress, @NonNull TextView numberOfCards,
      @NonNull Button ready, @NonNull RelativeLayout rootView, @NonNull ImageView sound,
      @NonNull Button speech, @NonNull TextView speechBubble, @NonNull Button take,
      @NonNull TextView tvBet) {
    this.rootView_ = rootView_;
    this.adView = adView;
    this.back = back;
    this.bg = bg;
    this.bottomLayout = bottomLayout;
    this.inviteFriends = inviteFriends;
    this.message = message;
    this.myIcon = myIcon;
    this.myNick = myNick;
    this.myProgress = myProgress;
    this.numberOfCards = numberOfCards;
    this.ready = ready;
    this.rootView = rootView;
    this.sound = sound;
    this.speech = speech;
    this.speechBubble = speechBubble;
    this.take = take;
    this.tvBet = tvBet;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience path for activities: no parent, nothing attached, and bind does the rest.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true the root is added afterwards with
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // With sixteen lookups in this block, a layout lacking both message and tv_bet reports only
    // message, since message is checked sixth and the break ends the block.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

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

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.invite_friends;
      Button inviteFriends = ViewBindings.findChildViewById(rootView, id);
      if (inviteFriends == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.my_icon;
      // The generic findChildViewById infers CircleImageView here; a view of another type under
      // this id throws ClassCastException rather than taking the missing-view path.
      CircleImageView myIcon = ViewBindings.findChildViewById(rootView, id);
      if (myIcon == null) {
        break missingId;
      }

      id = R.id.my_nick;
      TextView myNick = ViewBindings.findChildViewById(rootView, id);
      if (myNick == null) {
        break missingId;
      }

      id = R.id.my_progress;
      ProgressBar myProgress = ViewBindings.findChildViewById(rootView, id);
      if (myProgress == null) {
        break missingId;
      }

      id = R.id.number_of_cards;
      TextView numberOfCards = ViewBindings.findChildViewById(rootView, id);
      if (numberOfCards == null) {
        break missingId;
      }

      id = R.id.ready;
      Button ready = ViewBindings.findChildViewById(rootView, id);
      if (ready == null) {
        break missingId;
      }

      id = R.id.sound;
      ImageView sound = ViewBindings.findChildViewById(rootView, id);
      if (sound == null) {
        break missingId;
      }

      id = R.id.speech;
      Button speech = ViewBindings.findChildViewById(rootView, id);
      if (speech == null) {
        break missingId;
      }

      id = R.id.speech_bubble;
      TextView speechBubble = ViewBindings.findChildViewById(rootView, id);
      if (speechBubble == null) {
        break missingId;
      }

      id = R.id.take;
      Button take = ViewBindings.findChildViewById(rootView, id);
      if (take == null) {
        break missingId;
      }

      id = R.id.tv_bet;
      TextView tvBet = ViewBindings.findChildViewById(rootView, id);
      if (tvBet == null) {
        break missingId;
      }

      // Every lookup succeeded; the root cast to RelativeLayout fills both root parameters, and a
      // root of another type fails with ClassCastException.
      return new ActivityMainBinding((RelativeLayout) rootView, adView, back, bg, bottomLayout,
          inviteFriends, message, myIcon, myNick, myProgress, numberOfCards, ready,
          (RelativeLayout) rootView, sound, speech, speechBubble, take, tvBet);
    }
    // Reached only through a break; turns the leftover id into its full resource name, for example
    // one ending in id/tv_bet, for the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
