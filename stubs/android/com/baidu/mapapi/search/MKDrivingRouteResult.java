// Stands in for the Baidu search SDK's MKDrivingRouteResult (not served); this stand-in never produces one.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
