/*
 * Envelope typed to ReportLocationEntity content; the subclass records that type at runtime.
 */
package com.dalmevio.im.ui.entity;

public class JSONReportLocationEntity extends JSONEntity<ReportLocationEntity> {
}
