package com.dalmevio.beaver.module.exception;

/**
 * Marks the app's own exceptions.
 */
public interface DalmevioException {
}
