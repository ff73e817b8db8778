package com.dalmevio.beaver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ImageEntity;
import com.dalmevio.beaver.fragment.ImageFragment;
import com.dalmevio.beaver.util.IsNullOrEmpty;

import java.util.ArrayList;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

/**
 * Full-screen viewer of pictures ("date": the ImageEntity list, "position": the first one shown,
 * "title"). Each page shows the original picture; a tap on it closes the viewer.
 */
public class ImagePagerActivity extends Activity implements ImageFragment.OnImageClickListener {
	private ArrayList<ImageEntity> images;
	private TextView pageText;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		images = (ArrayList<ImageEntity>) getIntent().getSerializableExtra("date");
		if (images == null) {
			images = new ArrayList<ImageEntity>();
		}
		pageText = (TextView) findViewById(R.id.image_pager_page);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager_pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				ImageEntity image = images.get(position);
				String url = IsNullOrEmpty.isEmpty(image.getOriginal()) ? image.getImage() : image.getOriginal();
				ImageFragment page = ImageFragment.newInstance(url, url, position);
				page.setClickListener(ImagePagerActivity.this);
				return page;
			}

			@Override
			public int getCount() {
				return images.size();
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		int position = Math.min(getIntent().getIntExtra("position", 0), Math.max(images.size() - 1, 0));
		pager.setCurrentItem(position);
		showPage(position);
	}

	private void showPage(int position) {
		pageText.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
	}

	@Override
	public void onClickListener(int position) {
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
