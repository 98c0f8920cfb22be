/* Stand-in for afinal's FinalBitmap (afinal is served by no registry): loads a file or URL image
 * off the main thread, scaled down to the configured size, into an ImageView, with a memory cache. */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private final Map<String, Bitmap> memoryCache = new ConcurrentHashMap<String, Bitmap>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private ExecutorService workers = Executors.newFixedThreadPool(3);
	private int loadingImage;
	private int maxWidth = 1000;
	private int maxHeight = 1000;
	private volatile boolean exitTasksEarly;

	/**
	 * Each call builds a new loader with its own cache and threads, whereas afinal returns one
	 * shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configBitmapLoadThreadSize(int size) {
		workers.shutdown();
		workers = Executors.newFixedThreadPool(size);
	}

	public void configBitmapMaxWidth(int width) {
		maxWidth = width;
	}

	public void configBitmapMaxHeight(int height) {
		maxHeight = height;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void display(final ImageView imageView, final String uri) {
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		imageView.setTag(uri);
		workers.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = exitTasksEarly ? null : decode(uri);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(uri, bitmap);
				main.post(new Runnable() {
					public void run() {
						if (!exitTasksEarly && uri.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(uri, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
					|| options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decode(uri, options);
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap decode(String uri, BitmapFactory.Options options) throws Exception {
		if (!uri.startsWith("http")) {
			return BitmapFactory.decodeFile(uri, options);
		}
		InputStream in = new URL(uri).openStream();
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	public void clearMemoryCache() {
		memoryCache.clear();
	}

	/**
	 * Only memory is cleared in this stub; afinal's clearCache also empties its disk cache, which
	 * the stub does not keep.
	 */
	public void clearCache() {
		memoryCache.clear();
	}

	public void closeCache() {
		workers.shutdown();
	}
}
