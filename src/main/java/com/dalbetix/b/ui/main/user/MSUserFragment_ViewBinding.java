/*
 * Wires MSUserFragment's views into its fields and routes taps on a fixed set of ids to its
 * onClick(View). The constructor looks up each required view from the source, then gives every id
 * in CLICK_IDS a debounced listener and remembers that view at the same index in clickViews.
 * unbind must be called once: it clears the fragment's fields and detaches those listeners, and a
 * second call throws.
 */
package com.dalbetix.b.ui.main.user;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalbetix.b.widget.ScrollChildSwipeRefreshLayout;
import com.dalbetix.b.widget.TrackView;
import com.dalbetix.widget.LoadingSwitch;

/**
 * Binds MSUserFragment's fields and sends the clicks of its @OnClick ids to onClick(View).
 */
public class MSUserFragment_ViewBinding implements Unbinder {
  /**
   * Ids whose taps go to the fragment's onClick; clickViews is indexed the same way, so adding an
   * id here is enough to wire it.
   */
  private static final int[] CLICK_IDS = {R.id.lyt_item_head, R.id.tv_login, R.id.lyt_item_alexa,
      R.id.lyt_item_google, R.id.lyt_item_help, R.id.lyt_item_feedback, R.id.lyt_item_firmware,
      R.id.lyt_item_settings, R.id.lyt_item_facebook, R.id.lyt_item_youtube, R.id.lyt_item_instagram,
      R.id.lyt_item_twitter, R.id.lyt_item_tiktok};

  private MSUserFragment target;

  /**
   * Holds the view bound to each CLICK_IDS entry so unbind can remove its listener later.
   */
  private View[] clickViews = new View[CLICK_IDS.length];

  @UiThread
  public MSUserFragment_ViewBinding(final MSUserFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // missing field in that error.
    target.constraintLayout = Utils.findRequiredView(source, R.id.container, "field 'constraintLayout'");
    target.fabButton = Utils.findRequiredViewAsType(source, R.id.fabButton, "field 'fabButton'", TrackView.class);
    target.groupFollow = Utils.findRequiredViewAsType(source, R.id.group_follow, "field 'groupFollow'", Group.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.ivHeadMore = Utils.findRequiredViewAsType(source, R.id.iv_head_more, "field 'ivHeadMore'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.tvFirmwareUpdateValue = Utils.findRequiredViewAsType(source, R.id.tv_firmware_update_value, "field 'tvFirmwareUpdateValue'", TextView.class);
    target.swReceiveMarketing = Utils.findRequiredViewAsType(source, R.id.sw_receive_marketing, "field 'swReceiveMarketing'", LoadingSwitch.class);
    target.srlConsumption = Utils.findRequiredViewAsType(source, R.id.srl_consumption, "field 'srlConsumption'", ScrollChildSwipeRefreshLayout.class);
    for (int i = 0; i < CLICK_IDS.length; i++) {
      View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      clickViews[i] = view;
      // Butterknife's debouncing listener ignores repeated taps that arrive too close together, so
      // a double tap does not run onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken because the field is cleared before the fragment's own fields are
    // reset.
    MSUserFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.fabButton = null;
    target.groupFollow = null;
    target.ivHead = null;
    target.ivHeadMore = null;
    target.tvNickname = null;
    target.tvLogin = null;
    target.tvFirmwareUpdateValue = null;
    target.swReceiveMarketing = null;
    target.srlConsumption = null;

    // Removing the listeners drops the anonymous classes that refer to the fragment, so the views
    // no longer point back at it.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
