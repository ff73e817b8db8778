/*
 * Envelope typed to ClientEntity content; the subclass records that type at runtime.
 */
package com.dalmevio.im.ui.entity;

public class JSONClientEntity extends JSONEntity<ClientEntity> {
}
