/*
 * Envelope typed to ImageEntity content; the subclass records that type at runtime.
 */
package com.dalmevio.im.ui.entity;

public class JSONImageEntity extends JSONEntity<ImageEntity> {
}
