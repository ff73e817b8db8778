/*
 * Draws 27 index entries in equal rows and turns a touch's y position into one row, which drives
 * the letter preview and the list scroll. Either attached view may be absent; without a
 * SectionIndexer adapter a touch only updates the preview.
 */
package com.dalmevio.beaver.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Vertical letter index beside a list. Touching a letter shows it in the text view and scrolls
 * the list to the position that the list adapter's SectionIndexer gives for the letter's code;
 * the first entry ('!', drawn as an arrow) is the top of the list.
 */
public class NewChatSideBar extends View {
	private static final char[] LETTERS = "!ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView mListView;
	private TextView mTextView;

	public NewChatSideBar(Context context) {
		super(context);
		init();
	}

	public NewChatSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewChatSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	private static String label(char letter) {
		return letter == '!' ? "\u2191" : String.valueOf(letter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Maps y to a row proportionally, e.g. height 540 and y 100 give 100*27/540 = 5, the entry
		// 'E'; max(...,1) avoids dividing by zero before layout.
		int index = (int) (event.getY() * LETTERS.length / Math.max(getHeight(), 1));
		// Clamps because a drag may move above or below the view, giving a negative or too large
		// index.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			if (mTextView != null) {
				mTextView.setText(label(LETTERS[index]));
				mTextView.setVisibility(View.VISIBLE);
			}
			SectionIndexer indexer = getIndexer();
			if (indexer != null) {
				// The char widens to its code, so 'A' asks for section 65 and '!' for 33; -1 means
				// the indexer has no position for it.
				int position = indexer.getPositionForSection(LETTERS[index]);
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		} else if (mTextView != null) {
			mTextView.setVisibility(View.INVISIBLE);
		}
		// Returning true claims the gesture so MOVE events keep arriving.
		return true;
	}

	private SectionIndexer getIndexer() {
		if (mListView == null) {
			return null;
		}
		ListAdapter adapter = mListView.getAdapter();
		// A ListView with headers or footers wraps its adapter, so the indexer is the wrapped one.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) LETTERS.length;
		// Text fits both the row height and the view width, e.g. 20 px rows in a 30 px wide bar
		// give min(14, 24) = 14 px.
		mPaint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(label(LETTERS[i]), getWidth() / 2f, itemHeight * (i + 0.8f), mPaint);
		}
	}
}
