/*
 * Envelope typed to TextEntity content; the subclass records that type at runtime.
 */
package com.dalmevio.im.ui.entity;

public class JSONTextEntity extends JSONEntity<TextEntity> {
}
