/*
 * Tracks video upload items in several state collections at once: every item added, the items
 * shown in a list, in progress, failed, finished and cancelled or paused. A map also links each
 * entity to its running HTTP request. One lazily created instance is shared through getInstance.
 * addNewElement registers an item and starts UploadVideoService for its entity. Callers then move
 * the item between states with addError, addFinish, cancel and retry. They record live requests
 * with addRequest so that cancel can abort them, and getListData gives an adapter a copy of the
 * shown items.
 */
package com.dalmevio.beaver.module.video;

import android.util.Log;

import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.dalmevio.beaver.module.EntityProgressInterface;
import com.dalmevio.beaver.module.ProgressesBuilder;
import com.dalmevio.beaver.module.ViewProgressInterface;
import com.dalmevio.beaver.service.UploadVideoService;
import com.dalmevio.beaver.vo.ProgressCollection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

public class ProgressVideoCollectionManager<T extends EntityProgressInterface, V extends ViewProgressInterface<T>> {


    /**
     * Raw-typed shared instance, volatile so the double-checked creation in getInstance publishes
     * a fully built object to other threads.
     */
    @SuppressWarnings("unchecked")
    private static volatile ProgressVideoCollectionManager instance;

    // 用来存放所有的上传项
    private ProgressCollection<ProgressesBuilder<T, V>> mCollections = new ProgressCollection<ProgressesBuilder<T, V>>();

    // 用来存放所有失败项
    private ProgressCollection<ProgressesBuilder<T, V>> mFailCollections = new ProgressCollection<ProgressesBuilder<T, V>>();

    // 用来存放所有正在处理项
    private ProgressCollection<ProgressesBuilder<T, V>> mProgressCollections = new ProgressCollection<ProgressesBuilder<T, V>>();

    // 用来存放完成项 状态
    private ProgressCollection<ProgressesBuilder<T, V>> mFinishCollections = new ProgressCollection<ProgressesBuilder<T, V>>();

    // 用来存放取消/暂停 状态
    private ProgressCollection<ProgressesBuilder<T, V>> mCancelCollections = new ProgressCollection<ProgressesBuilder<T, V>>();

    // 用来适配器使用
    private ProgressCollection<ProgressesBuilder<T, V>> mShowCollections = new ProgressCollection<ProgressesBuilder<T, V>>();

  // 用来存放正在请求的 请求
    private Map<EntityProgressInterface, HttpRequestBase> mCurrentRequest = new HashMap<EntityProgressInterface, HttpRequestBase>();

  /**
   * The two Class arguments are never read; they only fix the generic types at the call site, so
   * every caller gets the same object under an unchecked cast.
   */
  public static final <W extends EntityProgressInterface, W2 extends ViewProgressInterface<W>> ProgressVideoCollectionManager<W, W2> getInstance(
            Class<W> w, Class<W2> w2) {
        if (instance == null) {
            synchronized (ProgressVideoCollectionManager.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from each creating a manager.
                if (instance == null) {
                    instance = new ProgressVideoCollectionManager();
                }
            }
        }
        return (ProgressVideoCollectionManager) instance;
    }

    private ProgressVideoCollectionManager() {
    }

    // 将一个新的元素添加进来
    public void addNewElement(ProgressesBuilder<T, V> mProgresses) {
        // The item goes into the all-items and shown collections, and init runs only when the push
        // into the in-progress collection returns true. The entity is then cast to
        // UploadImageItemEntity, so a T of any other runtime type throws ClassCastException before
        // the service starts.
        mCollections.push(mProgresses);
        mShowCollections.push(mProgresses);
        if (mProgressCollections.push(mProgresses)) {
            mProgresses.init();
        }
        UploadImageItemEntity entity= (UploadImageItemEntity) mProgresses.getEntity();
        UploadVideoService. startService(EallApplication.getInstance(),entity);
    }

    /**
     * Wraps a bare entity, with a null view, in a builder and registers it like any other item.
     */
    public void addElement(T mEntity) {
        addNewElement(new ProgressesBuilder.Builder<T, V>().builderEntityWithView(
                mEntity, null).create());
    }

     /**
      * Clears the failed and cancelled states, then goes through addNewElement again, which pushes
      * into the all-items and shown collections once more and restarts the upload service.
      */
     public void retry(ProgressesBuilder<T, V> mProgresses) {
        mFailCollections.remove(mProgresses);
        mCancelCollections.remove(mProgresses);
        addNewElement(mProgresses);
    }

     public void cancel(ProgressesBuilder<T, V> mProgresses) {
        mShowCollections.remove(mProgresses);
        mFailCollections.remove(mProgresses);
        mProgressCollections.remove(mProgresses);
        mCancelCollections.push(mProgresses);
        // The request is looked up by the builder object itself, so it is found only if addRequest
        // stored it under an equal key. Without a stored request, the builder is asked to cancel
        // itself instead.
        HttpRequestBase mRequest = mCurrentRequest.remove(mProgresses);
        if (mRequest != null)
            mRequest.abort();
        else
            mProgresses.cancel();
    }

     public LinkedList<ProgressesBuilder<T, V>> getListData() {
        // Returns a new list, so the adapter can change it without touching the shown collection;
        // the items themselves are shared.
        return new LinkedList<ProgressesBuilder<T, V>>(mShowCollections.getListDate());
    }

     /**
      * The item stays in the shown collection so the list can still offer a retry.
      */
     public void addError(ProgressesBuilder<T, V> mProgresses) {
        mProgressCollections.remove(mProgresses);
        mFailCollections.push(mProgresses);
        mCurrentRequest.remove(mProgresses);
    }

     /**
      * Unlike addError, a finished item is also removed from the shown collection.
      */
     public void addFinish(ProgressesBuilder<T, V> mProgresses) {
        mProgressCollections.remove(mProgresses);
        mShowCollections.remove(mProgresses);
        mFinishCollections.push(mProgresses);
        mCurrentRequest.remove(mProgresses);
    }

     public void clearAll() {
        mCollections.clearAll();
        mFailCollections.clearAll();
        mProgressCollections.clearAll();
        mFinishCollections.clearAll();
        mCurrentRequest.clear();
        mShowCollections.clearAll();
        mCancelCollections.clearAll();
        // Dropping the shared reference makes the next getInstance call build a fresh manager.
        instance = null;
        Log.d("status", "clearAll");
        Log.d("status", "total-size：" + getTotalSize());
    }

     public boolean isInProgress(ProgressesBuilder<T, V> mProgresses) {
        return mProgressCollections.contain(mProgresses);
    }

     public int getProgressSize() {
        return mProgressCollections.size();
    }

     public int getErrorSize() {
        return mFailCollections.size();
    }

     /**
      * Counts every item added since the last clearAll, whatever its current state.
      */
     public int getTotalSize() {
        return mCollections.size();
    }

     public int getFinishSize() {
        return mFinishCollections.size();
    }

     public boolean isEmpty() {
        // Only the in-progress collection is checked, so failed, cancelled or finished items do
        // not make this false.
        return mProgressCollections.isEmpty();
    }

     public ProgressesBuilder<T, V> getNextProgressesBuilder() {
        return mProgressCollections.poll();
    }

     /**
      * Stored requests are removed again by cancel, addError and addFinish.
      */
     public void addRequest(EntityProgressInterface mProgressesBuilder, HttpRequestBase request) {
        mCurrentRequest.put(mProgressesBuilder, request);
    }

     /**
      * Returns the live map, not a copy, so changes made through it affect what cancel can abort.
      */
     public Map<EntityProgressInterface, HttpRequestBase> getHttpRequestMap() {
        return mCurrentRequest;
    }

}
