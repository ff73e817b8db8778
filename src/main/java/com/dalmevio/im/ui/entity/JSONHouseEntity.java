/*
 * Envelope typed to HouseEntity content; the subclass records that type at runtime.
 */
package com.dalmevio.im.ui.entity;

public class JSONHouseEntity extends JSONEntity<HouseEntity> {
}
