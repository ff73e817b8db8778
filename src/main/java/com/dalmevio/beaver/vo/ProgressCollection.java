/*
 * Keeps an ordered LinkedList of progress entities behind a ReentrantReadWriteLock: lookups share
 * the read lock, while push, remove and clearAll take the write lock. push appends to the tail and
 * refuses equal entries, so poll reads the earliest entry still held. Callers receive copies of
 * the list rather than the list itself.
 */
package com.dalmevio.beaver.vo;

import com.dalmevio.beaver.module.EntityProgressInterface;

import java.util.LinkedList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 
 * @ClassName: ProgressCollection
 * 
 */
public class ProgressCollection<T extends EntityProgressInterface> {

	private LinkedList<T> mCollections;

	private ReadWriteLock lock;

	public ProgressCollection() {
		mCollections = new LinkedList<T>();
		lock = new ReentrantReadWriteLock();
	}

	/**
	 * Copies a snapshot of the other collection's list; the entries themselves are shared, and
	 * this copy gets its own lock.
	 */
	public ProgressCollection(ProgressCollection<T> deepCopy) {
		mCollections = new LinkedList<T>(deepCopy.getListDate());
		lock = new ReentrantReadWriteLock();
	}

	public boolean isEmpty() {
		lock.readLock().lock();
		try {
			return mCollections.isEmpty();
		} finally {
			lock.readLock().unlock();
		}
	}

	public int size() {
		lock.readLock().lock();
		try {
			return mCollections.size();
		} finally {
			lock.readLock().unlock();
		}
	}

	public LinkedList<T> getListDate() {
		lock.readLock().lock();
		try {
			// Returns a new list so callers can iterate without holding the lock; later changes
			// here do not show in it.
			return new LinkedList<T>(mCollections);
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * 
	 * @Description: 获取第一个元素
	 */
	public T poll() {
		lock.writeLock().lock();
		try {
			// Reads the head without removing it; on an empty list getFirst throws
			// NoSuchElementException.
			return mCollections.getFirst();
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * 
	 * @Description: 添加元素
	 */
	public boolean push(T epi) {
		boolean result = true;
		lock.writeLock().lock();
		try {
			// The duplicate check and the append run under one write lock, so two threads cannot
			// both add an equal entry; a duplicate returns false and leaves the list unchanged.
			if (!mCollections.contains(epi)) {
				mCollections.addLast(epi);
			} else {
				result = false;
			}
		} finally {
			lock.writeLock().unlock();
		}
		return result;
	}

	/**
	 * 
	 * @Description: 查找元素
	 */
	public boolean contain(T epi) {
		lock.readLock().lock();
		try {
			return mCollections.contains(epi);
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * 
	 * @Description: 移除元素
	 */

	public void remove(T epi) {
		lock.writeLock().lock();
		try {
			mCollections.remove(epi);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public int get(T epi) {
		lock.readLock().lock();
		try {
			return mCollections.indexOf(epi);
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * 
	 * @Description: 获取原来的元素
	 */
	public T getOrginElement(T epi) {
		T element = epi;
		lock.readLock().lock();
		try {
			// Returns the stored instance equal to the argument, or the argument itself when none
			// matches.
			int index = mCollections.indexOf(epi);
			if (index != -1) {
				element = mCollections.get(index);
			}
		} finally {
			lock.readLock().unlock();
		}
		return element;
	}

	/**
	 * 
	 * @Description:清空所有
	 */
	public void clearAll() {
		lock.writeLock().lock();
		try {
			mCollections.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}

}
