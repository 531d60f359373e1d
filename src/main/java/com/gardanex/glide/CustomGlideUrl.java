/*
 * A GlideUrl whose cache key is the given file name instead of the URL, so different URLs naming
 * the same file share one cached image.
 */
package com.gardanex.glide;

import com.bumptech.glide.load.model.GlideUrl;

public class CustomGlideUrl extends GlideUrl {

    private String fileName;

    public CustomGlideUrl(String url, String fileName) {
        super(url);
        this.fileName = fileName;
    }

    @Override
    public String getCacheKey() {
        return fileName;
    }
}
