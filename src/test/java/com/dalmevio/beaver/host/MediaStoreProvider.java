package com.dalmevio.beaver.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The device's media store (authority "media") as the system keeps it: a row per photo or video
 * file on the device, found by the app's queries of MediaStore.Images/Video (newest first when
 * sorted by date) or by a row's own URI. Host.media() adds the files a run makes, the scanner a
 * file it is asked about.
 */
public class MediaStoreProvider extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private static String kind(Uri uri) {
		return uri.getPath().contains("/video/") ? "video" : uri.getPath().contains("/images/") ? "images" : "files";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		v.put("_id", rows.size() + 1L);
		v.put("kind", kind(uri));
		rows.add(v);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String last = uri.getLastPathSegment();
		long id = last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
		List<ContentValues> found = new ArrayList<>();
		for (ContentValues v : rows) {
			if (v.getAsString("kind").equals(kind(uri)) && (id < 0 || v.getAsLong("_id") == id)) {
				found.add(v);
			}
		}
		if (sortOrder != null && sortOrder.startsWith(MediaStore.MediaColumns.DATE_MODIFIED)) {
			found.sort(Comparator.comparing((ContentValues v) -> v.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED)).reversed());
		}
		String[] columns = projection != null ? projection : new String[] {"_id", MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED};
		MatrixCursor c = new MatrixCursor(columns);
		for (ContentValues v : found) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = v.get(columns[i]);
			}
			c.addRow(row);
		}
		return c;
	}

	/** The media scanner (MediaStore.scanFile): the file at the path given gets a row, whose URI comes back. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Files.getContentUri("external"), v));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
