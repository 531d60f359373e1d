/*
 * Configures Glide to keep its disk cache in a location taken from HWFaceClient and to load
 * GlideUrl images through an OkHttp client supplied by NetManager. Glide calls applyOptions and
 * registerComponents itself while it builds its singleton.
 */
package com.gardanex.glide;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.NetManager;
import com.gardanex.faceRec.HWFaceClient;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class CustomGlideModule implements GlideModule{

    private static final String TAG = "CustomGlideModule";
    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
        LogUtil.e(TAG, "custom");
        // The folder comes from strDataFile2 and the cache subfolder name from imageCacheFile;
        // with Integer.MAX_VALUE as the size limit, entries are evicted only past about 2 GB.
        glideBuilder.setDiskCache(new DiskLruCacheFactory(HWFaceClient.strDataFile2, HWFaceClient.imageCacheFile, Integer.MAX_VALUE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        OkHttpClient client = NetManager.getInstance().buildHttpClient();
        // Replaces the default GlideUrl loader, so GlideUrl requests, CustomGlideUrl included, go
        // through this client's settings.
        glide.register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client));
    }
}
