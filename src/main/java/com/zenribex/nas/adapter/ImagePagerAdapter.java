/*
 * Shows a list of DMFile images as swipeable, zoomable pages in a ViewPager, one page per list
 * entry. instantiateItem inflates a page layout, wires the tap and retry handlers and starts
 * displayImageWithNoHeaders. That method loads a same-named file from the external cache directory
 * when one is there, and otherwise the path built by getFullPath. Glide reports download progress
 * to the page's circle view; when the load ends, the circle is hidden and either the retry button
 * is shown or zooming is enabled. The outcome is recorded in the static map
 * LSImagePagerAdapter.loaded, keyed by file path. notifyDataSetChanged and getItemPosition work
 * together so that pages are rebuilt after a data change.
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
import com.zenribex.nas.ui.widget.ZoomView;
import com.zenribex.nas.util.ProgressModelLoader;

import java.io.File;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Backs the pages. setImages swaps it without notifying, so notifyDataSetChanged has to follow
     * for the pager to see the new list.
     */
    private List<DMFile> images;
    private Context mContext;
    /**
     * Optional; confirmed single taps are forwarded only while it is set.
     */
    private OnImageTapListener mListener;

    public ImagePagerAdapter(Context context, List<DMFile> images) {
        this.images = images;
        mContext = context;
    }

    public void setImages(List<DMFile> images) {
        this.images = images;
    }

    public void setOnImageTapListener(OnImageTapListener listener) {
        mListener = listener;
    }

    /**
     * Number of coming getItemPosition calls that still answer POSITION_NONE.
     */
    private int mChildCount = 0;
    @Override
    public void notifyDataSetChanged() {
        // Set before super.notifyDataSetChanged because the pager asks getItemPosition during that
        // call; with 5 images, the next 5 answers are POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
    private View mCurrentView;
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Keeps the page the pager currently shows so getPrimaryItem can return it.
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
        // The key object is the inflated layout itself, so it is removed from the container
        // directly.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // One page per image; images must not be null.
        return images.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        View imageLayout = LayoutInflater.from(mContext).inflate(R.layout.item_pager_image, view, false);
        assert imageLayout != null;
        final ZoomView imageView = (ZoomView) imageLayout.findViewById(R.id.image);
        final CircleProgressView loadingView = (CircleProgressView) imageLayout.findViewById(R.id.circleView);
        final Button btn_retry = (Button) imageLayout.findViewById(R.id.btn_retry);

        // Resolved once per page and reused by the retry handler.
        final String path = getFullPath(images.get(position));

        imageView.setOnSingleTapConfirmedListener(new ZoomView.SingleTapConfirmedListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (mListener != null) {
                    mListener.onTapImage();
                }
            }
        });
        // Retry repeats the whole load, including the check for a locally cached copy.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayImageWithNoHeaders(path, imageView, loadingView, btn_retry, position);
            }
        });
        displayImageWithNoHeaders(path, imageView, loadingView, btn_retry, position);
        // Tags the page with its pager position, e.g. ImageView3.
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
        File localFile = new File(dmcache.getPath(),images.get(position).getName());
        if(localFile.exists()){
            curPath = localFile.getPath();
        } else {
            curPath = path;
        }
        // Requests at most twice the screen size in pixels (1080x1920 gives 2160x3840), caches the
        // resized result on disk and shows an error drawable on failure.
        Glide.with(mContext)
                .using(new ProgressModelLoader(new ProgressModelLoader.ProgressListener() {
                    private long oldProgress;
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // Whole percent, e.g. 512 of 2048 bytes gives 25. The view animates only
                        // when the percent changes, and because oldProgress starts at 0, an
                        // initial 0 is not pushed.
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
                        // Returning false lets Glide still set the error drawable; the retry
                        // button is shown and focused so the page can be reloaded.
                        loadingView.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.VISIBLE);
                        btn_retry.requestFocus();
                        // Here position is below getCount, so position % size is just position;
                        // this matches the indexing of the slideshow adapter that shares the map.
                        LSImagePagerAdapter.loaded.put(images.get(position % images.size()).getPath(), false);
                        System.out.println("test 12344 shibai le ");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Zoom, double tap, single tap and scaling are turned on only once an
                        // image has been delivered.
                        loadingView.setVisibility(View.GONE);
                        btn_retry.setVisibility(View.GONE);
                        LSImagePagerAdapter.loaded.put(images.get(position % images.size()).getPath(), true);
                        if ( imageView != null && imageView instanceof ZoomView) {
                            imageView.setIsZoomEnabled(true);
                            imageView.setCanDoubleTap(true);
                            imageView.setCanSingleTap(true);
                            imageView.setCanScale(true);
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
        return file.mLocation == DMFile.LOCATION_UDISK ?
                "http://" + App.getInstance().getHost() + file.mUri
                : "file://" + file.mPath;
    }

    /**
     * Callback for a confirmed single tap on any page.
     */
    public interface OnImageTapListener {
        void onTapImage();
    }

}
