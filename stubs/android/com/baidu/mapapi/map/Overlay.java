// Stands in for the Baidu map SDK's Overlay (not served).
package com.baidu.mapapi.map;

public class Overlay {
}
