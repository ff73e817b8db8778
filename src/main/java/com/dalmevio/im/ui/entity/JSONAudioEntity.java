/*
 * Envelope typed to AudioEntity content; the subclass records that type at runtime.
 */
package com.dalmevio.im.ui.entity;

public class JSONAudioEntity extends JSONEntity<AudioEntity> {
}
