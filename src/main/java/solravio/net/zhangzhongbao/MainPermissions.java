/*
 * Permission flow for MainActivity in the PermissionsDispatcher style. Each request method runs
 * the protected action at once when the permissions are held; otherwise it asks the system with a
 * fixed request code. onPermissionsResult maps that code back to the action. Code 2 covers phone
 * state plus storage and leads to readDeviceInfo. Code 3 covers the camera and replays the
 * openCallback saved in the static pendingRequest.
 */
package solravio.net.zhangzhongbao;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainPermissions {
    private static final String[] PHONE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    /**
     * A single slot: a newer camera request overwrites an older one, and any code-3 result clears
     * it whether or not it was granted.
     */
    private static GrantableRequest pendingRequest;

    private MainPermissions() {
    }

    static void requestPhonePermissions(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PHONE_PERMISSIONS)) {
            target.readDeviceInfo();
        } else {
            // Nothing is stored for code 2, because readDeviceInfo needs no arguments to replay.
            ActivityCompat.requestPermissions(target, PHONE_PERMISSIONS, 2);
        }
    }

    static void requestCamera(MainActivity target, int openCallback) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.openCamera(openCallback);
        } else {
            pendingRequest = new CameraPermissionRequest(target, openCallback);
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 3);
        }
    }

    static void onPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // When the target SDK is below 23, the real permission state is checked instead of
                // the grant array, and the method returns early when the permissions are missing.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PHONE_PERMISSIONS)) {
                    return;
                }

                // A denial for code 2 does nothing, so the request simply repeats on the next
                // onResume.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.readDeviceInfo();
                }
                break;
            case 3:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                }

                pendingRequest = null;
                break;
        }
    }

    /**
     * Holds the activity weakly so the static pendingRequest does not keep a destroyed
     * MainActivity alive. If it has been collected, grant and proceed do nothing.
     */
    private static final class CameraPermissionRequest implements GrantableRequest {
        private final WeakReference<MainActivity> weakTarget;

        /**
         * Stores the openCallback value passed to openCamera, not the system request code.
         */
        private final int requestCode;

        private CameraPermissionRequest(MainActivity target, int requestCode) {
            this.weakTarget = new WeakReference<MainActivity>(target);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            // Asks again under code 3, so the result reaches the same switch branch and this
            // request's grant.
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 3);
        }


        @Override
        public void grant() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.openCamera(requestCode);
        }

        @Override
        public void cancel() {

        }
    }
}
