// Stands in for the SwipeListView library's listener (com.fortysevendeg.swipelistview), not served.
package com.fortysevendeg.swipelistview;

public interface SwipeListViewListener {
	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	void onListChanged();

	void onMove(int position, float x);

	void onStartOpen(int position, int action, boolean right);

	void onStartClose(int position, boolean right);

	void onClickFrontView(int position);

	void onClickBackView(int position);

	void onDismiss(int[] reverseSortedPositions);

	int onChangeSwipeMode(int position);

	void onChoiceChanged(int position, boolean selected);

	void onChoiceStarted();

	void onChoiceEnded();

	void onFirstListItem();

	void onLastListItem();
}
