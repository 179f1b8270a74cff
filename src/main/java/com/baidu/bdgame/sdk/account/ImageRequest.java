/*
 * Gets a bitmap for one URL through a single static ImageCache shared by all instances. When the
 * cache misses and a remote fetch is allowed, it downloads the image instead. The cache is created
 * on the first getBitmap(Context, boolean) call, and getCachedBitmap returns null until then.
 * Downloads use the system default proxy when one is set and are decoded through
 * SkippingInputStream.
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;

public class ImageRequest implements ImageSource {

	private static final int CONNECT_TIMEOUT_MS = 5000;
	private static final int READ_TIMEOUT_MS = 10000;

	/**
	 * Shared by every ImageRequest and created by the first getBitmap call with a Context.
	 */
	private static ImageCache sCache;
	private String url;
	private int rotation;
	private boolean forceNetwork = false;

	public ImageRequest(String url) {
		this.url = url;
		this.rotation = 0;
	}

	public ImageRequest(String url, boolean forceNetwork) {
		this.url = url;
		this.forceNetwork = forceNetwork;
		this.rotation = 0;
	}

	/**
	 * Checks memory only and never reads disk or network.
	 */
	public static Bitmap getCachedBitmap(String url, int rotation) {
		return sCache == null ? null : sCache.getBitmap(url, false, rotation);
	}

	@Override
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		return getBitmap(context, true);
	}

	/**
	 * With fetchRemote the cache also reads disk, and a miss then triggers a download, rotation
	 * and putBitmap, which stores in memory and on disk. Without fetchRemote only memory is
	 * checked. A null url returns null.
	 */
	@Override
	public Bitmap getBitmap(Context context, boolean fetchRemote) {
		if (sCache == null) {
			sCache = new ImageCache(context);
		}

		Bitmap result = null;
		if (url != null) {
			result = sCache.getBitmap(url, fetchRemote, rotation);
			if (fetchRemote && result == null) {
				result = ImageCache.rotate(downloadBitmap(url), rotation);
				if (result != null) {
					sCache.putBitmap(url, result);
				}
			}
		}
		return result;
	}

	private boolean isNetworkAllowed() {
		return true;
	}

	/**
	 * Returns null on any exception, on an interrupted thread, or on data that cannot be decoded.
	 * The proxy is used only when a host is set and the port is not -1. The connect timeout is 3 ×
	 * 5000 = 15000 ms and the read timeout is 10000 ms.
	 */
	private Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		InputStream in = null;
		// fetch image from the network if network is allowed
		if (forceNetwork || isNetworkAllowed()) {
			try {
				URLConnection conn = null;
				
				String proxyHost = android.net.Proxy.getDefaultHost();
		        int proxyPort = android.net.Proxy.getDefaultPort();
		        if(proxyHost != null && proxyPort != -1){
		        	java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
		        	conn = new URL(url).openConnection(proxy);
		        } else {
		        	conn = new URL(url).openConnection();
		        }
		        conn.setConnectTimeout(3 * CONNECT_TIMEOUT_MS);
				conn.setReadTimeout(READ_TIMEOUT_MS);

				// bail out if the current thread has been interrupted
				if (Thread.interrupted()) {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return null;
				}
				in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(new SkippingInputStream(in));
			} catch (Exception e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * Drops the memory entry and recycles its bitmap on the executor; the disk file stays, so a
	 * later fetch can read it back.
	 */
	public void evict() {
		sCache.removeAsync(url);
	}

	static class SkippingInputStream extends FilterInputStream {
		public SkippingInputStream(InputStream in) {
			super(in);
		}

		/**
		 * Loops until n bytes are skipped. When the wrapped stream skips 0, one byte is read to
		 * make progress, and only end of stream stops short. Example: for n=100, a skip of 40
		 * followed by a skip of 0 reads one byte, making 41, and the loop goes on.
		 */
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int by = read();
					if (by < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}

	}
}
