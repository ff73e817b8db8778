package com.dalmevio.beaver.module;

/**
 * A list row showing an upload. Rows are recycled, so the row is redrawn from the entity's state
 * rather than from single progress calls.
 */
public interface ListViewItemProgress<T> extends ViewProgressInterface<T> {

	/** The entity changed; the row should be redrawn. */
	void notifyChange(T t);

	/** Redraws the row from the entity's state. */
	void dispathChangeView(T t);
}
