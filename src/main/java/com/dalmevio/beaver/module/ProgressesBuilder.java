package com.dalmevio.beaver.module;

import android.os.Handler;
import android.view.View;

import com.dalmevio.beaver.R;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

import org.apache.http.NameValuePair;

/**
 * project project.use builder reference view with request. When request, notify
 * view update.It's easy to use,don't need lots of your code.Just need create
 * instance and bind a view,can be reference EntityProgressInterface and
 * ViewProgressInterface.
 * 
 * @param <T>
 *        entity.The class is important.When create instance of T, if you have
 *        need http params,you shouid Override getHttpParams() ,and the method
 *        need no param.
 * @param <V>
 *        view. builder should be constructor,if you need create entity of you
 *        defined.you can use class-Builder.
 */
public final class ProgressesBuilder<T extends EntityProgressInterface, V extends ViewProgressInterface<T>>
		implements EntityProgressInterface {

	private Set<V> mViewLists;

	private T mEntityInterface;

	/**
	 * Created once when the class loads, so every view callback runs on the looper of that loading
	 * thread, which must have a Looper.
	 */
	private static Handler mHandler = new Handler();

	private ProgressesBuilder(V viewInterface, T entityInterface) {
		mViewLists = new CopyOnWriteArraySet<V>();
		mEntityInterface = entityInterface;
	}

	/**
	 * same as java interface method
	 */
	@Override
	public void init() {
		if (mEntityInterface != null) {
			mEntityInterface.init();
		}
		if (!mViewLists.isEmpty() && getView() != null) {
			getView().init();
		}
	}

	/**
	 * same as java interface method
	 */
	@Override
	public void setProgress(final int fileSize, final int totalfileSize,
			final long byteSize, final long totalByteSize) {
		// The entity is updated on the calling thread before the view update is posted, so the
		// posted runnable reads already-updated entity state.
		if (mEntityInterface != null) {
			mEntityInterface
					.setProgress(fileSize, totalfileSize, byteSize, totalByteSize);
		}
		if (!mViewLists.isEmpty() && getView() != null) {
			mHandler.post(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					V view = getView();
					// Checked again inside the runnable because the view may be re-tagged or
					// unbound between posting and running.
					if (view != null) {
						// List items are told to redraw from the entity's current state instead of
						// receiving the raw callback.
						if (view instanceof ListViewItemProgress) {
							((ListViewItemProgress<T>) view)
									.notifyChange(mEntityInterface);
						} else
							view.setProgress(fileSize, totalfileSize, byteSize,
									totalByteSize);
					}
				}
			});

		}
	}

	/**
	 * same as java interface method
	 */
	@Override
	public void finish() {
		if (mEntityInterface != null) {
			mEntityInterface.finish();
		}
		if (!mViewLists.isEmpty() && getView() != null) {
			mHandler.post(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					V view = getView();
					if (view != null) {
						if (view instanceof ListViewItemProgress) {
							((ListViewItemProgress<T>) view)
									.notifyChange(mEntityInterface);
						} else
							view.finish();
					}
				}
			});
		}
	}

	/**
	 * same as java interface method
	 */
	@Override
	public void finishUp() {
		if (mEntityInterface != null) {
			mEntityInterface.finishUp();
		}
		if (!mViewLists.isEmpty() && getView() != null) {
			mHandler.post(new Runnable() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					V view = getView();
					if (view != null) {
						if (view instanceof ListViewItemProgress) {
							((ListViewItemProgress<T>) view)
									.notifyChange(mEntityInterface);
						} else
							view.finishUp();
					}
				}
			});
		}
	}

	/**
	 * same as java interface method
	 */
	@Override
	public void cancel() {
		if (mEntityInterface != null) {
			mEntityInterface.cancel();
		}
		if (!mViewLists.isEmpty() && getView() != null) {
			mHandler.post(new Runnable() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					V view = getView();
					if (view != null) {
						if (view instanceof ListViewItemProgress) {
							((ListViewItemProgress<T>) view)
									.notifyChange(mEntityInterface);
						} else
							view.cancel();
					}
				}
			});
		}
	}

	/**
	 * same as java interface method
	 */
	@Override
	public void error() {
		if (mEntityInterface != null) {
			mEntityInterface.error();
		}
		if (!mViewLists.isEmpty() && getView() != null) {
			mHandler.post(new Runnable() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					V view = getView();
					if (view != null) {
						if (view instanceof ListViewItemProgress) {
							((ListViewItemProgress<T>) view)
									.notifyChange(mEntityInterface);
						} else {
							view.error();
						}
					}
				}
			});
		}
	}

	/**
	 * same as java interface method
	 */
	@Override
	public NameValuePair[] getHttpParams() {
		// Requires a non-null entity.
		return mEntityInterface.getHttpParams();
	}

	/**
	 * same as java interface method
	 */
	@Override
	public NameValuePair[] getFilePath() {
		return mEntityInterface.getFilePath();
	}

	public void bindingView(V progressView) {
		// The entity is stored as a view tag, so only real View instances can be bound.
		if (progressView == null || !(progressView instanceof View)) {
			throw new IllegalArgumentException(
					"progressView must be a view to builder ProgressBuilder");
		}
		((View) progressView).setTag(R.id.tag_progress_entity,
				mEntityInterface);
		// The tag is set first so this view already matches getView() when initView runs.
		progressView.initView(mEntityInterface);
		// A set, so binding the same view twice keeps one entry.
		mViewLists.add(progressView);
	}

	public void unBindView() {
		// After this, events still reach the entity but no view is updated.
		mViewLists.clear();
	}

	public T getEntity() {
		return mEntityInterface;
	}

	/**
	 * Returns the bound view whose tag still refers to this entity, or null.
	 */
	private V getView() {
		// The first matching view wins, so at most one bound view is updated per event.
		V view = null;
		for (V vpi : mViewLists) {
			// Compared by identity, not equals: a recycled view re-tagged with another entity
			// stops receiving this builder's updates.
			if (((View) vpi).getTag(R.id.tag_progress_entity) == mEntityInterface) {
				view = vpi;
				return view;
			}
		}
		return null;
	}

	/**
	 * builder class.Can use it to create {@link ProgressesBuilder} intance.
	 * 
	 * @param <T>
	 *        entity
	 * @param <V>
	 *        view
	 */
	public static class Builder<T extends EntityProgressInterface, V extends ViewProgressInterface<T>> {

		private V mViewProgressInterface;
		private T mEntityInterface;

		/**
		 * build entity with view.
		 */
		public Builder<T, V> builderEntityWithView(T entityInterface,
				V viewProgressInterface) {
			if (viewProgressInterface != null
					&& !(viewProgressInterface instanceof View)) {
				throw new IllegalArgumentException(
						"progressView must be view to builder ProgressBuilder");
			}
			if (viewProgressInterface != null) {
				((View) viewProgressInterface).setTag(R.id.tag_progress_entity,
						entityInterface);
				// A null view leaves any earlier view kept by this Builder in place.
				mViewProgressInterface = viewProgressInterface;
			}
			mEntityInterface = entityInterface;
			return this;
		}

		public ProgressesBuilder<T, V> create() {
			ProgressesBuilder<T, V> builder = new ProgressesBuilder<T, V>(
					mViewProgressInterface, mEntityInterface);
			return builder;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the entity takes part, matching equals(), so two builders for the same entity are
		// equal.
		result = prime * result
				+ ((mEntityInterface == null) ? 0 : mEntityInterface.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		@SuppressWarnings("unchecked")
		ProgressesBuilder<T, V> other = (ProgressesBuilder<T, V>) obj;
		if (mEntityInterface == null) {
			if (other.mEntityInterface != null) return false;
		} else if (!mEntityInterface.equals(other.mEntityInterface))
			return false;
		return true;
	}

}
