// Stands in for the Baidu search SDK's MKWalkingRouteResult (not served); this stand-in never produces one.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
