/*
 * One file row for the folder list: display text, location, thumbnail, mime type, and checked and
 * deleted flags.
 */
package com.fennedor.downloadmanager;

import android.graphics.Bitmap;
import android.net.Uri;

public class Filedata {
	public String filename;
	public String Size;
	public Uri uri;
	public boolean isChecked = false;
	public boolean isDelete = false;
	public String Duration;
	public Bitmap thumbnail;
	public String mimetype;
}
