// Stands in for the Baidu search SDK's MKSuggestionResult (not served); this stand-in never produces one.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
