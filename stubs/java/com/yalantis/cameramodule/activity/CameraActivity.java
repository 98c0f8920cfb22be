/* Stand-in for the Yalantis camera module's CameraActivity (a device, served by no registry): it
 * takes no picture; it writes one plain frame as a JPEG file under the app's pictures folder and
 * returns its path as the extra "path". */
package com.yalantis.cameramodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class CameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
					"camera_" + System.currentTimeMillis() + ".jpg");
			file.getParentFile().mkdirs();
			Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.GRAY);
			FileOutputStream out = new FileOutputStream(file);
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
