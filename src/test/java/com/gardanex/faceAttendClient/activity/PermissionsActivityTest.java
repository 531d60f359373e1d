/*
 * Hands the permissions screen one permission through its intent extra and checks that it asks the
 * system for exactly that one. It then answers with a denial and expects the screen to finish with
 * the denied result code.
 */
package com.gardanex.faceAttendClient.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    // what HWFaceMainAct.checkPermission hands it: the permissions to ask for; the answer goes back as the result
    @Test
    public void asksForTheHandedPermissionsAndReturnsTheAnswer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionsActivity.class);
        intent.putStringArrayListExtra("me.chunyu.clwang.permission.extra_permission",
                new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA)));
        PermissionsActivity screen = Screens.open(PermissionsActivity.class, intent);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // The request code and permissions the screen sent are fed straight back to its callback,
        // as if the user refused.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial ends the screen rather than asking again.
        assertTrue(screen.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(screen).getResultCode());
    }
}
