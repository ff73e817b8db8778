/*
 * Envelope typed to ShareLocationEntity content; the subclass records that type at runtime.
 */
package com.dalmevio.im.ui.entity;

public class JSONShareLocationEntity extends JSONEntity<ShareLocationEntity> {
}
