/*
 * Full-screen image viewer that pages through the shared picture list in
 * FileOperationHelper.mPictures. It opens at the index passed in the launch extras and shows each
 * image's name, modification time and a "current/total" counter. A tap on an image, or the center
 * or menu key, toggles a title bar and a bottom bar. Showing the bars queues the shared runnable
 * on mHandler to hide them again, and most key handlers restart that timer by removing and
 * reposting it. The bottom bar holds three focusable buttons (rotate left, rotate right,
 * slideshow) that the D-pad moves between; focus swaps their icons and text colors, and rotation
 * acts on the ZoomView inside the page view tagged "ImageView" plus the current index.
 */
package com.zenribex.nas.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.ImagePagerAdapter;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.ui.widget.ImageViewPager;
import com.zenribex.nas.ui.widget.ZoomView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class ImagePagerActivity extends SupportActivity {
    @BindView(R.id.pager)
    ImageViewPager pager;
    @BindView(R.id.image_selector_left)
    ImageView image_selector_left;
    @BindView(R.id.image_selector_right)
    ImageView image_selector_right;
    @BindView(R.id.titlebar_parent)
    LinearLayout titlebar_parent;
    @BindView(R.id.bottombar_parent)
    LinearLayout bottombar_parent;

    @BindView(R.id.iv_turn_left)
    ImageView ivTurnLeft;
    @BindView(R.id.iv_turn_right)
    ImageView ivTurnRight;
    @BindView(R.id.iv_auto_play)
    ImageView ivAutoPlay;

    @BindView(R.id.tv_turn_left)
    TextView tvTurnLeft;
    @BindView(R.id.tv_turn_right)
    TextView tvTurnRight;
    @BindView(R.id.tv_auto_play)
    TextView tvAutoPlay;

    @BindView(R.id.ll_turn_left)
    LinearLayout llTurnLeft;
    @BindView(R.id.ll_turn_right)
    LinearLayout llTurnRight;
    @BindView(R.id.ll_auto_play)
    LinearLayout llAutoPlay;

    @BindView(R.id.tvImageName)
    TextView tvImageName;
    @BindView(R.id.tvImageOriginal)
    TextView tvImageOriginal;
    @BindView(R.id.tvImageTime)
    TextView tvImageTime;

    /**
     * Holds the ZoomView pages; onGetOriginalPic asks it for the primary item to find the view to
     * reload.
     */
    private ImagePagerAdapter mAdapter;
    /**
     * The same list object as FileOperationHelper.mPictures, assigned by reference in initData, so
     * changes made elsewhere to that list show up here.
     */
    private List<DMFile> images;
    /**
     * Index of the page on screen: taken from the extras, then updated by onPageSelected and used
     * to build cache paths and look up the current DMFile.
     */
    private int pagerPosition;
    /**
     * Reloaded from resources on every toggle; only the bottom animation gets a listener, and that
     * listener hides both bars.
     */
    private Animation animBottom;
    private Animation animTop;
    /**
     * Created in initData; every delayed hide task is posted here, so the key handlers and
     * singleTouch expect initData to have run first.
     */
    private Handler mHandler;
    /**
     * Y coordinate of the last ACTION_DOWN on the pager, used to measure vertical travel on later
     * move and up events.
     */
    private float mTouchStartY;

    /**
     * Calls singleTouch, which toggles the bars, so the task hides them only if they are visible
     * when it fires. Callers remove any pending copy before reposting so that one navigation does
     * not leave several timers queued.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            singleTouch();
        }
    };

    /**
     * Reads the start index, stops the screen if there is no shared list, then wires the adapter,
     * page and touch listeners, shows the first image's info and queues the first auto-hide.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, and pagerPosition keeps its default
            // 0 when there are no extras at all, so the viewer then starts on the first image.
            pagerPosition = bundle.getInt(Extra.IMAGE_POSITION);
        }
        images = FileOperationHelper.mPictures;
        // Without the shared list there is nothing to page through; returning right after finish()
        // keeps the rest of setup from touching a null list.
        if (images == null) {
            finish();
            return;
        }
        mHandler = new Handler();
        // Despite its name this view shows the "pos/size" counter that setImageInfo writes.
        tvImageOriginal.setVisibility(View.VISIBLE);
        mAdapter = new ImagePagerAdapter(this, images);
        // A tap on an image toggles the bars the same way the center key does.
        mAdapter.setOnImageTapListener(new ImagePagerAdapter.OnImageTapListener() {
            @Override
            public void onTapImage() {
                singleTouch();
            }
        });
        pager.setAdapter(mAdapter);
        // The current item is set before the page listener is added, so onPageSelected does not
        // fire for the opening page; that is why the info for that page is written by hand further
        // down.
        pager.setCurrentItem(pagerPosition);
        //声明滑动页监听
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the index both here and in the shared static field, so code outside this
                // screen can read which picture is showing.
                pagerPosition = position;
                FileOperationHelper.currentImgPostionInAll = position;
                // The counter is 1-based: selecting index 4 of a 10-image list shows "5/10".
                setImageInfo(images.get(position), position + 1, images.size());
                // For a remote list this builds the same cache path that onGetOriginalPic uses:
                // the external cache directory plus the file's name, with the directory created if
                // it is missing.
                if (!isLocalFile()) {
                    File directory = App.getInstance().getExternalCacheDir();
                    if (!directory.exists()) {
                        directory.mkdir();
                    }
                    File dstFile = new File(directory.getPath(), images.get(pagerPosition).getName());
                    if (dstFile.exists()) {
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Records where a vertical gesture starts and how far it travels, printing the values to
        // standard output.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float distanceY;
                switch (event.getAction()) {
                    //当屏幕检测到第一个触点按下之后就会触发到这个事件。
                    case MotionEvent.ACTION_DOWN:
                        mTouchStartY = event.getY();
                        System.out.println("OnTouchListener mTouchStartY:"+mTouchStartY);
                        break;
                    //当触点在屏幕上有移动时，就会触发这个事件。
                    case MotionEvent.ACTION_MOVE:
                        distanceY = event.getY() - mTouchStartY;
                        System.out.println("OnTouchListener tmp:"+distanceY);
                        break;
                    //当屏幕上已经没有触点（手指）时，就会触发这个事件。
                    case MotionEvent.ACTION_UP:
                        if (event.getY() - mTouchStartY < 5.0F) {
                        } else if (mTouchStartY - event.getY() < 5.0F) {
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves every event to the ViewPager, so swiping between pages
                // keeps working.
                return false;
            }
        });
        //当前页两侧各保留3页
        pager.setOffscreenPageLimit(3);
        // Fills in the first page's info: with pagerPosition 0 and 8 images the counter reads
        // "1/8".
        setImageInfo(images.get(pagerPosition), pagerPosition + 1, images.size());
        // The bars hide on their own 3000 ms after the screen opens unless a key handler restarts
        // the timer.
        mHandler.postDelayed(runnable, 3000);
    }

    //更新图文本信息
    private void setImageInfo(DMFile image, int pos, int size) {
        // Shows the file name and its modification time in the pattern "yyyy-MM-dd HH:mm".
        tvImageName.setText(image.getName());
        tvImageTime.setText(image.getLastModified("yyyy-MM-dd HH:mm"));
        tvImageOriginal.setText(pos + "/" + size);
    }

    //判断传入集合中的文件为本地或是索引文件
    private boolean isLocalFile() {
        // Decides for the whole list from its first element alone, so it expects a non-empty list
        // whose files share one location.
        return images.get(0).mLocation == DMFile.LOCATION_LOCAL;
    }

    @OnClick(R.id.titlebar_back)
    void onClickBack() {
        finish();
    }

    /**
     * Shows the full image for the current page. If a copy is already in the cache directory,
     * Glide loads it straight away. Otherwise FileOperationHelper downloads it first and the same
     * load runs in the completion callback. Once the drawable is ready, zoom, double tap, single
     * tap and scaling are turned on for the ZoomView.
     */
    void onGetOriginalPic() {
        System.out.println("onGetOriginalPic:" + pagerPosition);
        // Finds the ZoomView with id image inside the view that the adapter returns from
        // getPrimaryItem; it clears the background so the loaded picture shows through.
        ZoomView imageView = (ZoomView) mAdapter.getPrimaryItem().findViewById(R.id.image);
        imageView.refreshDrawableState();
        imageView.setBackgroundColor(Color.TRANSPARENT);

        File directory = App.getInstance().getExternalCacheDir();
        if (!directory.exists()) {
            directory.mkdir();
        }
        // The cache entry is keyed only by the DMFile name, so two remote files with the same name
        // map to the same local path.
        final File dstFile = new File(directory.getPath(), images.get(pagerPosition).getName());
        if (dstFile.exists()) {
            // The listener returns false in both callbacks, so Glide still puts the drawable (or
            // the error drawable) into the view itself; the listener only adds the zoom setup on
            // success.
            Glide.with(this).load(dstFile.getPath()).fitCenter().dontAnimate().error(R.drawable.view_image_load_error).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imageView.setIsZoomEnabled(true);
                    imageView.setCanDoubleTap(true);
                    imageView.setCanSingleTap(true);
                    imageView.setCanScale(true);
                    return false;
                }
            }).crossFade().into(imageView);
        } else {
            // The Chinese string is passed as the progress text for the download, and the listener
            // runs once caching ends.
            FileOperationHelper.getInstance().cacheFile(this, images.get(pagerPosition), directory.getPath(), "正在下载原图", new FileOperationHelper.OnCacheFinishListener() {
                @Override
                public void onCacheFinished(int res, DMFile remoteFile, String cachePath) {
                    // Loads from dstFile, the path built before the download, with the same Glide
                    // options and the same zoom setup as the cached branch.
                    Glide.with(ImagePagerActivity.this).load(dstFile.getPath()).fitCenter().dontAnimate().error(R.drawable.view_image_load_error).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setIsZoomEnabled(true);
                            imageView.setCanDoubleTap(true);
                            imageView.setCanSingleTap(true);
                            imageView.setCanScale(true);
                            return false;
                        }
                    }).crossFade().into(imageView);
                }
            });
        }
    }

    /**
     * Binds the views, then wires key and focus listeners for the three bottom-bar buttons. D-pad
     * right and left move focus along the chain rotate-left, rotate-right, slideshow, and up or
     * down keep focus on the same button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        llTurnLeft.setOnKeyListener(new View.OnKeyListener() {
                                        @Override
                                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                                            // Every event except ACTION_UP restarts the 3000 ms
                                            // hide timer, so the bars stay up while the user moves
                                            // around the bar.
                                            if (event.getAction() != KeyEvent.ACTION_UP) {
                                                mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                                                mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                                                // If the current page shows its retry button, center
                                                // or enter moves focus to that button; otherwise
                                                // they rotate the image by -90.
                                                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                                                    // Finds the page view by tag: with item 2 on screen
                                                    // this looks for "ImageView2".
                                                    View view = pager.findViewWithTag("ImageView" + pager.getCurrentItem());
                                                    Button btn = view.findViewById(R.id.btn_retry);
                                                    if (btn.getVisibility() == View.VISIBLE) {
                                                        btn.requestFocus();
                                                    } else {
                                                        ZoomView zoomView = view.findViewById(R.id.image);
                                                        if (zoomView != null) {
                                                            zoomView.ManualRotation(-90);
                                                        }
                                                    }
                                                    return true;

                                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                                    mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                                                    mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                                                    llTurnRight.requestFocus();
                                                    return true;
                                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                                                        keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                                    mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                                                    mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                                                    llTurnLeft.requestFocus();
                                                    return true;
                                                }
                                            }
                                            // ACTION_UP events and keys not listed above return
                                            // false, so the default handling and the activity's
                                            // onKeyDown still see them.
                                            return false;
                                        }
                                    }

        );
        // Swaps the icon and text color between the focused (blue) and normal (white) look.
        llTurnLeft.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                @Override
                                                public void onFocusChange(View view, boolean b) {
                                                    if (b) {
                                                        ivTurnLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_turn_left_focus));
                                                        tvTurnLeft.setTextColor(getResources().getColor(R.color.focus_blue));
                                                    } else {
                                                        ivTurnLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_turn_left));
                                                        tvTurnLeft.setTextColor(getResources().getColor(R.color.white));
                                                    }
                                                }
                                            }

        );
        // Same pattern as the left button, but center or enter rotates by +90, right moves on to
        // the slideshow button and left goes back.
        llTurnRight.setOnKeyListener(new View.OnKeyListener() {
                                         @Override
                                         public boolean onKey(View v, int keyCode, KeyEvent event) {
                                             if (event.getAction() != KeyEvent.ACTION_UP) {
                                                 mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                                                 mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                                                 if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                                                     View view = pager.findViewWithTag("ImageView" + pager.getCurrentItem());
                                                     Button btn = view.findViewById(R.id.btn_retry);
                                                     if (btn.getVisibility() == View.VISIBLE) {
                                                         btn.requestFocus();
                                                     } else {
                                                         ZoomView zoomView = view.findViewById(R.id.image);
                                                         if (zoomView != null) {
                                                             zoomView.ManualRotation(90);
                                                         }
                                                     }
                                                     return true;
                                                 } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                                     mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                                                     mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                                                     llAutoPlay.requestFocus();
                                                     return true;
                                                 } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                                     mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                                                     mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                                                     llTurnLeft.requestFocus();
                                                     return true;
                                                 } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent
                                                         .KEYCODE_DPAD_UP) {
                                                     mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                                                     mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                                                     llTurnRight.requestFocus();
                                                     return true;
                                                 }
                                             }
                                             return false;
                                         }
                                     }

        );
        // Gives the rotate-right button the same focused and normal looks as the rotate-left
        // button.
        llTurnRight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                 @Override
                                                 public void onFocusChange(View view, boolean b) {
                                                     if (b) {
                                                         ivTurnRight.setImageDrawable(getResources().getDrawable(R
                                                                 .drawable.icon_turn_right_focus));
                                                         tvTurnRight.setTextColor(getResources().getColor(R.color.focus_blue));
                                                     } else {
                                                         ivTurnRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_turn_right));
                                                         tvTurnRight.setTextColor(getResources().getColor(R.color.white));
                                                     }
                                                 }
                                             }

        );

        // Right end of the chain: there is no right branch, so right falls through to return
        // false. Center or enter opens the slideshow, but that branch does not return true, so the
        // event is still reported as not consumed.
        llAutoPlay.setOnKeyListener(new View.OnKeyListener() {
                                        @Override
                                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                                            if (event.getAction() != KeyEvent.ACTION_UP) {
                                                mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                                                mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                                                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                                                    // A slideshow needs at least two pictures; with a
                                                    // single picture a short toast is shown instead.
                                                    if(FileOperationHelper.mPictures.size()>1) {
                                                        startActivity(new Intent(ImagePagerActivity.this, LanternSlideActivity.class));
                                                    }else{
                                                        Toast.makeText(ImagePagerActivity.this, getResources().getString(R.string.DM_TV_Slide_Toast_No), Toast.LENGTH_SHORT).show();
                                                    }
                                                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                                    mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                                                    mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                                                    llTurnRight.requestFocus();
                                                    return true;
                                                } else if (keyCode == KeyEvent
                                                        .KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                                    mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                                                    mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                                                    llAutoPlay.requestFocus();
                                                    return true;
                                                }
                                            }
                                            return false;
                                        }
                                    }

        );
        // Gives the slideshow button the same focused and normal looks as the rotate buttons.
        llAutoPlay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                @Override
                                                public void onFocusChange(View view, boolean b) {
                                                    if (b) {
                                                        ivAutoPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_auto_play_focus));
                                                        tvAutoPlay.setTextColor(getResources().getColor(R.color.focus_blue));
                                                    } else {
                                                        ivAutoPlay.setImageDrawable(getResources().getDrawable(R.drawable.icon_auto_play));
                                                        tvAutoPlay.setTextColor(getResources().getColor(R.color.white));
                                                    }
                                                }
                                            }

        );
    }

    /**
     * Rotates the current page by +90 through the same tag lookup the key handlers use.
     */
    public void onClickRotate() {
        ZoomView zoomView = (ZoomView) pager.findViewWithTag("ImageView" + pager.getCurrentItem()).findViewById(R.id.image);
        if (zoomView != null) {
            zoomView.ManualRotation(90);
        }
    }

    /**
     * The activity only receives keys that no focused view's key listener has consumed, so
     * bottom-bar navigation is handled above, before this method runs. Up is swallowed. Down moves
     * focus into the bar only while the bars are shown. Center and menu toggle the bars. Back
     * hides the bars if they are visible and otherwise closes the screen. All other keys return
     * false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            //上键只消费，不做处理
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (titlebar_parent.getVisibility() == View.VISIBLE) {
                mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                mHandler.postDelayed(runnable, 3000); //创建新的隐藏操作栏任务
                llTurnLeft.requestFocus();
            }
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_MENU) {
            // Drops the pending hide before toggling, so it cannot fire right after the bars are
            // hidden by hand and show them again.
            mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
            singleTouch();
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (titlebar_parent.getVisibility() == View.VISIBLE) {
                mHandler.removeCallbacks(runnable); //删除现有隐藏操作栏任务
                singleTouch();
            } else {
                finish();
            }
            flag = true;
        } else {
            flag = false;
        }

        return flag;

    }

    /**
     * Toggles the bars, using the title bar's visibility as the state. Hiding starts the slide-out
     * animations and sets both bars to GONE only when the bottom animation ends; the side
     * selectors disappear at once. Because the title bar stays VISIBLE until that animation ends,
     * a second toggle during the slide-out runs the hide branch again.
     */
    private void singleTouch() {
        if (titlebar_parent.getVisibility() == View.VISIBLE) {
            animBottom = AnimationUtils.loadAnimation(this, R.anim.buttom_slide_hide_bar_hide);
            animTop = AnimationUtils.loadAnimation(this, R.anim.top_slide_hide_bar_hide);
            animBottom.setAnimationListener(new MyAnimationListener());

            bottombar_parent.startAnimation(animBottom);
            titlebar_parent.startAnimation(animTop);
            image_selector_left.setVisibility(View.GONE);
            image_selector_right.setVisibility(View.GONE);
        } else {
            // Clears every pending callback and message on mHandler, including any queued hide,
            // before showing the bars.
            mHandler.removeCallbacksAndMessages(null);
            // The bars are made visible before their slide-in animations start, so the animations
            // are drawn.
            titlebar_parent.setVisibility(View.VISIBLE);
            bottombar_parent.setVisibility(View.VISIBLE);
            animBottom = AnimationUtils.loadAnimation(this, R.anim.buttom_slide_hide_bar_show);
            animTop = AnimationUtils.loadAnimation(this, R.anim.top_slide_hide_bar_show);
            bottombar_parent.startAnimation(animBottom);
            titlebar_parent.startAnimation(animTop);
            image_selector_left.setVisibility(View.VISIBLE);
            image_selector_right.setVisibility(View.VISIBLE);

            //创建新的隐藏操作栏线程
            mHandler.postDelayed(runnable, 2000);
        }

    }

    /**
     * Supplies the layout resource for this screen to the base activity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    @Override
    public Object newP() {
        // Returns null.
        return null;
    }

    /**
     * Only the end callback acts: it hides both bars once the bottom slide-out finishes, so they
     * stay visible while they animate out.
     */
    class MyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            bottombar_parent.setVisibility(View.GONE);
            titlebar_parent.setVisibility(View.GONE);
        }

    }

    /**
     * Starts analytics page tracking under "ImagePagerScreen"; onPause ends it with the same name,
     * so the two calls stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImagePagerScreen");
        MobclickAgent.onResume(this);
    }

    /**
     * Ends the analytics page and session that onResume started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImagePagerScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Key names for the launch extras; initData reads IMAGE_POSITION, while the picture list comes
     * from FileOperationHelper.mPictures.
     */
    public static class Extra {
        public static final String IMAGES = "Imageloader.IMAGES";
        public static final String IMAGE_POSITION = "Imageloader.IMAGE_POSITION";
    }
}
