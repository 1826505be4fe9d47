/*
 * Runs a full-screen picture slideshow over a shared picture list, driven by remote keys, with an
 * overlay menu of panels for loop order, interval, scale mode, page-change animation and
 * background music. The pager moves one page each time the posted TimerRunnable fires.
 * onPageSelected posts the next tick only when the loop, interval, scale and animation panels and
 * the main menu are all GONE and the new page's picture is marked loaded; opening the menu cancels
 * any pending tick. Keys first reach onKey on the focused row, where center or enter picks an
 * option and back climbs one menu level, and fall through to onKeyDown, where the menu key toggles
 * the overlay and back closes the activity. Settings live in public static fields, so they outlast
 * this activity within the process; the reset* methods and setMenu only redraw markers and labels
 * from them.
 */
package com.zenribex.nas.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.dmairdisk.aodplayer.api.AodPlayer;
import com.dmairdisk.aodplayer.impl.MediaPlayerImpl;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.LSImagePagerAdapter;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.ui.widget.FadePageTransformer;
import com.zenribex.nas.ui.widget.NoScrollImageViewPager;
import com.zenribex.nas.util.ViewPagerScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/***
 * 幻灯片放映设置界面
 */

public class LanternSlideActivity extends SupportActivity implements View.OnKeyListener {
    /**
     * Shows one picture per page and is moved only by TimerRunnable, because onKeyDown consumes
     * left and right.
     */
    @BindView(R.id.pager)
    NoScrollImageViewPager pager;
    /**
     * Builds pages from whichever list setImages last received: imageUrls in order mode,
     * disorderImageUrls in random mode.
     */
    private LSImagePagerAdapter adapter;
    /**
     * initData replaces this with the shared picture list object itself, so changes to that list
     * are seen here too.
     */
    List<DMFile> imageUrls = new ArrayList();
    /**
     * A separate list, filled from imageUrls in initData and shuffled for random mode, so
     * shuffling never reorders imageUrls or the shared list.
     */
    List<DMFile> disorderImageUrls = new ArrayList<>();
    /**
     * Last selected page index, seeded from the helper's current picture index and updated in
     * onPageSelected; static, so it keeps its value after this activity ends.
     */
    public static int pagerPosition = 0;
    /**
     * Loop mode, "order" or "random"; resetCirculation and setMenu treat any value other than
     * "order" as random.
     */
    public static String circulationType = "order";
    /**
     * Page-change animation: a transformer class name from the library package,
     * "Fadein_fadeoutTransformer" for the app's own fade, or "auto" to pick a new one before each
     * advance.
     */
    public static String transforemerName = "DefaultTransformer";
    /**
     * Scale mode name; the panel sets "FIT_CENTER", "CENTER_CROP" or "CENTER".
     */
    public static String scaleType = "FIT_CENTER";
    /**
     * Milliseconds between advances; the interval panel offers 1000, 3000, 5000, 10000 and 15000,
     * and any other value leaves the markers and label unmatched.
     */
    public static long durationTime = 3000;
    /**
     * Background music flag, "on" or "off"; the player listener pauses or resumes playback to
     * match it on every state change.
     */
    public static String music = "off";
    /**
     * Music play order shown in the music panel: "order", "single" or "random".
     */
    public static String mModel = "order";
    public int isFrom = 0;
    /**
     * Set when the loop order changes; the next onPageSelected with the menus hidden calls
     * notifyDataSetChanged once and clears it.
     */
    public boolean notify = false;

    /**
     * These panels are found with findViewById in initData rather than bound. Their visibility is
     * the menu state that onKeyDown, onKey and onPageSelected read to decide whether ticks run.
     */
    public static LinearLayout lanternSlideMenu;//幻灯片放映主设置界面
    public static LinearLayout circulationModel;//循环播放设置界面
    public static LinearLayout durationModel;//播放时长设置界面
    public static LinearLayout frameModel;//图片边框设置界面
    public static LinearLayout animationModel;//切换动画设置界面
    public static LinearLayout musicModel;//背景音乐设置界面

    /**
     * Main-menu rows; center or enter on one opens its panel in onKey, and back from that panel
     * returns focus to it.
     */
    @BindView(R.id.rl_circulation_setting)
    RelativeLayout circulationSetting;
    @BindView(R.id.rl_duration_setting)
    RelativeLayout durationSetting;
    @BindView(R.id.rl_animation_setting)
    RelativeLayout animationSetting;
    @BindView(R.id.rl_frame_setting)
    RelativeLayout frameSetting;
    @BindView(R.id.rl_music_setting)
    RelativeLayout rlMusicSetting;
    @BindView(R.id.tv_circulation_setting)
    TextView tvCirculationSetting;
    @BindView(R.id.tv_duration_setting)
    TextView tvDurationSetting;
    @BindView(R.id.tv_frame_setting)
    TextView tvFrameSetting;
    @BindView(R.id.tv_music_setting)
    TextView tvMusicSetting;
    @BindView(R.id.tv_animation_setting)
    TextView tvAnimationSetting;

    /**
     * Loop panel: each rl_ row takes focus and key presses, and the img_ view beside it shows the
     * select or unselect icon.
     */
    @BindView(R.id.img_order_play)
    ImageView imgOrderPlay;
    @BindView(R.id.img_random_play)
    ImageView imgRandomPlay;
    @BindView(R.id.rl_order_play)
    RelativeLayout orderPlay;
    @BindView(R.id.rl_random_play)
    RelativeLayout randomPlay;

    /**
     * Interval panel: one row and marker for each of the five offered durations.
     */
    @BindView(R.id.img_time_1s)
    ImageView imgTime1s;
    @BindView(R.id.img_time_3s)
    ImageView imgTime3s;
    @BindView(R.id.img_time_5s)
    ImageView imgTime5s;
    @BindView(R.id.img_time_10s)
    ImageView imgTime10s;
    @BindView(R.id.img_time_15s)
    ImageView imgTime15s;
    @BindView(R.id.rl_time_1s)
    RelativeLayout time1s;
    @BindView(R.id.rl_time_3s)
    RelativeLayout time3s;
    @BindView(R.id.rl_time_5s)
    RelativeLayout time5s;
    @BindView(R.id.rl_time_10s)
    RelativeLayout time10s;
    @BindView(R.id.rl_time_15s)
    RelativeLayout time15s;

    /**
     * Scale panel rows and markers; adapt, fill and center map to FIT_CENTER, CENTER_CROP and
     * CENTER.
     */
    @BindView(R.id.img_adapt)
    ImageView imgAdapt;
    @BindView(R.id.img_fill)
    ImageView imgFill;
    @BindView(R.id.img_tile)
    ImageView imgTile;
    @BindView(R.id.img_center)
    ImageView imgCenter;
    @BindView(R.id.rl_adapt)
    RelativeLayout adapt;
    @BindView(R.id.rl_fill)
    RelativeLayout fill;
    @BindView(R.id.rl_tile)
    RelativeLayout tile;
    @BindView(R.id.rl_center)
    RelativeLayout center;

    /**
     * Animation panel rows and markers; each row maps to one transforemerName value set in onKey.
     */
    @BindView(R.id.img_none)
    ImageView imgNone;
    @BindView(R.id.img_fadein_fadeout)
    ImageView imgFadeinFadeout;
    @BindView(R.id.img_push)
    ImageView imgPush;
    @BindView(R.id.img_overturn)
    ImageView imgOverturn;
    @BindView(R.id.img_domino)
    ImageView imgDomino;
    @BindView(R.id.img_anim_random)
    ImageView imgAnimRandom;
    @BindView(R.id.rl_none)
    RelativeLayout none;
    @BindView(R.id.rl_fadein_fadeout)
    RelativeLayout fadein_fadeout;
    @BindView(R.id.rl_push)
    RelativeLayout push;
    @BindView(R.id.rl_overturn)
    RelativeLayout overturn;
    @BindView(R.id.rl_domino)
    RelativeLayout domino;
    @BindView(R.id.rl_anim_random)
    RelativeLayout animRandom;

    //音乐切换设置状态
    @BindView(R.id.rl_on_off)
    RelativeLayout rlOnOff;
    /**
     * Holds the on or off text of the music toggle row.
     */
    @BindView(R.id.tv_on_off)
    TextView tvOnOff;
    /**
     * Music play-order rows, hidden by resetMusic while music is off.
     */
    @BindView(R.id.rl_order)
    RelativeLayout rlOrder;
    @BindView(R.id.img_order)
    ImageView imgOrder;
    @BindView(R.id.rl_single)
    RelativeLayout rlSingle;
    @BindView(R.id.img_single)
    ImageView imgSingle;
    @BindView(R.id.rl_random)
    RelativeLayout rlRandom;
    @BindView(R.id.img_random)
    ImageView imgRandom;
    //动画随机效果的集合
    private ArrayList<String> transformerList;
    //轮播
    private ViewPagerScroller scroller;
    //自动轮播的Handle,及Runnable
    public static Handler autoHandler;
    /**
     * One shared instance is posted by onPageSelected, onKeyDown and onKey and removed by
     * onKeyDown and onDestroy; removeCallbacks only cancels it because the same object is always
     * posted.
     */
    public static TimerRunnable runnable;

    /**
     * Moves the pager one page forward. It does not repost itself, so the next advance depends on
     * onPageSelected seeing a loaded picture with the menus closed.
     */
    public class TimerRunnable implements Runnable {
        TimerRunnable() {
        }

        @Override
        public void run() {
            // In auto mode a fresh transformer is picked before every advance; after the five
            // names are shuffled, index 3 can hold any one of them.
            if ("auto".equals(transforemerName)) {
                Collections.shuffle(transformerList);
                // The fade choice uses the app's FadePageTransformer; every other name is loaded
                // by reflection from the transformer library package.
                if (transformerList.get(3).equals("Fadein_fadeoutTransformer")) {
                    pager.setPageTransformer(true, new FadePageTransformer());
                } else {
                    try {
                        Class<?> clazz = Class.forName("com.ToxicBakery.viewpager.transforms." + transformerList.get(3));
                        ABaseTransformer transforemer = (ABaseTransformer) clazz.newInstance();
                        pager.setPageTransformer(true, transforemer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The default transformer scrolls in 800 ms and any other in 1200 ms; the duration is
            // reapplied on each tick, so a changed animation also changes the speed of the next
            // move.
            if ("DefaultTransformer".equals(transforemerName)) {
                scroller.setScrollDuration(800);
                scroller.initViewPagerScroll(pager);
            } else {
                scroller.setScrollDuration(1200);
                scroller.initViewPagerScroll(pager);
            }
            // When the item actually changes, the pager calls onPageSelected, and that is where
            // the following tick is posted.
            int curItem = pager.getCurrentItem();
            pager.setCurrentItem(curItem + 1);
            if (autoHandler != null) {

            }

        }
    }

    /*******
     * 刷新幻灯片放映循环模式设置
     ************/
    public void resetCirculation() {
        // Both markers are cleared first so that only one ends up selected; any value other than
        // "order" marks random.
        imgOrderPlay.setImageResource(R.drawable.icon_unselect);
        imgRandomPlay.setImageResource(R.drawable.icon_unselect);
        if (circulationType.equals("order")) {
            imgOrderPlay.setImageResource(R.drawable.icon_select);
        } else {
            imgRandomPlay.setImageResource(R.drawable.icon_select);
        }
    }

    /*******
     * 刷新幻灯片放映各个图片之间相隔的时间设置
     ************/
    public void resetDuration() {
        // All five markers are cleared, then the one equal to durationTime is set; a value outside
        // the five leaves none marked.
        imgTime1s.setImageResource(R.drawable.icon_unselect);
        imgTime3s.setImageResource(R.drawable.icon_unselect);
        imgTime5s.setImageResource(R.drawable.icon_unselect);
        imgTime10s.setImageResource(R.drawable.icon_unselect);
        imgTime15s.setImageResource(R.drawable.icon_unselect);
        if (durationTime == 1000) {
            imgTime1s.setImageResource(R.drawable.icon_select);
        } else if (durationTime == 3000) {
            imgTime3s.setImageResource(R.drawable.icon_select);
        } else if (durationTime == 5000) {
            imgTime5s.setImageResource(R.drawable.icon_select);
        } else if (durationTime == 10000) {
            imgTime10s.setImageResource(R.drawable.icon_select);
        } else if (durationTime == 15000) {
            imgTime15s.setImageResource(R.drawable.icon_select);
        }
    }

    /*******
     * 刷新幻灯片放映图片切换动效设置
     ************/
    public void resetAni() {
        // Cleared first, then marked by exact name; an unknown name leaves all six unmarked.
        imgNone.setImageResource(R.drawable.icon_unselect);
        imgFadeinFadeout.setImageResource(R.drawable.icon_unselect);
        imgPush.setImageResource(R.drawable.icon_unselect);
        imgOverturn.setImageResource(R.drawable.icon_unselect);
        imgDomino.setImageResource(R.drawable.icon_unselect);
        imgAnimRandom.setImageResource(R.drawable.icon_unselect);
        if (transforemerName.equals("DefaultTransformer")) {
            imgNone.setImageResource(R.drawable.icon_select);
        } else if (transforemerName.equals("Fadein_fadeoutTransformer")) {
            imgFadeinFadeout.setImageResource(R.drawable.icon_select);
        } else if (transforemerName.equals("AccordionTransformer")) {
            imgPush.setImageResource(R.drawable.icon_select);
        } else if (transforemerName.equals("FlipVerticalTransformer")) {
            imgOverturn.setImageResource(R.drawable.icon_select);
        } else if (transforemerName.equals("ZoomInTransformer")) {
            imgDomino.setImageResource(R.drawable.icon_select);
        } else if (transforemerName.equals("auto")) {
            imgAnimRandom.setImageResource(R.drawable.icon_select);
        }
    }

    /*******
     * 刷新幻灯片放映图片缩放模式设置
     ************/
    public void resetFrame() {
        // Cleared first, then FIT_CENTER, CENTER_CROP or CENTER marks adapt, fill or center.
        imgAdapt.setImageResource(R.drawable.icon_unselect);
        imgFill.setImageResource(R.drawable.icon_unselect);
        imgTile.setImageResource(R.drawable.icon_unselect);
        imgCenter.setImageResource(R.drawable.icon_unselect);
        if (scaleType.equals("FIT_CENTER")) {
            imgAdapt.setImageResource(R.drawable.icon_select);
        } else if (scaleType.equals("CENTER_CROP")) {
            imgFill.setImageResource(R.drawable.icon_select);
        } else if (scaleType.equals("CENTER")) {
            imgCenter.setImageResource(R.drawable.icon_select);
        }
    }

    /*******
     * 重置音乐播放、切换设置状态函数
     ************/
    public void resetMusic() {
        // With music off, the three play-order rows become INVISIBLE rather than GONE, so they
        // keep their space in the panel but cannot be seen.
        if (music.equals("off")) {
            tvOnOff.setText(getResources().getString(R.string.DM_TV_Slide_Music_Off));
            rlOrder.setVisibility(View.INVISIBLE);
            rlSingle.setVisibility(View.INVISIBLE);
            rlRandom.setVisibility(View.INVISIBLE);
        } else {
            tvOnOff.setText(getResources().getString(R.string.DM_TV_Slide_Music_On));
            rlOrder.setVisibility(View.VISIBLE);
            rlSingle.setVisibility(View.VISIBLE);
            rlRandom.setVisibility(View.VISIBLE);
        }

        // Play-order markers are refreshed even while hidden, so they are already correct when
        // music is turned back on.
        imgOrder.setImageResource(R.drawable.icon_unselect);
        imgSingle.setImageResource(R.drawable.icon_unselect);
        imgRandom.setImageResource(R.drawable.icon_unselect);
        if (mModel.equals("order")) {
            imgOrder.setImageResource(R.drawable.icon_select);
        } else if (mModel.equals("single")) {
            imgSingle.setImageResource(R.drawable.icon_select);
        } else if (mModel.equals("random")) {
            imgRandom.setImageResource(R.drawable.icon_select);
        }

    }


    /*******
     * 重置设置界面状态函数，
     ************/
    public void setMenu() {
        // Copies each setting into its main-menu label. onKeyDown calls this before showing the
        // menu, and onKey calls it at the start of every back press; a value that matches no
        // branch leaves that label as it was.
        if (circulationType.equals("order")) {
            tvCirculationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Cycle_Order));
        } else {
            tvCirculationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Cycle_Random));
        }
        if (durationTime == 1000) {
            tvDurationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Interval_1));
        } else if (durationTime == 3000) {
            tvDurationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Interval_3));
        } else if (durationTime == 5000) {
            tvDurationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Interval_5));
        } else if (durationTime == 10000) {
            tvDurationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Interval_10));
        } else if (durationTime == 15000) {
            tvDurationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Interval_15));
        }
        if (transforemerName.equals("DefaultTransformer")) {
            tvAnimationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Animation_None));
        } else if (transforemerName.equals("Fadein_fadeoutTransformer")) {
            tvAnimationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Animation_Fade));
        } else if (transforemerName.equals("AccordionTransformer")) {
            tvAnimationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Animation_Push));
        } else if (transforemerName.equals("FlipVerticalTransformer")) {
            tvAnimationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Animation_Domino));
        } else if (transforemerName.equals("ZoomInTransformer")) {
            tvAnimationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Animation_Domino));
        } else if (transforemerName.equals("auto")) {
            tvAnimationSetting.setText(getResources().getString(R.string.DM_TV_Slide_Animation_Random));
        }
        if (scaleType.equals("FIT_CENTER")) {
            tvFrameSetting.setText(getResources().getString(R.string.DM_TV_Slide_Pictures_Adapt));
        } else if (scaleType.equals("CENTER_CROP")) {
            tvFrameSetting.setText(getResources().getString(R.string.DM_TV_Slide_Pictures_Stretching));
        } else if (scaleType.equals("CENTER")) {
            tvFrameSetting.setText(getResources().getString(R.string.DM_TV_Slide_Pictures_Filling));
        }
        if (music.equals("on")) {
            tvMusicSetting.setText(getResources().getString(R.string.DM_TV_Slide_Music_On));
        } else if (music.equals("off")) {
            tvMusicSetting.setText(getResources().getString(R.string.DM_TV_Slide_Music_Off));
        }
    }


    /**
     * Only delegates to the base class; the slideshow setup is in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up the slideshow: starts music from the first shared track if there is one, finds the
     * panels, builds the transformer names, adapter, scroller, runnable and handler, then attaches
     * the page listener that drives auto-advance.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Toast.makeText(this, getResources().getString(R.string.DM_TV_Slide_Toast), Toast.LENGTH_SHORT).show();
        // Music starts only when the shared track list is non-empty; the cookie stored here is
        // what onDestroy uses to detach the listener.
        if (FileOperationHelper.musicList.size() > 0) {
            AodPlayer.getInstance().setPlayListAndPlay(FileOperationHelper.musicList, FileOperationHelper.musicList.get(0));
            mMusicCookie = AodPlayer.getInstance().attachListener(mMusicPlayerListener);
        }
        // The panels must be found before setListener, which registers lanternSlideMenu for key
        // events.
        lanternSlideMenu = (LinearLayout) findViewById(R.id.lantern_slide_menu);
        circulationModel = (LinearLayout) findViewById(R.id.ll_circulation_model);
        durationModel = (LinearLayout) findViewById(R.id.ll_duration_model);
        frameModel = (LinearLayout) findViewById(R.id.ll_frame_model);
        animationModel = (LinearLayout) findViewById(R.id.ll_animation_model);
        musicModel = (LinearLayout) findViewById(R.id.ll_music_model);

        // Names used in auto mode; TimerRunnable reads index 3 after shuffling, so the list needs
        // at least four entries.
        transformerList = new ArrayList<>();
        transformerList.add("DefaultTransformer");
        transformerList.add("Fadein_fadeoutTransformer");
        transformerList.add("AccordionTransformer");
        transformerList.add("FlipVerticalTransformer");
        transformerList.add("ZoomInTransformer");
        // Uses the shared list and the helper's current picture index, so the slideshow opens on
        // that picture.
        imageUrls = FileOperationHelper.mPictures;
        pagerPosition = FileOperationHelper.currentImgPostionInAll;
        // Random mode shuffles this copy, never imageUrls.
        disorderImageUrls.addAll(imageUrls);
        adapter = new LSImagePagerAdapter(this, imageUrls);
        pager.setAdapter(adapter);
        // The page listener is attached only after this jump, so the opening position does not
        // post a tick through it.
        pager.setCurrentItem(pagerPosition);

        //轮播
        scroller = new ViewPagerScroller(this);
        // Initial scroll speed; TimerRunnable sets it again on each tick according to the
        // animation.
        scroller.setScrollDuration(1200);
        scroller.initViewPagerScroll(pager);

        //自动轮播
        runnable = new TimerRunnable();
        setListener();
        //设置缓存3页
        pager.setOffscreenPageLimit(3);
        // A no-argument Handler binds to the looper of the thread running initData, and posted
        // ticks run there.
        autoHandler = new Handler();
        //监听viewpager滑动的监听器
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recorded before the gating checks, so the position stays current while menus are
                // open.
                pagerPosition = position;
                // The musicModel panel is not part of this check; the other four panels and the
                // main menu must all be GONE.
                if (circulationModel.getVisibility() == View.GONE && durationModel.getVisibility() == View.GONE &&
                        frameModel.getVisibility() == View.GONE && animationModel.getVisibility() == View.GONE
                        && lanternSlideMenu.getVisibility() == View.GONE) {

                    // Both branches apply any pending list change first, then find the new page's
                    // picture as position modulo the list size; with 4 pictures, position 6 checks
                    // index 2, and an empty list would divide by zero.
                    if ("order".equals(circulationType)) {
                        if (notify) {
                            adapter.notifyDataSetChanged();
                            notify = false;
                        }
                        // The tick is posted only if the adapter's loaded map has this picture's
                        // path mapped to true; otherwise this selection posts nothing.
                        if (LSImagePagerAdapter.loaded.containsKey(imageUrls.get(position % imageUrls.size()).getPath()) && LSImagePagerAdapter.loaded.get(imageUrls.get(position % imageUrls.size()).getPath())) {
                            autoHandler.postDelayed(runnable, durationTime);
                        }
                    } else {
                        if (notify) {
                            adapter.notifyDataSetChanged();
                            notify = false;
                        }
                        // The shuffled copy holds the same pictures as imageUrls, so
                        // imageUrls.size() works as the modulus here too.
                        if (LSImagePagerAdapter.loaded.containsKey(disorderImageUrls.get(position % imageUrls.size()).getPath()) && LSImagePagerAdapter.loaded.get(disorderImageUrls.get(position % imageUrls.size()).getPath())) {
                            autoHandler.postDelayed(runnable, durationTime);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /******
     * 为各个按钮条目设置监听函数
     **********/
    private void setListener() {
        // Routes key events from every focusable row and from the main menu container to onKey; a
        // row left out here would ignore center, enter and back.
        circulationSetting.setOnKeyListener(this);
        durationSetting.setOnKeyListener(this);
        animationSetting.setOnKeyListener(this);
        frameSetting.setOnKeyListener(this);
        lanternSlideMenu.setOnKeyListener(this);
        orderPlay.setOnKeyListener(this);
        randomPlay.setOnKeyListener(this);
        time1s.setOnKeyListener(this);
        time3s.setOnKeyListener(this);
        time5s.setOnKeyListener(this);
        time10s.setOnKeyListener(this);
        time15s.setOnKeyListener(this);
        none.setOnKeyListener(this);
        fadein_fadeout.setOnKeyListener(this);
        push.setOnKeyListener(this);
        overturn.setOnKeyListener(this);
        domino.setOnKeyListener(this);
        animRandom.setOnKeyListener(this);
        adapt.setOnKeyListener(this);
        fill.setOnKeyListener(this);
        tile.setOnKeyListener(this);
        center.setOnKeyListener(this);
        rlMusicSetting.setOnKeyListener(this);
        rlOnOff.setOnKeyListener(this);
        rlOrder.setOnKeyListener(this);
        rlSingle.setOnKeyListener(this);
        rlRandom.setOnKeyListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_lantern_slide;
    }

    @Override
    public Object newP() {
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so it cannot move the pager after destroy, then detaches the
        // player listener using the cookie from initData.
        autoHandler.removeCallbacks(runnable);
        AodPlayer.getInstance().removeListener(mMusicCookie);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Music stops whenever the activity is stopped, not only when it is destroyed.
        AodPlayer.getInstance().stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reached for keys the focused row's onKey did not consume; returning true marks the key
        // as handled.
        boolean isEventEnd = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key closes the first open panel found in this order and resumes ticking
            // after durationTime. If nothing is open, it opens the main menu with fresh labels,
            // focuses its first row and cancels the pending tick.
            if (circulationModel.getVisibility() == View.VISIBLE) {
                circulationModel.setVisibility(View.GONE);
                autoHandler.postDelayed(runnable, durationTime);
            } else if (durationModel.getVisibility() == View.VISIBLE) {
                durationModel.setVisibility(View.GONE);
                autoHandler.postDelayed(runnable, durationTime);
            } else if (frameModel.getVisibility() == View.VISIBLE) {
                frameModel.setVisibility(View.GONE);
                autoHandler.postDelayed(runnable, durationTime);
            } else if (animationModel.getVisibility() == View.VISIBLE) {
                animationModel.setVisibility(View.GONE);
                autoHandler.postDelayed(runnable, durationTime);
            } else if (musicModel.getVisibility() == View.VISIBLE) {
                musicModel.setVisibility(View.GONE);
                autoHandler.postDelayed(runnable, durationTime);
            } else if (lanternSlideMenu.getVisibility() == View.VISIBLE) {
                lanternSlideMenu.setVisibility(View.GONE);
                autoHandler.postDelayed(runnable, durationTime);
            } else {
                setMenu();
                lanternSlideMenu.setVisibility(View.VISIBLE);
                circulationSetting.requestFocus();
                autoHandler.removeCallbacks(runnable);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Left and right only show a hint and are consumed, so pages cannot be turned by hand.
            Toast.makeText(this, getResources().getString(R.string.DM_TV_Slide_Toast_Page), Toast.LENGTH_SHORT).show();
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // Back or escape that no row consumed, for example with no menu open, ends the
            // activity.
            this.finish();
        } else {
            // Other keys are reported as unhandled; super.onKeyDown is not called.
            isEventEnd = false;
        }
        return isEventEnd;
    }


    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        // Acts on every action except UP, so options change when the key goes down; returning true
        // keeps the event from reaching onKeyDown.
        boolean isEventEnd = false;
        if (event.getAction() != KeyEvent.ACTION_UP) {
            // Back from a panel hides it, shows the main menu again and focuses the row that
            // opened it. Back from the main menu hides it and resumes ticking. With nothing
            // visible, the press is left unconsumed, so onKeyDown closes the activity.
            if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                // Labels are refreshed first, so the main menu shows any choice just made in a
                // panel.
                setMenu();
                if (circulationModel.getVisibility() == View.VISIBLE) {
                    circulationModel.setVisibility(View.GONE);
                    lanternSlideMenu.setVisibility(View.VISIBLE);
                    circulationSetting.requestFocus();
                    isEventEnd = true;
                } else if (durationModel.getVisibility() == View.VISIBLE) {
                    durationModel.setVisibility(View.GONE);
                    lanternSlideMenu.setVisibility(View.VISIBLE);
                    durationSetting.requestFocus();
                    isEventEnd = true;
                } else if (frameModel.getVisibility() == View.VISIBLE) {
                    frameModel.setVisibility(View.GONE);
                    lanternSlideMenu.setVisibility(View.VISIBLE);
                    frameSetting.requestFocus();
                    isEventEnd = true;
                } else if (animationModel.getVisibility() == View.VISIBLE) {
                    lanternSlideMenu.setVisibility(View.VISIBLE);
                    animationModel.setVisibility(View.GONE);
                    animationSetting.requestFocus();
                    isEventEnd = true;
                } else if (musicModel.getVisibility() == View.VISIBLE) {
                    lanternSlideMenu.setVisibility(View.VISIBLE);
                    musicModel.setVisibility(View.GONE);
                    rlMusicSetting.requestFocus();
                    isEventEnd = true;
                } else if (lanternSlideMenu.getVisibility() == View.VISIBLE) {
                    lanternSlideMenu.setVisibility(View.GONE);
                    autoHandler.postDelayed(runnable, durationTime);
                    isEventEnd = true;
                }
            } else {
                // Other keys are matched by row id; only center or enter selects, so arrow keys
                // stay unconsumed and move focus as usual.
                switch (view.getId()) {
                    case R.id.rl_circulation_setting:
                        // Opening a panel hides the menu, redraws the panel's markers from the
                        // static value, then focuses its first row.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            lanternSlideMenu.setVisibility(View.GONE);
                            resetCirculation();
                            circulationModel.setVisibility(View.VISIBLE);
                            orderPlay.requestFocus();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_duration_setting:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            lanternSlideMenu.setVisibility(View.GONE);
                            resetDuration();
                            durationModel.setVisibility(View.VISIBLE);
                            time1s.requestFocus();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_animation_setting:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            lanternSlideMenu.setVisibility(View.GONE);
                            resetAni();
                            animationModel.setVisibility(View.VISIBLE);
                            none.requestFocus();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_frame_setting:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            lanternSlideMenu.setVisibility(View.GONE);
                            resetFrame();
                            frameModel.setVisibility(View.VISIBLE);
                            adapt.requestFocus();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_music_setting:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            lanternSlideMenu.setVisibility(View.GONE);
                            resetMusic();
                            musicModel.setVisibility(View.VISIBLE);
                            rlOnOff.requestFocus();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_order_play:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            // Restores the original order; notify puts off the adapter refresh
                            // until the next page selection.
                            circulationType = "order";
                            adapter.setImages(imageUrls);
                            notify = true;
                            resetCirculation();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_random_play:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            // Shuffles again on every selection, even when random mode is already
                            // on.
                            circulationType = "random";
                            Collections.shuffle(disorderImageUrls);
                            adapter.setImages(disorderImageUrls);
                            notify = true;
                            resetCirculation();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_time_1s:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            // The new interval applies from the next post onward; a tick that is
                            // already pending keeps its old delay.
                            durationTime = 1000;
                            resetDuration();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_time_3s:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            durationTime = 3000;
                            resetDuration();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_time_5s:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            durationTime = 5000;
                            resetDuration();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_time_10s:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            durationTime = 10000;
                            resetDuration();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_time_15s:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            durationTime = 15000;
                            resetDuration();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_none:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            // Each named choice stores the name and builds the transformer by
                            // reflection at once, so the pager uses it for the next move.
                            transforemerName = "DefaultTransformer";
                            try {
                                Class<?> clazz = Class.forName("com.ToxicBakery.viewpager.transforms." + transforemerName);
                                ABaseTransformer transforemer = (ABaseTransformer) clazz.newInstance();
                                pager.setPageTransformer(true, transforemer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            resetAni();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_fadein_fadeout:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            transforemerName = "Fadein_fadeoutTransformer";
                            // The fade is built directly because it is the app's own class, not
                            // one looked up by name.
                            pager.setPageTransformer(true, new FadePageTransformer());
                            resetAni();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_push:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            transforemerName = "AccordionTransformer";
                            try {
                                Class<?> clazz = Class.forName("com.ToxicBakery.viewpager.transforms." + transforemerName);
                                ABaseTransformer transforemer = (ABaseTransformer) clazz.newInstance();
                                pager.setPageTransformer(true, transforemer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            resetAni();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_overturn:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            transforemerName = "FlipVerticalTransformer";
                            try {
                                Class<?> clazz = Class.forName("com.ToxicBakery.viewpager.transforms." + transforemerName);
                                ABaseTransformer transforemer = (ABaseTransformer) clazz.newInstance();
                                pager.setPageTransformer(true, transforemer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            resetAni();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_domino:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            transforemerName = "ZoomInTransformer";
                            try {
                                Class<?> clazz = Class.forName("com.ToxicBakery.viewpager.transforms." + transforemerName);
                                ABaseTransformer transforemer = (ABaseTransformer) clazz.newInstance();
                                pager.setPageTransformer(true, transforemer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            resetAni();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_anim_random:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            // Nothing is set on the pager here; TimerRunnable picks a transformer
                            // before each advance, and until then the current one stays.
                            transforemerName = "auto";
                            resetAni();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_adapt:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            // The adapter is notified so its pages are rebuilt after the static
                            // scaleType changes.
                            scaleType = "FIT_CENTER";
                            adapter.notifyDataSetChanged();
                            resetFrame();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_fill:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            scaleType = "CENTER_CROP";
                            adapter.notifyDataSetChanged();
                            resetFrame();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_tile:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            frameModel.setVisibility(View.GONE);
                            autoHandler.postDelayed(runnable, durationTime);
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_center:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            scaleType = "CENTER";
                            adapter.notifyDataSetChanged();
                            resetFrame();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_on_off:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            // With no tracks, the toggle only shows a message and returns at once,
                            // leaving music unchanged.
                            if (FileOperationHelper.musicList.size() == 0) {
                                Toast.makeText(this, getResources().getString(R.string.DM_TV_Slide_Music_no), Toast.LENGTH_SHORT).show();
                                isEventEnd = true;
                                return isEventEnd;
                            }
                            // Flips the flag and pauses or resumes the player to match it; the
                            // listener then keeps that state on later changes.
                            if (music.equals("on")) {
                                music = "off";
                                AodPlayer.getInstance().pause();
                            } else {
                                music = "on";
                                AodPlayer.getInstance().rePlay();
                            }
                            resetMusic();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_order:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            mModel = "order";
                            // Each play-order row stores its name and passes the player the mode
                            // number paired with that row.
                            AodPlayer.getInstance().setPlayMode(1);
                            resetMusic();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_single:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            mModel = "single";
                            AodPlayer.getInstance().setPlayMode(0);
                            resetMusic();
                            isEventEnd = true;
                        }
                        break;
                    case R.id.rl_random:
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            mModel = "random";
                            AodPlayer.getInstance().setPlayMode(2);
                            resetMusic();
                            isEventEnd = true;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        return isEventEnd;
    }


    /**
     * Handle returned by attachListener; it stays 0 when the track list was empty at start.
     */
    private long mMusicCookie;
    /**
     * Only state changes are acted on; progress and file changes are ignored.
     */
    private MediaPlayerImpl.MusicPlayerListener mMusicPlayerListener = new MediaPlayerImpl.MusicPlayerListener() {
        @Override
        public void onProgressChanged(String path, int duration, int fileDuration) {

        }

        @Override
        public void onPlayFileChanged(String path) {

        }

        @Override
        public void onPlayStateChanged(int playState) {
            // Every reported state change reapplies the music flag, so while it is "off", the
            // playback started in initData is paused as soon as the player reports a change.
            if (music.equals("off")) {
                AodPlayer.getInstance().pause();
            } else {
                AodPlayer.getInstance().rePlay();
            }

        }
    };
}
