// Stand-in for the native face engine behind FaceCoreHelper (its library is not available): licence gate plus plain grey-image work.
package com.gardanex.faceRec;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.Charset;

public class FaceCoreHelper {
    private static final int HW_OK = 0;
    private static final int HW_NOT_LICENSED = -1;
    private static final int HW_INVALID_ARG = -3;
    private static final int HW_NO_FACE = -4;

    private static final int GRID = 16;                  // feature = GRID x GRID cells of the face box
    private static final int FEATURE_SIZE = GRID * GRID; // bytes
    private static final int DIFF = 40;                  // grey levels that set a face pixel apart from the background

    private static volatile boolean initialised = false;

    /** Only tests call this: it puts the engine in the initialised state that HwInitFace never grants without a licence. */
    public static void initialiseForTest() {
        initialised = true;
    }

    /** Device key code: the ANDROID_ID (or the build fingerprint when there is none), cut to the buffer's capacity len[0]. */
    public static int HwGetKeyCode(byte[] keyBuf, int[] len, Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            id = Build.FINGERPRINT;
        }
        byte[] code = id.getBytes(Charset.forName("UTF-8"));
        int n = Math.min(code.length, Math.min(len[0], keyBuf.length));
        System.arraycopy(code, 0, keyBuf, 0, n);
        len[0] = n;
        return HW_OK;
    }

    /** The licence check: no key is accepted here, so the engine stays uninitialised. */
    public static int HwInitFace(byte[] handle, byte[] key, Context context) {
        return HW_NOT_LICENSED;
    }

    public static int HwGetFeatureSize(byte[] handle, int[] size) {
        if (!initialised) {
            return HW_NOT_LICENSED;
        }
        size[0] = FEATURE_SIZE;
        return HW_OK;
    }

    /**
     * Face = bounding box of the pixels whose grey differs by more than DIFF from the mean grey of the image's border;
     * found when those pixels are at least 1% of the image and the box is at least GRID x GRID.
     * Reads the first w*h bytes of img (grey, or the Y plane of NV21). Writes faceInfo[0..3] = top, bottom, left, right
     * (inclusive pixel rows/columns) and faceNum[0] = number of faces (0 or 1).
     */
    public static int HwDetectMultiFaceAndEyeEx(byte[] handle, byte[] img, int w, int h, int[] faceInfo, int[] faceNum) {
        if (!initialised) {
            return HW_NOT_LICENSED;
        }
        if (img == null || w <= 0 || h <= 0 || img.length < w * h || faceInfo.length < 4 || faceNum[0] < 1) {
            return HW_INVALID_ARG;
        }
        long borderSum = 0;
        for (int x = 0; x < w; x++) {
            borderSum += (img[x] & 0xff) + (img[(h - 1) * w + x] & 0xff);
        }
        for (int y = 0; y < h; y++) {
            borderSum += (img[y * w] & 0xff) + (img[y * w + w - 1] & 0xff);
        }
        int background = (int) (borderSum / (2L * w + 2L * h));
        int top = h, bottom = -1, left = w, right = -1, count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs((img[y * w + x] & 0xff) - background) > DIFF) {
                    count++;
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (count * 100L < (long) w * h || bottom - top + 1 < GRID || right - left + 1 < GRID) {
            faceNum[0] = 0;
            return HW_NO_FACE;
        }
        faceInfo[0] = top;
        faceInfo[1] = bottom;
        faceInfo[2] = left;
        faceInfo[3] = right;
        faceNum[0] = 1;
        return HW_OK;
    }

    /** Feature = the face box (faceInfo[0..3]) averaged into GRID x GRID cells, normalised to mean 0 / deviation 32, as signed bytes. */
    public static int HwGetFaceFeatureEx(byte[] handle, byte[] img, int w, int h, int[] faceInfo, byte[] feature) {
        if (!initialised) {
            return HW_NOT_LICENSED;
        }
        int top = faceInfo[0], bottom = faceInfo[1], left = faceInfo[2], right = faceInfo[3];
        if (img == null || img.length < w * h || feature.length < FEATURE_SIZE || top < 0 || left < 0
                || bottom >= h || right >= w || bottom - top + 1 < GRID || right - left + 1 < GRID) {
            return HW_INVALID_ARG;
        }
        int bh = bottom - top + 1, bw = right - left + 1;
        double[] cells = new double[FEATURE_SIZE];
        double mean = 0;
        for (int cy = 0; cy < GRID; cy++) {
            for (int cx = 0; cx < GRID; cx++) {
                long sum = 0;
                int n = 0;
                for (int y = top + cy * bh / GRID; y < top + (cy + 1) * bh / GRID; y++) {
                    for (int x = left + cx * bw / GRID; x < left + (cx + 1) * bw / GRID; x++) {
                        sum += img[y * w + x] & 0xff;
                        n++;
                    }
                }
                cells[cy * GRID + cx] = (double) sum / n;
                mean += cells[cy * GRID + cx];
            }
        }
        mean /= FEATURE_SIZE;
        double var = 0;
        for (double c : cells) {
            var += (c - mean) * (c - mean);
        }
        double sd = Math.sqrt(var / FEATURE_SIZE);
        for (int i = 0; i < FEATURE_SIZE; i++) {
            double v = sd == 0 ? 0 : (cells[i] - mean) / sd * 32;
            feature[i] = (byte) Math.max(-127, Math.min(127, Math.round(v)));
        }
        return HW_OK;
    }

    /** Score = correlation of the two features, negatives as 0, so in [0,1]; a flat (all-zero) feature scores 0. */
    public static int HwCompareFeature(byte[] handle, byte[] f1, byte[] f2, float[] score) {
        if (!initialised) {
            return HW_NOT_LICENSED;
        }
        if (f1 == null || f2 == null || f1.length < FEATURE_SIZE || f2.length < FEATURE_SIZE) {
            return HW_INVALID_ARG;
        }
        double m1 = 0, m2 = 0;
        for (int i = 0; i < FEATURE_SIZE; i++) {
            m1 += f1[i];
            m2 += f2[i];
        }
        m1 /= FEATURE_SIZE;
        m2 /= FEATURE_SIZE;
        double s12 = 0, s11 = 0, s22 = 0;
        for (int i = 0; i < FEATURE_SIZE; i++) {
            s12 += (f1[i] - m1) * (f2[i] - m2);
            s11 += (f1[i] - m1) * (f1[i] - m1);
            s22 += (f2[i] - m2) * (f2[i] - m2);
        }
        double r = (s11 == 0 || s22 == 0) ? 0 : s12 / Math.sqrt(s11 * s22);
        score[0] = (float) Math.max(0, Math.min(1, r));
        return HW_OK;
    }
}
