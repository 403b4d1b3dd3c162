/*
 * Presents one image, given by a single Uri, through the ImageList interface. getCount reports 1,
 * and lookups by index, identity or Uri resolve only to the UriImage built in the constructor.
 */
package com.taldavio.shoppingguide.camera.media;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.HashMap;

public class BaseImageList implements ImageList {
	@SuppressWarnings("unused")
	private static final String TAG = "BaseImageList";
	private Image image;
	private Uri uri;

	public BaseImageList(ContentResolver cr, Uri uri) {
		this.uri = uri;
		image = new UriImage(this, cr, uri);
	}

	@Override
	public HashMap<String,String> getExtras() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public int indexOf(Image obj) {
		return obj == image ? 0 : -1;
	}

	@Override
	public Image getImage(int i) {
		return i == 0 ? image : null;
	}

	@Override
	public boolean removeImage(Image obj) {
		return false;
	}

	@Override
	public boolean isValidIndex(int i) {
		return i == 0;
	}

	@Override
	public Image findImage(Uri uri) {
		return uri.equals(this.uri) ? image : null;
	}

	@Override
	public void clear() {
		// After clear, getImage(0) and findImage return null, while getCount still reports 1 and
		// isEmpty reports false.
		image = null;
		uri = null;
	}
}
