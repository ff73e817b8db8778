/*
 * Envelope typed to FilingEntity content; the subclass records that type at runtime.
 */
package com.dalmevio.im.ui.entity;

public class JSONFilingEntity extends JSONEntity<FilingEntity> {
}
