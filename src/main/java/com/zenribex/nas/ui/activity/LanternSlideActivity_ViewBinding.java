/*
 * Binds a LanternSlideActivity to its layout by looking up every required view under the given
 * root and storing each in a matching activity field. The bound views are the pager and a set of
 * setting rows, option rows, check images and value texts, all picked by id. unbind clears every
 * field that the constructor set, in the same order, and then drops the target. No click listeners
 * are attached here, so unbind has nothing to detach; it only nulls fields. It may run once per
 * binding, and a second call throws IllegalStateException.
 */
package com.zenribex.nas.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.NoScrollImageViewPager;

public class LanternSlideActivity_ViewBinding<T extends LanternSlideActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind. A null here means the bindings were
   * already cleared.
   */
  protected T target;

  @UiThread
  public LanternSlideActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Any lookup throws if its id is absent under source or the view has a different class. The
    // whole layout must therefore contain all of these ids, or construction fails partway, with
    // the earlier fields already assigned.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", NoScrollImageViewPager.class);
    // Top-level setting rows, one per id prefixed rl_ and ending in _setting. Their matching value
    // texts are bound near the end of the constructor.
    target.circulationSetting = Utils.findRequiredViewAsType(source, R.id.rl_circulation_setting, "field 'circulationSetting'", RelativeLayout.class);
    target.durationSetting = Utils.findRequiredViewAsType(source, R.id.rl_duration_setting, "field 'durationSetting'", RelativeLayout.class);
    target.animationSetting = Utils.findRequiredViewAsType(source, R.id.rl_animation_setting, "field 'animationSetting'", RelativeLayout.class);
    target.frameSetting = Utils.findRequiredViewAsType(source, R.id.rl_frame_setting, "field 'frameSetting'", RelativeLayout.class);
    target.rlMusicSetting = Utils.findRequiredViewAsType(source, R.id.rl_music_setting, "field 'rlMusicSetting'", RelativeLayout.class);
    // Option rows, bound as RelativeLayout like the setting rows. Each one that has a check image
    // gets it bound further down under an img_ id with the same suffix.
    target.orderPlay = Utils.findRequiredViewAsType(source, R.id.rl_order_play, "field 'orderPlay'", RelativeLayout.class);
    target.randomPlay = Utils.findRequiredViewAsType(source, R.id.rl_random_play, "field 'randomPlay'", RelativeLayout.class);
    // Five rows whose ids differ only by the numeric suffix. Each has a paired img_time_ view
    // bound below.
    target.time1s = Utils.findRequiredViewAsType(source, R.id.rl_time_1s, "field 'time1s'", RelativeLayout.class);
    target.time3s = Utils.findRequiredViewAsType(source, R.id.rl_time_3s, "field 'time3s'", RelativeLayout.class);
    target.time5s = Utils.findRequiredViewAsType(source, R.id.rl_time_5s, "field 'time5s'", RelativeLayout.class);
    target.time10s = Utils.findRequiredViewAsType(source, R.id.rl_time_10s, "field 'time10s'", RelativeLayout.class);
    target.time15s = Utils.findRequiredViewAsType(source, R.id.rl_time_15s, "field 'time15s'", RelativeLayout.class);
    // Rows named by the ids rl_adapt, rl_fill, rl_tile and rl_center. Their check images are bound
    // later, after the animation images.
    target.adapt = Utils.findRequiredViewAsType(source, R.id.rl_adapt, "field 'adapt'", RelativeLayout.class);
    target.fill = Utils.findRequiredViewAsType(source, R.id.rl_fill, "field 'fill'", RelativeLayout.class);
    target.tile = Utils.findRequiredViewAsType(source, R.id.rl_tile, "field 'tile'", RelativeLayout.class);
    target.center = Utils.findRequiredViewAsType(source, R.id.rl_center, "field 'center'", RelativeLayout.class);
    // rl_none is bound here with the animation rows rather than with the frame rows above. Its
    // image imgNone is likewise bound just before imgFadeinFadeout.
    target.none = Utils.findRequiredViewAsType(source, R.id.rl_none, "field 'none'", RelativeLayout.class);
    target.fadein_fadeout = Utils.findRequiredViewAsType(source, R.id.rl_fadein_fadeout, "field 'fadein_fadeout'", RelativeLayout.class);
    target.push = Utils.findRequiredViewAsType(source, R.id.rl_push, "field 'push'", RelativeLayout.class);
    target.overturn = Utils.findRequiredViewAsType(source, R.id.rl_overturn, "field 'overturn'", RelativeLayout.class);
    target.domino = Utils.findRequiredViewAsType(source, R.id.rl_domino, "field 'domino'", RelativeLayout.class);
    target.animRandom = Utils.findRequiredViewAsType(source, R.id.rl_anim_random, "field 'animRandom'", RelativeLayout.class);
    // A further group of rows with the prefix rl_. tvOnOff, bound next, is the only TextView
    // between the rows and the images.
    target.rlOnOff = Utils.findRequiredViewAsType(source, R.id.rl_on_off, "field 'rlOnOff'", RelativeLayout.class);
    target.rlOrder = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'rlOrder'", RelativeLayout.class);
    target.rlSingle = Utils.findRequiredViewAsType(source, R.id.rl_single, "field 'rlSingle'", RelativeLayout.class);
    target.rlRandom = Utils.findRequiredViewAsType(source, R.id.rl_random, "field 'rlRandom'", RelativeLayout.class);
    target.tvOnOff = Utils.findRequiredViewAsType(source, R.id.tv_on_off, "field 'tvOnOff'", TextView.class);
    // Check images, one per option row above, bound as ImageView. The fields follow the img_ id
    // suffixes, while the order of binding here differs from the order of the rows.
    target.imgOrderPlay = Utils.findRequiredViewAsType(source, R.id.img_order_play, "field 'imgOrderPlay'", ImageView.class);
    target.imgRandomPlay = Utils.findRequiredViewAsType(source, R.id.img_random_play, "field 'imgRandomPlay'", ImageView.class);
    target.imgTime1s = Utils.findRequiredViewAsType(source, R.id.img_time_1s, "field 'imgTime1s'", ImageView.class);
    target.imgTime3s = Utils.findRequiredViewAsType(source, R.id.img_time_3s, "field 'imgTime3s'", ImageView.class);
    target.imgTime5s = Utils.findRequiredViewAsType(source, R.id.img_time_5s, "field 'imgTime5s'", ImageView.class);
    target.imgTime10s = Utils.findRequiredViewAsType(source, R.id.img_time_10s, "field 'imgTime10s'", ImageView.class);
    target.imgTime15s = Utils.findRequiredViewAsType(source, R.id.img_time_15s, "field 'imgTime15s'", ImageView.class);
    target.imgNone = Utils.findRequiredViewAsType(source, R.id.img_none, "field 'imgNone'", ImageView.class);
    target.imgFadeinFadeout = Utils.findRequiredViewAsType(source, R.id.img_fadein_fadeout, "field 'imgFadeinFadeout'", ImageView.class);
    target.imgPush = Utils.findRequiredViewAsType(source, R.id.img_push, "field 'imgPush'", ImageView.class);
    target.imgOverturn = Utils.findRequiredViewAsType(source, R.id.img_overturn, "field 'imgOverturn'", ImageView.class);
    target.imgDomino = Utils.findRequiredViewAsType(source, R.id.img_domino, "field 'imgDomino'", ImageView.class);
    target.imgAnimRandom = Utils.findRequiredViewAsType(source, R.id.img_anim_random, "field 'imgAnimRandom'", ImageView.class);
    target.imgAdapt = Utils.findRequiredViewAsType(source, R.id.img_adapt, "field 'imgAdapt'", ImageView.class);
    target.imgFill = Utils.findRequiredViewAsType(source, R.id.img_fill, "field 'imgFill'", ImageView.class);
    target.imgTile = Utils.findRequiredViewAsType(source, R.id.img_tile, "field 'imgTile'", ImageView.class);
    target.imgCenter = Utils.findRequiredViewAsType(source, R.id.img_center, "field 'imgCenter'", ImageView.class);
    target.imgOrder = Utils.findRequiredViewAsType(source, R.id.img_order, "field 'imgOrder'", ImageView.class);
    target.imgSingle = Utils.findRequiredViewAsType(source, R.id.img_single, "field 'imgSingle'", ImageView.class);
    target.imgRandom = Utils.findRequiredViewAsType(source, R.id.img_random, "field 'imgRandom'", ImageView.class);
    // Text views whose id suffixes match the five _setting rows bound at the top of the
    // constructor.
    target.tvCirculationSetting = Utils.findRequiredViewAsType(source, R.id.tv_circulation_setting, "field 'tvCirculationSetting'", TextView.class);
    target.tvDurationSetting = Utils.findRequiredViewAsType(source, R.id.tv_duration_setting, "field 'tvDurationSetting'", TextView.class);
    target.tvAnimationSetting = Utils.findRequiredViewAsType(source, R.id.tv_animation_setting, "field 'tvAnimationSetting'", TextView.class);
    target.tvFrameSetting = Utils.findRequiredViewAsType(source, R.id.tv_frame_setting, "field 'tvFrameSetting'", TextView.class);
    target.tvMusicSetting = Utils.findRequiredViewAsType(source, R.id.tv_music_setting, "field 'tvMusicSetting'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because this.target is nulled only at the end of a
    // successful one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is cleared here. A field added there must also be
    // nulled here, or the activity would keep holding that view after unbind.
    target.pager = null;
    target.circulationSetting = null;
    target.durationSetting = null;
    target.animationSetting = null;
    target.frameSetting = null;
    target.rlMusicSetting = null;
    target.orderPlay = null;
    target.randomPlay = null;
    target.time1s = null;
    target.time3s = null;
    target.time5s = null;
    target.time10s = null;
    target.time15s = null;
    target.adapt = null;
    target.fill = null;
    target.tile = null;
    target.center = null;
    target.none = null;
    target.fadein_fadeout = null;
    target.push = null;
    target.overturn = null;
    target.domino = null;
    target.animRandom = null;
    target.rlOnOff = null;
    target.rlOrder = null;
    target.rlSingle = null;
    target.rlRandom = null;
    target.tvOnOff = null;
    target.imgOrderPlay = null;
    target.imgRandomPlay = null;
    target.imgTime1s = null;
    target.imgTime3s = null;
    target.imgTime5s = null;
    target.imgTime10s = null;
    target.imgTime15s = null;
    target.imgNone = null;
    target.imgFadeinFadeout = null;
    target.imgPush = null;
    target.imgOverturn = null;
    target.imgDomino = null;
    target.imgAnimRandom = null;
    target.imgAdapt = null;
    target.imgFill = null;
    target.imgTile = null;
    target.imgCenter = null;
    target.imgOrder = null;
    target.imgSingle = null;
    target.imgRandom = null;
    target.tvCirculationSetting = null;
    target.tvDurationSetting = null;
    target.tvAnimationSetting = null;
    target.tvFrameSetting = null;
    target.tvMusicSetting = null;

    // Clearing target last marks the binding as spent for the guard above.
    this.target = null;
  }
}
