package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.SplashAdapter;

import org.holoeverywhere.app.Activity;

/**
 * First-run guide: the five Splash pages in a pager. The guide ends with the last page's button or
 * a swipe past the last page, and leads to the log-in.
 */
public class SplashActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final int[] CONTENT = { R.drawable.splash_guide, R.drawable.splash_guide, R.drawable.splash_3_1,
			R.drawable.splash_4, R.drawable.splash_guide };
	private ViewPager pager;
	private Button btnNext;
	/** The guide page (1 to 5) whose view was made last; 5 once the last page exists. */
	private int position;
	private boolean dragOnLast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getSupportActionBar().hide();
		pager = (ViewPager) findViewById(R.id.splash_pager);
		pager.setAdapter(new SplashAdapter(getSupportFragmentManager(), CONTENT));
		pager.addOnPageChangeListener(this);
		btnNext = (Button) findViewById(R.id.splash_next);
		btnNext.setOnClickListener(this);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (pager.getCurrentItem() < CONTENT.length - 1) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		} else {
			enter();
		}
	}

	private void enter() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onPageSelected(int index) {
		btnNext.setText(index == CONTENT.length - 1 ? R.string.splash_start : R.string.splash_next);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		boolean onLast = pager.getCurrentItem() == CONTENT.length - 1 && position == CONTENT.length;
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			dragOnLast = onLast;
		} else if (state == ViewPager.SCROLL_STATE_IDLE && dragOnLast && onLast) {
			enter();
		}
	}

	@Override
	public void onPageScrolled(int index, float offset, int offsetPixels) {
		// a drag back towards the previous page is no swipe past the end
		if (index < CONTENT.length - 1) {
			dragOnLast = false;
		}
	}
}
