// Stands in for the Baidu search SDK's MKBusLineResult (not served); this stand-in never produces one.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
