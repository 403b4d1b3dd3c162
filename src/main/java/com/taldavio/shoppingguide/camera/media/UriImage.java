/*
 * Reads one image from a Uri, opening the path directly for the "file" scheme and going through
 * the ContentResolver for any other scheme. The stream and descriptor openers return null on
 * FileNotFoundException instead of throwing. decodeBitmap hands the descriptor to ImageUtils, and
 * the MIME type, width and height getters each reopen the source for a bounds-only decode.
 * Rotation and size are reported as 0, and the image reports itself local and not a video.
 */
package com.taldavio.shoppingguide.camera.media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.taldavio.shoppingguide.camera.BitmapManager;
import com.taldavio.shoppingguide.camera.ImageUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class UriImage implements Image {
	private static final String TAG = "UriImage";
	private final Uri uri;
	private final ContentResolver resolver;
	private final ImageList imageList;

	UriImage(ImageList imageList, ContentResolver resolver, Uri uri) {
		this.imageList = imageList;
		this.resolver = resolver;
		this.uri = uri;
	}

	@Override
	public int getRotation() {
		return 0;
	}

	@Override
	public String getPath() {
		return this.uri.getPath();
	}

	/**
	 * Returns null when the file or content cannot be found, so getStream callers must check for
	 * null.
	 */
	private InputStream openStream() {
		InputStream stream = null;
		try {
			stream = uri.getScheme().equals("file") ? new FileInputStream(uri
					.getPath()) : resolver.openInputStream(uri);
		} catch (FileNotFoundException e) {
		}
		return stream;
	}

	/**
	 * Both branches open read-only ("r" for the resolver). On FileNotFoundException the null
	 * descriptor is passed on as is to ImageUtils.decodeBitmap.
	 */
	private ParcelFileDescriptor openDescriptor() {
		ParcelFileDescriptor descriptor = null;
		try {
			if (uri.getScheme().equals("file")) {
				String path = uri.getPath();
				descriptor = ParcelFileDescriptor.open(new File(path),
						ParcelFileDescriptor.MODE_READ_ONLY);
			} else {
				descriptor = resolver.openFileDescriptor(uri, "r");
			}
		} catch (FileNotFoundException e) {

		}
		return descriptor;
	}

	@Override
	public Bitmap decodeBitmap(int desiredWidth, int desiredHeight) {
		// Defaults to a square result without cropping.
		return decodeBitmap(desiredWidth, desiredHeight, true, false);
	}

	public Bitmap decodeBitmap(int desiredWidth, int desiredHeight,
			boolean isSquare) {
		return decodeBitmap(desiredWidth, desiredHeight, isSquare, false);
	}

	@Override
	public Bitmap decodeBitmap(int width, int height, boolean wantSquare,
			boolean wantCrop) {
		// Any exception from opening or decoding is logged and becomes a null bitmap.
		Bitmap bitmap = null;
		try {
			ParcelFileDescriptor forDescriptor = openDescriptor();
			bitmap = ImageUtils.decodeBitmap(width, height, forDescriptor, wantCrop);
		} catch (Exception e) {
			Log.e(TAG, "got exception decoding bitmap ", e);
		}
		return bitmap;
	}

	@Override
	public Uri getUri() {
		return this.uri;
	}

	@Override
	public InputStream getStream() {
		return openStream();
	}

	@Override
	public Bitmap getMiniThumb() {
		return getThumbnail(true);
	}

	@Override
	public String getUriString() {
		return this.uri.toString();
	}

	@Override
	public Bitmap getThumbnail(boolean wantSquare) {
		// The fixed values 320 and 196608 go in as the width and height arguments. wantSquare is
		// forwarded through the three-argument overload, which sets wantCrop to false.
		int k = 320;
		int j = 196608;
		return decodeBitmap(k, j, wantSquare);
	}

	/**
	 * inJustDecodeBounds decodes only the header, so outWidth, outHeight and outMimeType are
	 * filled without allocating pixels. The descriptor is closed in finally even if decoding
	 * throws, and null is returned when it cannot be opened.
	 */
	private BitmapFactory.Options readOptions() {
		ParcelFileDescriptor descriptor = openDescriptor();
		BitmapFactory.Options options = null;
		if (descriptor == null)
			return options;
		try {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
			BitmapManager.instance().decodeFileDescriptor(fileDescriptor, options);
		} finally {
			ImageUtils.closeSilently(descriptor);
		}
		return options;
	}

	@Override
	public String getMimeType() {
		// Each call opens the source again. An unreadable source yields an empty string rather
		// than null.
		BitmapFactory.Options options = readOptions();
		String type = "";
		if (options != null && options.outMimeType != null)
			type = options.outMimeType;
		return type;
	}

	@Override
	public int getHeight() {
		// Yields 0 when the descriptor cannot be opened. Getting both dimensions through getWidth
		// and getHeight reads the header twice.
		BitmapFactory.Options opts = readOptions();
		int height = 0;
		if (opts != null)
			height = opts.outHeight;
		return height;
	}

	@Override
	public int getWidth() {
		BitmapFactory.Options options = readOptions();
		int width = 0;
		if (options != null)
			width = options.outWidth;
		return width;
	}

	@Override
	public ImageList getParentList() {
		return this.imageList;
	}

	@Override
	public long getSize() {
		return 0L;
	}

	@Override
	public boolean isLocal() {
		return true;
	}

	@Override
	public boolean isVideo() {
		return false;
	}

	@Override
	public boolean isPlayable(int supportedVideoMask) {
		return false;
	}

}
