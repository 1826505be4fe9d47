/*
 * Drives a slideshow pager over a list of DMFile images that loops practically without end: it
 * reports Integer.MAX_VALUE pages and maps each position onto the list with a modulo. Each page
 * loads the same way as in ImagePagerAdapter, preferring a same-named file in the external cache
 * directory, and records success or failure in the static loaded map. The adapter is tied to
 * static state of LanternSlideActivity. It reads the activity's scaleType for each page and
 * removes the autoHandler runnable when a load fails. It posts that runnable again after
 * durationTime once the page at pagerPosition has loaded while all slideshow menus are hidden.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import at.grabner.circleprogress.CircleProgressView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.ui.activity.LanternSlideActivity;
import com.zenribex.nas.ui.widget.ZoomView;
import com.zenribex.nas.util.ProgressModelLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LSImagePagerAdapter extends PagerAdapter {

    private List<DMFile> images;
    private Context mContext;
    private OnImageTapListener mListener;
    /**
     * Load result per file path: true after success, false after failure. Being static, it is
     * shared with ImagePagerAdapter and outlives any adapter instance.
     */
    public static Map<String, Boolean> loaded = new HashMap<>();

    public LSImagePagerAdapter(Context context, List<DMFile> images) {
        this.images = images;
        mContext = context;
    }

    public void setImages(List<DMFile> images) {
        this.images = images;
    }

    public void setOnImageTapListener(OnImageTapListener listener) {
        mListener = listener;
    }

    private int mChildCount = 0;
    @Override
    public void notifyDataSetChanged() {
        // For a non-empty list getCount is Integer.MAX_VALUE, so this counter keeps
        // getItemPosition answering POSITION_NONE for practically every later call.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
    private View mCurrentView;
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    // After notifyDataSetChanged every existing page is reported as gone so it gets recreated
    @Override
    public int getItemPosition(Object object)   {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    // Practically endless paging; positions are mapped onto the list with a modulo
    @Override
    public int getCount() {
        // With 3 images, page 7 shows image 7 % 3 = 1; an empty list gives 0 pages, so the modulo
        // below is not reached with a zero size.
        return images.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        View imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pager_image, view, false);
        assert imageLayout != null;
        final ZoomView imageView = (ZoomView) imageLayout.findViewById(R.id.image);
        final CircleProgressView loadingView = (CircleProgressView) imageLayout.findViewById(R.id.circleView);
        final Button btn_retry = (Button) imageLayout.findViewById(R.id.btn_retry);

        // Uses the same modulo mapping as every list access in this class.
        final String path = getFullPath(images.get(position % images.size()));

        imageView.setOnSingleTapConfirmedListener(new ZoomView.SingleTapConfirmedListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (mListener != null) {
                    mListener.onTapImage();
                }
            }
        });
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole load for the same pager position, including the local
                // cache check.
                displayImageWithNoHeaders(path, imageView, loadingView, btn_retry, position);
            }
        });
        displayImageWithNoHeaders(path, imageView, loadingView, btn_retry, position);
        // Applies the activity's chosen scale mode after the load has started; any other value
        // keeps the layout's scale type.
        if (LanternSlideActivity.scaleType.equals("FIT_CENTER")) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (LanternSlideActivity.scaleType.equals("CENTER_CROP")) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (LanternSlideActivity.scaleType.equals("CENTER")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The tag uses the raw pager position, not the list index.
        imageLayout.setTag("ImageView" + position);
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    public void displayImageWithNoHeaders(String path, final ZoomView imageView, final CircleProgressView loadingView, final Button btn_retry, final int position) {
        String curPath;
        loadingView.setVisibility(View.VISIBLE);
        File dmcache = App.getInstance().getExternalCacheDir();
        // Creates the cache directory when absent so the lookup below has an existing parent.
        if(!dmcache.exists())
            dmcache.mkdir();
        // Prefer a locally cached copy of the image if one exists
        File localFile = new File(dmcache.getPath(),images.get(position % images.size()).getName());
        if(localFile.exists()){
            curPath = localFile.getPath();
        } else {
            curPath = path;
        }
        // Requests at most twice the screen size in pixels, caches the resized result on disk and
        // shows an error drawable on failure.
        Glide.with(mContext)
                .using(new ProgressModelLoader(new ProgressModelLoader.ProgressListener() {
                    private long oldProgress;
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // Whole percent, e.g. 512 of 2048 bytes gives 25; the circle animates only
                        // when the percent changes.
                        int percent = (int) (100 * bytesRead / contentLength);
                        if(oldProgress != percent) {
                            loadingView.setValueAnimated(percent);
                            oldProgress = percent;
                        }
                    }
                }))
                .load(new GlideUrl(curPath))
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .override(Resources.getSystem().getDisplayMetrics().widthPixels * 2, Resources.getSystem().getDisplayMetrics().heightPixels * 2)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(R.drawable.view_image_load_error)
                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide still set the error drawable, and the focused
                        // retry button replaces the progress circle.
                        loadingView.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.VISIBLE);
                        btn_retry.requestFocus();
                        // A failed page cancels the pending slideshow step, so the show stays on
                        // this page.
                        LanternSlideActivity.autoHandler.removeCallbacks(LanternSlideActivity.runnable);
                        System.out.println("test 12344 shibai le ");
                        loaded.put(images.get(position % images.size()).getPath(), false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.GONE);
                        // Zoom, double tap, single tap and scaling are turned on only once an
                        // image has been delivered.
                        if ( imageView != null && imageView instanceof ZoomView) {
                            imageView.setIsZoomEnabled(true);
                            imageView.setCanDoubleTap(true);
                            imageView.setCanSingleTap(true);
                            imageView.setCanScale(true);
                        }
                        // Recorded before the scheduling check, so the map reflects this load even
                        // when nothing is posted.
                        loaded.put(images.get(position % images.size()).getPath(), true);
                        // Schedule the next slide only when no menu is open and this is the current page
                        if (LanternSlideActivity.circulationModel.getVisibility() == View.GONE
                                && LanternSlideActivity.durationModel.getVisibility() == View.GONE
                                && LanternSlideActivity.frameModel.getVisibility() == View.GONE
                                && LanternSlideActivity.animationModel.getVisibility() == View.GONE
                                && LanternSlideActivity.lanternSlideMenu.getVisibility() == View.GONE
                                && LanternSlideActivity.pagerPosition == position) {
                            // Only the page matching pagerPosition posts, so neighbouring pages
                            // the pager loads in advance add no extra steps; the delay is
                            // durationTime milliseconds.
                            LanternSlideActivity.autoHandler.postDelayed(LanternSlideActivity.runnable, LanternSlideActivity.durationTime);
                        }
                        return false;
                    }
                }).crossFade()
                .into(imageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as its key object.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores what it receives.
        return null;
    }

    private String getFullPath(DMFile file) {
        // Files on the USB disk are fetched over HTTP from the app's host plus mUri; any other
        // location becomes a file URL of mPath.
        return file.mLocation == DMFile.LOCATION_UDISK ?
                "http://" + App.getInstance().getHost() + file.mUri
                : "file://" + file.mPath;
    }

    /**
     * Callback for a confirmed single tap on any slide.
     */
    public interface OnImageTapListener {
        void onTapImage();
    }

}
