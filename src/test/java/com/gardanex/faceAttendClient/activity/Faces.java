package com.gardanex.faceAttendClient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceRec.FaceCoreHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.Screens;
import standin.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The phone the face screens run on: its camera (one back camera, sensor turned 90 degrees), its location, a face before it.
class Faces {

    /**
     * Frames are NV21 at 640x480: 307200 Y bytes followed by 153600 bytes of interleaved chroma,
     * 460800 in all.
     */
    static final int W = 640, H = 480;

    // A device's ready surface gives a canvas to draw on; Robolectric's gives none.
    @Implements(SurfaceView.class)
    public static class ReadySurface extends ShadowSurfaceView {
        /**
         * One holder serves both getHolder and getFakeSurfaceHolder, so the callbacks the view
         * registers are the ones emitSurfaceChanged and surface() reach.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            // Every lockCanvas draws into this one bitmap.
            private final Bitmap surface = Bitmap.createBitmap(280, 360, Bitmap.Config.ARGB_8888);

            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(surface);
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }
    }

    // A device encodes the frame as a JPEG; Robolectric has no YuvImage encoder: this one encodes the Y plane (grey).
    @Implements(YuvImage.class)
    public static class JpegEncoder {
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) throws IOException {
            // Only the first w*h bytes, the Y plane, are copied, so the JPEG is grey. The rect and
            // quality are not used: the whole frame is written at ImageIO's default quality.
            int w = real.getWidth(), h = real.getHeight();
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
            img.getRaster().setDataElements(0, 0, w, h, Arrays.copyOf(real.getYuvData(), w * h));
            return ImageIO.write(img, "jpg", stream);
        }
    }

    // The phone's geocoder names a fix's place.
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * This address comes back for any coordinates.
         */
        static final String PLACE = "上海市黄浦区人民大道200号 A&B座";

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The result is one address, whatever lat, lng and max are.
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, PLACE);
            return Collections.singletonList(a);
        }
    }

    // Another app holds the camera.
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Every open fails, so the screen takes its camera-error path.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    // a phone behind the licence check, with no template of its own yet
    static void phone() {
        Screens.begin();
        FaceCoreHelper.initialiseForTest();
        HWFaceCommonUtil.clearFeatureFile();
        // The only camera the shadow reports is id 0: back-facing, with its sensor turned 90
        // degrees.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    static void at(double lat, double lng) {
        // This sets only the last known location, which a screen reads when it asks. fixNow
        // instead delivers a location to registered listeners.
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
    }

    // the first fix comes now, to the screens that wait for one
    static void fixNow(double lat, double lng) {
        shadowOf(locations()).simulateLocation(fix(lat, lng));
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        return fix;
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    // an NV21 frame of a grey scene
    static byte[] nothing() {
        byte[] f = new byte[W * H * 3 / 2];
        // 128 is mid grey in Y and no colour in U and V.
        Arrays.fill(f, (byte) 128);
        return f;
    }

    // an NV21 frame with a face in the middle: dark patches of the face's own pattern, and the camera's noise
    static byte[] face(int who) {
        byte[] f = nothing();
        // The pattern is seeded by who, so face(1) always gives the same levels and matches its
        // own template. The noise is unseeded and differs per frame.
        Random pattern = new Random(who), noise = new Random();
        // Cells are 20 px square, 10 across and 12 down. They cover the 200x240 box at x 220..419,
        // y 120..359.
        int[] level = new int[10 * 12];
        for (int i = 0; i < level.length; i++) {
            // Levels run 10..69, and 10..73 with noise: dark against the 128 background.
            level[i] = 10 + pattern.nextInt(60);
        }
        for (int y = 120; y < 360; y++) {
            for (int x = 220; x < 420; x++) {
                // For example, pixel x=245, y=165 falls in cell row 45/20=2, column 25/20=1, so
                // index 21.
                f[y * W + x] = (byte) (level[(y - 120) / 20 * 10 + (x - 220) / 20] + noise.nextInt(5));
            }
        }
        return f;
    }

    // the camera a screen (or its view) opened passes frames to the preview callback while it previews
    static void show(Object owner, byte[] frame, int times) {
        // This reads the private field mCamera of the owner, the screen or its view.
        Camera camera = ReflectionHelpers.getField(owner, "mCamera");
        // Frames are only fed to a camera that is previewing.
        assertTrue("the camera previews", shadowOf(camera).isPreviewing());
        for (int i = 0; i < times; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
        }
    }

    // the capture screen, its surface ready, shown the frames
    static HWFaceRegisterActivity capture(Intent intent, byte[] frame, int times) {
        HWFaceRegisterActivity capture = Screens.open(HWFaceRegisterActivity.class, intent);
        Object view = capture.findViewById(R.id.hanvonfaceAddUserView1);
        ((ReadySurface) Shadow.extract(view)).getFakeSurfaceHolder().emitSurfaceChanged(0, 280, 336);
        show(view, frame, times);
        return capture;
    }

    // a user's face captured (22 frames make five templates) and uploaded, up to the cloud photo
    static void register(final String user, int who) {
        Screens.signIn(user, "123456");
        capture(new Intent(RuntimeEnvironment.getApplication(), HWFaceRegisterActivity.class), face(who), 22);
        // The capture counts as done only once the cloud photo is stored under the user's id.
        Screens.waitUntil("the cloud photo", () -> Store.get().cloudPhotos.containsKey(Store.get().user(user).id));
        Screens.closeFinished();
    }

    // the attendance screen's surface comes up; the camera settles for a second
    static void startCamera(Activity detect) throws InterruptedException {
        surface(detect, true);
        show(detect, nothing(), 1);
        // This is real time, just over the one-second settle.
        Thread.sleep(1100);
    }

    // the attendance screen's preview surface comes up (true) or goes (false)
    static void surface(Activity detect, boolean up) {
        SurfaceView preview = (SurfaceView) detect.findViewById(R.id.surface_view);
        // Each registered callback gets the created or destroyed call with the view's own holder.
        for (SurfaceHolder.Callback c : ((ReadySurface) Shadow.extract(preview)).getFakeSurfaceHolder().getCallbacks()) {
            if (up) {
                c.surfaceCreated(preview.getHolder());
            } else {
                c.surfaceDestroyed(preview.getHolder());
            }
        }
    }
}
