/*
 * Lets DownUpdate start its download only once both external-storage permissions are held. If they
 * are already granted, the download starts at once. Otherwise the activity either shows a
 * rationale backed by a request object or asks the system directly with request code 0.
 * onStoragePermissionResult handles that code and calls startDownload directly on a grant, so no
 * pending state is kept between the calls.
 */
package solravio.net.zhangzhongbao.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

final class UpdatePermissionHelper {

	private static final String[] storagePermissions = new String[]{
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

	static void requestStoragePermission(DownUpdate target) {

		if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
			target.startDownload();
		} else if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
			target.showStorageRationale(new UpdatePermissionRequest(target));
		} else {
			// Request code 0 must match the check in onStoragePermissionResult.
			ActivityCompat.requestPermissions(target, storagePermissions, 0);
		}
	}

	static void onStoragePermissionResult(DownUpdate target, int requestCode, int[] grantResults) {

		if (requestCode == 0) {
			// For apps targeting below Android M, the actual permission state decides instead of
			// grantResults.
			if (permissions.dispatcher.PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !permissions.dispatcher
					.PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
				target.onStoragePermissionDenied();
				return;
			}

			// verifyPermissions passes only when every requested permission was granted. Granting
			// just one of the two still counts as a denial.
			if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
				target.startDownload();
			} else {
				// After a refusal, no rationale being offered means the user chose
				// never-ask-again.
				if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
					target.onStorageNeverAskAgain();
				} else {
					target.onStoragePermissionDenied();
				}
			}

		}

	}

	/**
	 * Offers only proceed and cancel. The grant path runs through onStoragePermissionResult
	 * instead.
	 */
	private static final class UpdatePermissionRequest implements permissions.dispatcher.PermissionRequest {

		/**
		 * A weak reference avoids keeping a finished DownUpdate alive, and both callbacks silently
		 * do nothing once it is gone.
		 */
		private final WeakReference<DownUpdate> updateRef;

		private UpdatePermissionRequest(DownUpdate target) {

			this.updateRef = new WeakReference<>(target);
		}

		@Override
		public void proceed() {

			DownUpdate target = updateRef.get();
			if (target == null) {
				return;
			}
			ActivityCompat.requestPermissions(target, storagePermissions, 0);
		}

		@Override
		public void cancel() {

			DownUpdate target = updateRef.get();
			if (target == null) {
				return;
			}
			target.onStoragePermissionDenied();
		}

	}
}
