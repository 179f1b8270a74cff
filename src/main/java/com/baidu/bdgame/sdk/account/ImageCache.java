/*
 * A two-level bitmap cache keyed by a file name made from the URL: a map of weak references in
 * memory, and a directory of compressed files. A read checks memory first, then may decode the
 * file, rotate it and store the result back in memory. A write stores in memory at once and saves
 * to disk on a shared executor. The directory is a subfolder of external storage when it is
 * mounted, otherwise the app cache directory. Disk reads and writes are skipped when that
 * directory does not exist after creation.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class ImageCache {

	/**
	 * True only if the directory exists after mkdirs; cacheDirPath is set only in that case.
	 */
	private boolean diskEnabled = false;

	private static final String CACHE_SUBDIR = "/web_image_cache/";
	private static final int LARGE_FILE_SIZE = 20 * 1024;
	private File cacheDir;
	private String cacheDirPath;
	private int cacheSize;
	/**
	 * Keys are toFileName values. Weak references let bitmaps be collected, and getMemory drops
	 * any entry whose bitmap is gone.
	 */
	private ConcurrentHashMap<String, Reference<Bitmap>> memoryCache = new ConcurrentHashMap<String, Reference<Bitmap>>();
	private ExecutorService executor;

	public ImageCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File externalStorageDirectory = Environment.getExternalStorageDirectory();
			cacheDir = new File(externalStorageDirectory, "com.baidu.plaformsdk" + CACHE_SUBDIR);
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// The result of mkdirs is not used; checking exists covers both a new and an already
		// present directory.
		diskEnabled = cacheDir.exists();
		if (diskEnabled) {
			cacheDirPath = cacheDir.getAbsolutePath();
		}

		executor = ThreadPools.getExecutor();

		setUp(context);

		// 40 when the screen is near 320x480 in either orientation, otherwise 80.
		cacheSize = isSmallScreen(context) ? 40 : 80;
	}

	private static boolean isSmallScreen(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// isNear accepts values within 20 either way, inclusive. Example: a 335x470 display is
		// near 320x480 and counts as small, but 800x480 does not.
		return (isNear(height, 320) && isNear(width, 480)) || (isNear(height, 480) && isNear(width, 320));
	}

	private static boolean isNear(int origin, int target) {
		int less = target - 20, greater = target + 20;
		return origin >= less && origin <= greater;
	}

	private void setUp(Context context) {
	}

	public Bitmap getBitmap(String url, int rotation) {
		return getBitmap(url, true, rotation);
	}

	/**
	 * A memory hit is returned as stored, with no rotation. On a miss with loadFromDisk, the file
	 * is decoded, rotated and cached. An OutOfMemoryError clears the memory map and requests GC,
	 * leaving result null. Since memory is keyed by URL only, later hits return the rotated bitmap
	 * whatever rotation is passed.
	 */
	public Bitmap getBitmap(String url, boolean loadFromDisk, int rotation) {
		Bitmap result = getMemory(url);

		if (loadFromDisk && result == null) {
			try {
				result = loadFromDisk(url);
			} catch (OutOfMemoryError e) {
				trimMemory();
				System.gc();
			}
			result = rotate(result, rotation);
			if (result != null) {
				putMemory(url, result);
			}
		}
		return result;
	}

	/**
	 * Memory is updated at once; the disk copy is written later on the executor.
	 */
	public void putBitmap(String url, Bitmap bitmap) {
		putMemory(url, bitmap);
		saveToDisk(url, bitmap);
	}

	/**
	 * Uses the same key for the map entry and the file; a null url returns early instead of
	 * reaching toFileName's exception.
	 */
	public void removeBitmap(String url) {
		if (url == null) {
			return;
		}
		memoryCache.remove(toFileName(url));

		File file = new File(cacheDir, toFileName(url));
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Deletes only plain files; subdirectories and the directory itself stay.
	 */
	public void clear() {
		memoryCache.clear();

		if (cacheDir.exists() && cacheDir.isDirectory()) {
			File[] files = cacheDir.listFiles();
			if (files != null) {
				for (File child : files) {
					if (child.exists() && child.isFile()) {
						child.delete();
					}
				}
			}
		}
	}

	private void putMemory(final String url, final Bitmap bitmap) {
		memoryCache.put(toFileName(url), new WeakReference<Bitmap>(bitmap));
	}

	/**
	 * Skips the write if the bitmap was recycled before the task runs, or if the disk is disabled.
	 * URLs ending in ".jpg" are saved as JPEG at quality 100, and any other URL, even ".jpeg", as
	 * PNG. Errors are printed, and the stream is flushed and closed in finally.
	 */
	private void saveToDisk(final String url, final Bitmap bitmap) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (bitmap.isRecycled()) {
					return;
				}
				if (!diskEnabled) {
					return;
				}

				BufferedOutputStream writer = null;
				try {
					writer = new BufferedOutputStream(new FileOutputStream(new File(cacheDirPath, toFileName(url))),
							2 * 1024);
					if (url.endsWith(".jpg")) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, writer);
					} else {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, writer);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (writer != null) {
						try {
							writer.flush();
							writer.close();
						} catch (IOException e) {
						}
					}
				}
			}
		});
	}

	private Bitmap getMemory(String url) {

		String fileName = toFileName(url);
		Reference<Bitmap> bitmapRef = memoryCache.get(fileName);
		Bitmap bitmap = null;
		if (bitmapRef != null) {
			bitmap = bitmapRef.get();
			if (bitmap == null) {
				memoryCache.remove(fileName);
			}
		}
		return bitmap;
	}

	/**
	 * Returns null when the disk is disabled, the file is absent or it cannot be decoded. Files
	 * larger than 20480 bytes wait 100 ms before decoding.
	 */
	private Bitmap loadFromDisk(String url) {
		Bitmap bmp = null;
		if (diskEnabled) {
			String path = filePath(url);
			File file = new File(path);
			if (file.exists()) {
				if (file.length() > LARGE_FILE_SIZE) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				bmp = BitmapFactory.decodeFile(path);
			}
		}
		return bmp;
	}

	private String filePath(String url) {
		return (cacheDirPath + "/" + toFileName(url));
	}

	private String toFileName(String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		} else {
			url = url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
			return url;
		}
	}

	/**
	 * Returns the input when it is null, degree is 0, the image is square, or the image is wider
	 * with degree 2 or taller with degree 1. Otherwise it rotates 90 degrees and recycles the
	 * input. Example: 200x100 with degree 1 returns a new 100x200 bitmap, and the old one can no
	 * longer be drawn. If the copy runs out of memory, the result is null.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}

		int width = bitmap.getWidth(), height = bitmap.getHeight();
		if (width == height || (width > height && degree == 2) || (width < height && degree == 1)) {
			return bitmap;
		}

		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.setRotate(90);
		Bitmap ret = null;
		try {
			ret = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		} catch (OutOfMemoryError e) {
		}
		bitmap.recycle();
		return ret;
	}

	/**
	 * Runs on the executor: the memory entry is removed and its bitmap recycled if still alive,
	 * while the disk file is kept.
	 */
	public void removeAsync(final String key) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				recycleMemory(key);
			}
		});
	}

	private void recycleMemory(String url) {

		String fileName = toFileName(url);
		Reference<Bitmap> bitmapRef = memoryCache.remove(fileName);
		if (bitmapRef != null) {
			Bitmap bitmap = bitmapRef.get();
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * Empties the memory map and sets cacheSize to the old entry count minus one; for example, 10
	 * entries give 9.
	 */
	public void trimMemory() {
		cacheSize = memoryCache.size() - 1;
		memoryCache.clear();
	}
}
