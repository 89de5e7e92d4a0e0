/*
 * A shared loader hands out one-off request objects. Each one collects a URL and placeholder and
 * error resource ids, and into passes them to Glide for the target view.
 */
package com.melvavel.jimsdk.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads remote images into views through Glide.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;
        private int placeholder;
        private int error;

        Request(String url) {
            this.url = url;
        }

        /**
         * Returns the same request so calls can be chained before into.
         */
        public Request placeholder(int resId) {
            this.placeholder = resId;
            return this;
        }

        public Request error(int resId) {
            this.error = resId;
            return this;
        }

        public void into(ImageView view) {
            // Glide.with(view) ties the load to the lifecycle of the context that holds the view.
            Glide.with(view).load(url).placeholder(placeholder).error(error).into(view);
        }
    }
}
