/*
 * Represents a media-store video as an Image built on BaseImage, identified by its Uri for
 * equality and hashing. Its bitmap is a mini-kind video thumbnail made from the data path. Its
 * micro thumbnail comes from BitmapManager by row id, and its stream from the ContentResolver.
 * Width and height are reported as 0.
 */
package com.taldavio.shoppingguide.camera.media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.taldavio.shoppingguide.camera.BitmapManager;

import java.io.IOException;
import java.io.InputStream;

public class VideoObject extends BaseImage implements
		Image {
	private static final String TAG = "VideoObject";

	protected VideoObject(AbstractImageList ms, ContentResolver cr, long id, int orientation,
			Uri uri, String dataPath, String mimeType, long dateTaken,
			String title) {
		super(ms, cr, id, orientation, uri, dataPath, mimeType, dateTaken, title);
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// Two VideoObjects are equal when their Uris are equal, which agrees with hashCode hashing
		// the Uri's string form.
		if (o != null && o instanceof VideoObject) {
			VideoObject v = (VideoObject) o;
			result = getUri().equals(v.getUri());
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		return getUri().toString().hashCode();
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public Bitmap decodeBitmap(int width, int height, boolean destroy,
			boolean takePrimary) {

		// All four arguments are ignored; the thumbnail is made from dataPath alone, and a null
		// result is returned as is.
		return ThumbnailUtils
				.createVideoThumbnail(dataPath,
						MediaStore.Video.Thumbnails.MINI_KIND);
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public boolean isVideo() {
		return false;
	}

	@Override
	public boolean isPlayable(int supportedVideoMask) {
		return false;
	}

	@Override
	public InputStream getStream() {
		InputStream stream = null;
		try {
			// An IOException, including a missing entry, leaves the stream null.
			stream = contentResolver.openInputStream(getUri());
		} catch (IOException e) {
		}
		return stream;
	}

	@Override
	public Bitmap getThumbnail(boolean wantSquare) {
		int k = 320;
		int j = 196608;
		// wantSquare is not passed on; the two-argument decodeBitmap called here is declared
		// outside this class.
		return decodeBitmap(k, j);
	}

	@Override
	public String toString() {
		return TAG + id;
	}

	@Override
	public Bitmap getMiniThumb() {
		// Any Throwable from the thumbnail lookup, errors included, is logged and yields null.
		Bitmap bitmap = null;
		try {
			long id = this.id;
			bitmap = BitmapManager.instance().getThumbnail(
							contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null,
							true);
		} catch (Throwable th) {
			Log.e(TAG, "miniThumbBitmap got exception", th);
		}
		return bitmap;
	}

}
