/*
 * Raw image conversions for camera frames. One rotates an NV21 frame by 90 degrees into a
 * caller-supplied buffer. The other turns ARGB pixels into 8-bit luma.
 */
package com.gardanex.faceAttendClient.utils;

// 图像数据转换
public class FuncUtil {

    // NV21 数据旋转90度：mode 0 顺时针，mode 1 逆时针；dst 的宽高为 height x width
    public static void rotateYuvData(byte[] dst, byte[] src, int width, int height, int mode) {
        int i = 0;
        int uv = width * height;
        if (mode == 0) {
            for (int x = 0; x < width; x++) {
                // For each source column, rows are read from bottom to top. For a 2x2 Y plane [a
                // b; c d] this gives [c a; d b]. dst must hold width*height*3/2 bytes, and width
                // and height should be even.
                for (int y = height - 1; y >= 0; y--) {
                    dst[i++] = src[y * width + x];
                }
            }
            for (int x = 0; x < width; x += 2) {
                for (int y = height / 2 - 1; y >= 0; y--) {
                    // Interleaved chroma bytes are moved as pairs, so their order within each pair
                    // is kept.
                    dst[i++] = src[uv + y * width + x];
                    dst[i++] = src[uv + y * width + x + 1];
                }
            }
        } else {
            // Any mode other than 0 reads columns from right to left and rows from top to bottom,
            // so [a b; c d] becomes [b d; a c].
            for (int x = width - 1; x >= 0; x--) {
                for (int y = 0; y < height; y++) {
                    dst[i++] = src[y * width + x];
                }
            }
            for (int x = width - 2; x >= 0; x -= 2) {
                for (int y = 0; y < height / 2; y++) {
                    dst[i++] = src[uv + y * width + x];
                    dst[i++] = src[uv + y * width + x + 1];
                }
            }
        }
    }

    // ARGB 像素转灰度
    public static void getGrayDataFromRgb32(int[] src, int width, int height, byte[] dst) {
        for (int i = 0; i < width * height; i++) {
            int r = (src[i] >> 16) & 0xff;
            int g = (src[i] >> 8) & 0xff;
            int b = src[i] & 0xff;
            // These are the BT.601 weights; alpha is ignored. Example: pure red gives 255*299/1000
            // = 76. Results above 127 are stored as negative bytes, so read them with & 0xff.
            dst[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
    }
}
