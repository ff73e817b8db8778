package com.dalmevio.beaver.module;

/**
 * The view side of an upload of a T.
 */
public interface ViewProgressInterface<T> extends ProgressInterface {

	/** Binds the view to the entity. */
	void initView(T t);

	void init();

	void finish();

	void finishUp();

	void cancel();

	void error();
}
