/*
 * Shows a remote image in an ImageView. DisplayImage first looks in a map of bitmaps keyed by URL.
 * On a miss it sets the launcher icon as a placeholder and starts a thread that runs getBitmap,
 * which reuses or downloads a file in the app cache directory named by the URL's hashCode and
 * decodes it. A decoded bitmap goes into the map and is set on the view through a main-looper
 * Handler, because views may only be touched on the main thread.
 */
package com.example.beecardteacher.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.example.beecardteacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载：内存缓存和文件缓存，后台线程下载，主线程显示
 */
public class ImageLoader {
	/**
	 * Static, so every ImageLoader shares it. Access is synchronized on the map itself, and
	 * entries are only ever added.
	 */
	private static final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		synchronized (memoryCache) {
			if (memoryCache.containsKey(url)) {
				imageView.setImageBitmap(memoryCache.get(url));
				return;
			}
		}
		// 加载完成前和加载失败时显示默认图
		imageView.setImageResource(R.drawable.ic_launcher);
		// A null or empty URL keeps the placeholder and starts no thread.
		if (url == null || url.equals("")) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// A failed download or decode leaves the placeholder in place and caches nothing.
				if (bitmap == null) {
					return;
				}
				synchronized (memoryCache) {
					memoryCache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	/**
	 * 先读文件缓存，没有再下载到文件缓存
	 */
	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Removes a partly written file, so the next call downloads again instead of decoding
			// a truncated one.
			file.delete();
			return null;
		}
	}
}
