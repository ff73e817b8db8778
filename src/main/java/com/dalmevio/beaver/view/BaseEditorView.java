/*
 * Base for editor widgets that each wrap one EditorElement. Subclasses supply the layout, build
 * their controls in createViewContainer and report their values as name/value pairs. getView
 * inflates the layout, tags it with the element id and sets the required marker and visibility
 * before handing the root to the subclass. setVisiable toggles that same root, so getView must
 * have run first.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.vo.EditorElement;

import org.apache.http.NameValuePair;
import org.holoeverywhere.widget.LinearLayout;

public abstract class BaseEditorView<T extends EditorElement> implements
		EditorViewInterface<T> {

	protected EditorViewInterface.Ibridge mBridge;

	// setbridge
	@Override
	public void setIbridge(Ibridge ibridge) {
		this.mBridge = ibridge;
	}

	public BaseEditorView(Activity context, T element) {
		this.mContext = context;
		this.mElement = element;
	}

	@Override
	public NameValuePair[] getRealResult() {
		// Hidden elements yield null, so their values are left out of the collected result.
		if (mElement.isVisible()) {
			return getResult();
		}
		return null;
	}

	/**
	 * if allow use the current value just over write it;<br>
	 */
	@Override
	public void useCurrentValue(boolean flag) {

	}

	/**
	 * 内容结合体
	 */
	protected T mElement;

	/**
	 * 上下文
	 */
	protected Activity mContext;

	private View rootView;

	@Override
	public final View getView() {

		// A fresh view is inflated on every call and replaces rootView; setVisiable acts on the
		// latest one.
		rootView = LinearLayout.inflate(mContext, getLayoutResource(), null);

		rootView.setTag(getId());

		View required = rootView.findViewById(R.id.required);
		// A star of 0 hides the required marker but keeps its space, -1 removes it from the
		// layout, and any other value shows it.
		if (required != null && mElement.getStar() == 0) {
			required.setVisibility(View.INVISIBLE);
		} else if (required != null && mElement.getStar() == -1) {
			required.setVisibility(View.GONE);
		} else if (required != null) {
			required.setVisibility(View.VISIBLE);
		}

		if (!mElement.isVisible())
			rootView.setVisibility(View.GONE);

		createViewContainer(rootView);

		return rootView;
	}

	@Override
	public void setVisiable(boolean value) {

		rootView.setVisibility(value ? View.VISIBLE : View.GONE);
		mElement.setVisible(value);
		setFocuse(value);

	}

	abstract void setFocuse(boolean focuse);

	@Override
	public String getId() {
		return mElement.getId();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 
	 * TODO设置界面样式资源
	 * 
	 * @return
	 */
	abstract protected int getLayoutResource();

	/**
	 * 
	 * TODO当前控件获取填写的信息 格式为(key,vlaue)
	 * 
	 * @return
	 */
	abstract protected NameValuePair[] getResult();

	/**
	 * 
	 * TODO创建控件容器
	 * 
	 * 
	 */
	abstract protected void createViewContainer(View view);

}
