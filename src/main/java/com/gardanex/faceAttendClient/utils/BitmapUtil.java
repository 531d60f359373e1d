/*
 * Image helpers. One writes a Bitmap as a JPEG at quality 90, overwriting the path. The other
 * decodes a file at a reduced size.
 */
package com.gardanex.faceAttendClient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

// 图片保存与压缩
public class BitmapUtil {

    public static void saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 按 480x800 以内采样读取图片
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample size while the halved image still covers 480x800. Example: for
        // 2000x3000, size 2 is taken (1000x1500). Size 4 is rejected because 3000/4 = 750 is below
        // 800. When the bounds can't be read, the loop doesn't run and the decode returns null.
        while (options.outWidth / (inSampleSize * 2) >= 480 && options.outHeight / (inSampleSize * 2) >= 800) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
