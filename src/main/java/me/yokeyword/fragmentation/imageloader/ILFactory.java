package me.yokeyword.fragmentation.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Gives the app its image loader; Glide does the loading.
 */
public class ILFactory {

    private static final Loader loader = new Loader();

    public static Loader getLoader() {
        return loader;
    }

    /**
     * What to show while loading and when loading fails; 0 shows nothing.
     */
    public static class Options {
        public int loadingResId;
        public int loadErrorResId;
    }

    public static class Loader {
        /**
         * Loads a drawable resource into the view; options may be null.
         */
        public void loadResource(ImageView target, int resId, Options options) {
            DrawableRequestBuilder<Integer> request = Glide.with(target.getContext()).load(resId);
            if (options != null) {
                request = request.placeholder(options.loadingResId).error(options.loadErrorResId);
            }
            request.into(target);
        }
    }
}
