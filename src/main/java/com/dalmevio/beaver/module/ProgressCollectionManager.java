/*
 * Tracks transfer tasks, each wrapped in a ProgressesBuilder, across ProgressCollection sets for
 * all added, shown, in progress, failed, finished and cancelled tasks. addNewElement queues a
 * builder and starts UpLoadImgService; getNextProgressesBuilder hands out queued work, and
 * addError, addFinish, cancel and retry move a builder between sets. HTTP requests recorded
 * through addRequest are kept in a map so cancel can abort them. One shared instance lives until
 * clearAll drops it.
 */
package com.dalmevio.beaver.module;

import com.dalmevio.beaver.EallApplication;
import com.dalmevio.beaver.service.UpLoadImgService;
import com.dalmevio.beaver.vo.ProgressCollection;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

public class ProgressCollectionManager<T extends EntityProgressInterface, V extends ViewProgressInterface<T>> {
    private ProgressCollection<ProgressesBuilder<T, V>> mCollections = new ProgressCollection<ProgressesBuilder<T, V>>();
    private ProgressCollection<ProgressesBuilder<T, V>> mFailCollections = new ProgressCollection<ProgressesBuilder<T, V>>();
    private ProgressCollection<ProgressesBuilder<T, V>> mProgressCollections = new ProgressCollection<ProgressesBuilder<T, V>>();
    private ProgressCollection<ProgressesBuilder<T, V>> mFinishCollections = new ProgressCollection<ProgressesBuilder<T, V>>();
    private ProgressCollection<ProgressesBuilder<T, V>> mCancelCollections = new ProgressCollection<ProgressesBuilder<T, V>>();
    private ProgressCollection<ProgressesBuilder<T, V>> mShowCollections = new ProgressCollection<ProgressesBuilder<T, V>>();
    private Map<EntityProgressInterface, HttpRequestBase> mCurrentRequest = new HashMap<EntityProgressInterface, HttpRequestBase>();
    /**
     * Held as a raw type so one instance serves every pair of type arguments.
     */
    private static volatile ProgressCollectionManager instance;

    /**
     * get collectionManager instance
     *
     * @param entityClazz
     * @param viewClazz
     * @param <W>
     * @param <W2>
     * @return
     */
    public static final <W extends EntityProgressInterface, W2 extends ViewProgressInterface<W>> ProgressCollectionManager<W, W2> getInstance(Class<W> entityClazz, Class<W2> viewClazz) {
        // Double-checked locking on the volatile field: the unlocked read skips locking once an
        // instance exists, and the second read inside the lock stops two threads from both
        // creating one. The class arguments only fix the generic types; every caller gets the same
        // object.
        ProgressCollectionManager result = instance;
        if (result == null) {
            synchronized (ProgressCollectionManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new ProgressCollectionManager<W, W2>();
                }
            }
        }
        return result;
    }

    private ProgressCollectionManager() {
    }

    /**
     * add new collection
     *
     * @param builders
     */
    public void addNewElement(ProgressesBuilder<T, V> builders) {
        mCollections.push(builders);
        mShowCollections.push(builders);
        // init runs only when the push into the in-progress set returns true; the service is
        // started on every call regardless.
        if (mProgressCollections.push(builders)) {
            builders.init();
        }
        UpLoadImgService.startService(EallApplication.getInstance());

    }

    /**
     * add new Element in the  collection . This element has no ViewHolder;
     *
     * @param epi
     */
    public void addElement(T epi) {

        addNewElement(new ProgressesBuilder.Builder<T, V>().builderEntityWithView(epi, null).create());

    }

    /**
     * restart the collect;
     *
     * @param builder
     */
    public void retry(ProgressesBuilder<T, V> builder) {
        // Clears the builder from the failed and cancelled sets before sending it through
        // addNewElement again.
        mFailCollections.remove(builder);
        mCancelCollections.remove(builder);
        addNewElement(builder);
    }

    /**
     * cancel the collect;
     *
     * @param builder
     */
    public void cancel(ProgressesBuilder<T, V> builder) {
        mShowCollections.remove(builder);
        mFailCollections.remove(builder);
        mProgressCollections.remove(builder);
        mCancelCollections.push(builder);
        // If a request was recorded for this builder it is aborted; otherwise the builder itself
        // is told to cancel.
        HttpRequestBase request = mCurrentRequest.remove(builder);
        if (request != null) {
            request.abort();
        } else {
            builder.cancel();
        }
    }

    /**
     * get all collections
     *
     * @return
     */
    public LinkedList<ProgressesBuilder<T, V>> getListData() {
        // Callers get a new list, so changing it does not touch the shown set.
        return new LinkedList<ProgressesBuilder<T, V>>(mShowCollections.getListDate());
    }

    public void addError(ProgressesBuilder<T, V> builders) {
        // Failed builders stay in the shown set, unlike finished ones in addFinish, so getListData
        // keeps listing them.
        mProgressCollections.remove(builders);
        mFailCollections.push(builders);
        mCurrentRequest.remove(builders);
    }

    public void addFinish(ProgressesBuilder<T, V> builders) {
        mProgressCollections.remove(builders);
        mShowCollections.remove(builders);
        mFinishCollections.push(builders);
        mCurrentRequest.remove(builders);
    }

    /**
     * clear all
     * <p/>
     * warning if the collection not finish, it's maybe create a new instance
     */
    public void clearAll() {
        // After this the next getInstance call creates a fresh manager; code still holding the old
        // reference keeps an emptied one.
        mCollections.clearAll();
        mFailCollections.clearAll();
        mProgressCollections.clearAll();
        mFinishCollections.clearAll();
        mCurrentRequest.clear();
        mShowCollections.clearAll();
        mCancelCollections.clearAll();
        instance = null;
    }

    public boolean isInProgress(ProgressesBuilder<T, V> ProgressesBuilder) {
        return mProgressCollections.contain(ProgressesBuilder);
    }

    public int getProgressSize() {
        return mProgressCollections.size();
    }

    public int getErrorSize() {
        return mFailCollections.size();
    }

    public int getTotalSize() {
        return mCollections.size();
    }

    public int getFinishSize() {
        return mFinishCollections.size();
    }

    public boolean isEmpty() {
        return mProgressCollections.isEmpty();
    }

    public ProgressesBuilder<T, V> getNextProgressesBuilder() {
        return mProgressCollections.poll();
    }

    /**
     * Requests recorded here are what cancel aborts; addError and addFinish remove them.
     */
    public void addRequest(EntityProgressInterface epi, HttpRequestBase httpRequest) {
        mCurrentRequest.put(epi, httpRequest);
    }

    public Map<EntityProgressInterface, HttpRequestBase> getHttpRequestMap() {
        return mCurrentRequest;
    }


}
