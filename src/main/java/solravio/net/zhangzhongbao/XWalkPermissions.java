/*
 * Permission flow for XWalkMainActivity's phone-state and storage group under request code 4, with
 * a rationale step. When the permissions are missing and the system says a rationale should be
 * shown, the activity gets an XWalkPermissionRequest and chooses whether to proceed or cancel.
 * Results lead to readPhoneState on grant, onPermissionNeverAskAgain when denied with no rationale
 * flag, and onPhonePermissionDenied otherwise.
 */
package solravio.net.zhangzhongbao;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class XWalkPermissions {

    private static final String[] PHONE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private XWalkPermissions() {
    }

    static void requestPhoneAndStorage(XWalkMainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PHONE_PERMISSIONS)) {
            target.readPhoneState();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PHONE_PERMISSIONS)) {
            target.showPermissionRationale(new XWalkPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PHONE_PERMISSIONS, 4);
        }
    }

    static void onPhoneAndStorageResult(XWalkMainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 4:
                // When the target SDK is below 23, the actual permission state decides, and
                // missing permissions count as a plain denial.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PHONE_PERMISSIONS)) {
                    target.onPhonePermissionDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.readPhoneState();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PHONE_PERMISSIONS)) {
                    target.onPermissionNeverAskAgain();
                } else {
                    target.onPhonePermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending rationale does not keep a destroyed screen alive.
     * Both actions do nothing once it is collected.
     */
    private static final class XWalkPermissionRequest implements PermissionRequest {
        private final WeakReference<XWalkMainActivity> weakTarget;

        private XWalkPermissionRequest(XWalkMainActivity target) {
            this.weakTarget = new WeakReference<XWalkMainActivity>(target);
        }

        @Override
        public void proceed() {
            XWalkMainActivity target = weakTarget.get();
            if (target == null) return;
            // Uses code 4, so the answer returns through onPhoneAndStorageResult.
            ActivityCompat.requestPermissions(target, PHONE_PERMISSIONS, 4);
        }


        @Override
        public void cancel() {
            XWalkMainActivity target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale is treated the same as denying the permission.
            target.onPhonePermissionDenied();
        }

    }
}
