/*
 * Binds an ImagePagerActivity to its layout. The constructor looks up each required view under the
 * given root and stores it in the activity's fields, then hooks the back view's click to the
 * activity's onClickBack. unbind reverses this: it nulls each field, detaches the click listener
 * and drops the target. A binding can therefore be unbound only once, and a second unbind throws
 * IllegalStateException.
 */
package com.zenribex.nas.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.ImageViewPager;

public class ImagePagerActivity_ViewBinding<T extends ImagePagerActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; a null here is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Keeps the back view so unbind can remove its listener. The anonymous listener captures target,
   * so leaving it attached would keep the activity reachable from the view.
   */
  private View view2131362158;

  @UiThread
  public ImagePagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: if the id is missing under source or the view is not of the given
    // class, the helper throws instead of leaving the field null, and the quoted text names the
    // field in that error.
    target.ivTurnRight = Utils.findRequiredViewAsType(source, R.id.iv_turn_right, "field 'ivTurnRight'", ImageView.class);
    target.tvTurnRight = Utils.findRequiredViewAsType(source, R.id.tv_turn_right, "field 'tvTurnRight'", TextView.class);
    target.llTurnRight = Utils.findRequiredViewAsType(source, R.id.ll_turn_right, "field 'llTurnRight'", LinearLayout.class);
    target.ivTurnLeft = Utils.findRequiredViewAsType(source, R.id.iv_turn_left, "field 'ivTurnLeft'", ImageView.class);
    target.tvTurnLeft = Utils.findRequiredViewAsType(source, R.id.tv_turn_left, "field 'tvTurnLeft'", TextView.class);
    target.llTurnLeft = Utils.findRequiredViewAsType(source, R.id.ll_turn_left, "field 'llTurnLeft'", LinearLayout.class);
    target.ivAutoPlay = Utils.findRequiredViewAsType(source, R.id.iv_auto_play, "field 'ivAutoPlay'", ImageView.class);
    target.tvAutoPlay = Utils.findRequiredViewAsType(source, R.id.tv_auto_play, "field 'tvAutoPlay'", TextView.class);
    target.llAutoPlay = Utils.findRequiredViewAsType(source, R.id.ll_auto_play, "field 'llAutoPlay'", LinearLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ImageViewPager.class);
    target.tvImageName = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvImageName'", TextView.class);
    target.tvImageTime = Utils.findRequiredViewAsType(source, R.id.tvImageTime, "field 'tvImageTime'", TextView.class);
    target.tvImageOriginal = Utils.findRequiredViewAsType(source, R.id.tvImageOriginal, "field 'tvImageOriginal'", TextView.class);
    target.titlebar_parent = Utils.findRequiredViewAsType(source, R.id.titlebar_parent, "field 'titlebar_parent'", LinearLayout.class);
    target.bottombar_parent = Utils.findRequiredViewAsType(source, R.id.bottombar_parent, "field 'bottombar_parent'", LinearLayout.class);
    target.image_selector_left = Utils.findRequiredViewAsType(source, R.id.image_selector_left, "field 'image_selector_left'", ImageView.class);
    target.image_selector_right = Utils.findRequiredViewAsType(source, R.id.image_selector_right, "field 'image_selector_right'", ImageView.class);
    // The back view only needs a click handler, so it is fetched as a plain View rather than cast
    // to a widget type.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
    view2131362158 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be released even if the activity object itself is still
    // referenced.
    target.ivTurnRight = null;
    target.tvTurnRight = null;
    target.llTurnRight = null;
    target.ivTurnLeft = null;
    target.tvTurnLeft = null;
    target.llTurnLeft = null;
    target.ivAutoPlay = null;
    target.tvAutoPlay = null;
    target.llAutoPlay = null;
    target.pager = null;
    target.tvImageName = null;
    target.tvImageTime = null;
    target.tvImageOriginal = null;
    target.titlebar_parent = null;
    target.bottombar_parent = null;
    target.image_selector_left = null;
    target.image_selector_right = null;

    // Detach first, then forget the view; the order matters because view2131362158 is the only
    // handle to the listener.
    view2131362158.setOnClickListener(null);
    view2131362158 = null;

    this.target = null;
  }
}
