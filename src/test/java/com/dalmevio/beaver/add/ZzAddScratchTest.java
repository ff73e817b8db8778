package com.dalmevio.beaver.add;

import android.database.Cursor;
import android.provider.MediaStore;

import com.dalmevio.beaver.host.AppTest;
import com.dalmevio.beaver.entity.AlbumHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ZzAddScratchTest extends AppTest {
	@Test
	public void scratch() {
		host.media("a.png");
		host.media("b.jpg");
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		System.out.println("cursor " + c + " " + (c == null ? -1 : c.getCount()));
		System.out.println("buckets " + AlbumHelper.getHelper().getImagesBucketList(true, null));
	}
}
