/*
 * Checks and requests the camera permission and both location permissions for HWFaceMainAct, then
 * routes the outcome to it. If all three are already held it calls
 * requestCameraAndLocationPermission at once; otherwise it asks the system with request code 1.
 * The activity's forwarded result then leads to the same method on a full grant, or to one of two
 * denial callbacks.
 */
package com.gardanex.faceAttendClient.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class HWFaceMainActPermissionsDispatcher {
	private static final int REQUEST_REQUESTCAMERAANDLOCATIONPERMISSION = 1;
	private static final String[] PERMISSION_REQUESTCAMERAANDLOCATIONPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

	private HWFaceMainActPermissionsDispatcher() {
	}

	static void requestCameraAndLocationPermissionWithPermissionCheck(HWFaceMainAct target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAANDLOCATIONPERMISSION)) {
			target.requestCameraAndLocationPermission();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAANDLOCATIONPERMISSION, REQUEST_REQUESTCAMERAANDLOCATIONPERMISSION);
		}
	}

	static void onRequestPermissionsResult(HWFaceMainAct target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_REQUESTCAMERAANDLOCATIONPERMISSION:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.requestCameraAndLocationPermission(   );
				} else {
					// After a denial, a false rationale result means the user chose not to be
					// asked again.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAANDLOCATIONPERMISSION)) {
						target.onNeverAskAgain();
					} else {
						target.onPermissionDenied();
					}
				}
				break;
			default:
				break;
		}
	}
}
