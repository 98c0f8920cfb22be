/*
 * Runs a photo upload only after the camera permission is held. requestCameraPermission calls
 * takePhoto at once when the permission is already granted. Otherwise it stores a pending request
 * holding the activity and upload type, then either shows the activity's rationale or asks the
 * system with request code 1. onCameraPermissionResult handles the answer for that code: a grant
 * replays the stored request, which calls takePhoto with the saved upload type, and a refusal
 * reports either a denial or never-ask-again. The static pendingRequest links the two calls.
 */
package solravio.net.zhangzhongbao.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

final class CameraPermissionHelper {

	private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
	/**
	 * Only one request is kept at a time, so a second request made before the result arrives
	 * replaces the first and its upload type.
	 */
	private static permissions.dispatcher.GrantableRequest pendingRequest;

	static void requestCameraPermission(SelectUploadTypeActivity target, int uploadType) {

		if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, cameraPermissions)) {
			target.takePhoto(uploadType);
		} else {
			pendingRequest = new CameraPermissionRequest(target, uploadType);

			if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {
				target.showCameraRationale(pendingRequest);
			} else {
				// Request code 1 must match the check in onCameraPermissionResult, or the result
				// is ignored.
				ActivityCompat.requestPermissions(target, cameraPermissions, 1);
			}
		}
	}

	static void onCameraPermissionResult(SelectUploadTypeActivity target, int requestCode, int[] grantResults) {

		if (requestCode == 1) {
			// For apps targeting below Android M, the real permission state is checked instead of
			// grantResults. If the permission is missing, this returns before pendingRequest is
			// cleared.
			if (permissions.dispatcher.PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !permissions.dispatcher
					.PermissionUtils.hasSelfPermissions(target, cameraPermissions)) {
				target.onCameraPermissionDenied();
				return;
			}

			if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
				if (pendingRequest != null) {
					pendingRequest.grant();
				}
			} else {
				// After a refusal, no rationale being offered means the user chose
				// never-ask-again.
				if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {
					target.onCameraNeverAskAgain();
				} else {
					target.onCameraPermissionDenied();
				}
			}

			// Cleared after every handled answer, so a later result cannot run takePhoto again.
			pendingRequest = null;
		}

	}

	private static final class CameraPermissionRequest implements permissions.dispatcher.GrantableRequest {

		/**
		 * A weak reference lets the statically held request avoid keeping a finished activity
		 * alive, and each callback below does nothing once it has been collected.
		 */
		private final WeakReference<SelectUploadTypeActivity> activityRef;

		private final int uploadType;

		private CameraPermissionRequest(SelectUploadTypeActivity target, int uploadType) {

			this.activityRef = new WeakReference<>(target);
			this.uploadType = uploadType;
		}

		@Override
		public void proceed() {

			SelectUploadTypeActivity target = activityRef.get();
			if (target == null) {
				return;
			}
			// Called from the rationale UI to make the real system request, with the same code 1.
			ActivityCompat.requestPermissions(target, cameraPermissions, 1);
		}

		@Override
		public void grant() {

			SelectUploadTypeActivity target = activityRef.get();
			if (target == null) {
				return;
			}
			target.takePhoto(this.uploadType);
		}

		@Override
		public void cancel() {

			SelectUploadTypeActivity target = activityRef.get();
			if (target == null) {
				return;
			}
			target.onCameraPermissionDenied();
		}

	}
}
