/*
 * Connects the music player fragment's views to its fields and sends clicks on five image buttons
 * to the fragment's onClick(View). The constructor looks up each view by resource id in the source
 * view and writes it straight into the fragment's fields. Each clickable view is also kept here so
 * that unbind() can later remove its listener. unbind() clears the fragment's fields, the
 * listeners and the target, in that order, and works only once.
 */
package com.zenribex.nas.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nas.R;

/**
 * Implements Butter Knife's Unbinder, so whoever creates this binding must keep the instance and
 * call unbind() once when the fragment's views go away.
 */
public class MusicPlayerFragment_ViewBinding<T extends MusicPlayerFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are held in their own fields, separate from the target's fields, because
   * unbind() nulls the target's fields before it detaches the listeners and still needs these
   * references.
   */
  private View view2131362188;

  private View view2131362186;

  private View view2131362185;

  private View view2131362182;

  private View viewPlaymode;

  @UiThread
  public MusicPlayerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, with the quoted description in its
    // message, if the layout lacks the id or the view has another type.
    target.tv_music_statu = Utils.findRequiredViewAsType(source, R.id.tv_music_statu, "field 'tv_music_statu'", TextView.class);
    target.tv_music_player_song_name = Utils.findRequiredViewAsType(source, R.id.tv_music_player_song_name, "field 'tv_music_player_song_name'", TextView.class);
    target.tv_music_palyer_singer_name = Utils.findRequiredViewAsType(source, R.id.tv_music_palyer_singer_name, "field 'tv_music_palyer_singer_name'", TextView.class);
    target.tv_music_player_start_time = Utils.findRequiredViewAsType(source, R.id.tv_music_player_start_time, "field 'tv_music_player_start_time'", TextView.class);
    target.tv_music_player_end_time = Utils.findRequiredViewAsType(source, R.id.tv_music_player_end_time, "field 'tv_music_player_end_time'", TextView.class);
    target.sb_music_player_prg = Utils.findRequiredViewAsType(source, R.id.sb_music_player_prg, "field 'sb_music_player_prg'", SeekBar.class);
    // The lookup and the cast are split here because this one view both fills a field and gets a
    // listener. The description names both so that a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.iv_music_player_pre, "field 'iv_music_player_pre' and method 'onClick'");
    target.iv_music_player_pre = Utils.castView(view, R.id.iv_music_player_pre, "field 'iv_music_player_pre'", ImageView.class);
    view2131362188 = view;
    // Butter Knife's debouncing listener drops clicks that come in quick succession. All five
    // buttons call the same target.onClick(View), so the fragment must tell them apart by the view
    // it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_player_play, "field 'iv_music_player_play' and method 'onClick'");
    target.iv_music_player_play = Utils.castView(view, R.id.iv_music_player_play, "field 'iv_music_player_play'", ImageView.class);
    view2131362186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_player_next, "field 'iv_music_player_next' and method 'onClick'");
    target.iv_music_player_next = Utils.castView(view, R.id.iv_music_player_next, "field 'iv_music_player_next'", ImageView.class);
    view2131362185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The header image is bound only as a field. It gets no click listener and so has no entry
    // among the fields kept for unbind().
    target.iv_music_player_header_image = Utils.findRequiredViewAsType(source, R.id.iv_music_player_header_image, "field 'iv_music_player_header_image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_player_back, "field 'iv_music_player_back' and method 'onClick'");
    target.iv_music_player_back = Utils.castView(view, R.id.iv_music_player_back, "field 'iv_music_player_back'", ImageView.class);
    view2131362182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_player_playmode, "field 'iv_music_player_playmode' and method 'onClick'");
    target.iv_music_player_playmode = Utils.castView(view, R.id.iv_music_player_playmode, "field 'iv_music_player_playmode'", ImageView.class);
    viewPlaymode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind() fails here, because the last step clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_music_statu = null;
    target.tv_music_player_song_name = null;
    target.tv_music_palyer_singer_name = null;
    target.tv_music_player_start_time = null;
    target.tv_music_player_end_time = null;
    target.sb_music_player_prg = null;
    target.iv_music_player_pre = null;
    target.iv_music_player_play = null;
    target.iv_music_player_next = null;
    target.iv_music_player_header_image = null;
    target.iv_music_player_back = null;
    target.iv_music_player_playmode = null;

    // The anonymous listeners capture the final target, so a view that outlived the binding would
    // still reach the fragment until its listener is set to null.
    view2131362188.setOnClickListener(null);
    view2131362188 = null;
    view2131362186.setOnClickListener(null);
    view2131362186 = null;
    view2131362185.setOnClickListener(null);
    view2131362185 = null;
    view2131362182.setOnClickListener(null);
    view2131362182 = null;
    viewPlaymode.setOnClickListener(null);
    viewPlaymode = null;

    // Cleared last, after all fields and listeners, so that the guard at the top catches a
    // repeated unbind().
    this.target = null;
  }
}
