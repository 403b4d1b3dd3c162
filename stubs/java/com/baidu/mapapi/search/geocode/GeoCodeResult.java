// Stand-in for Baidu search SDK's GeoCodeResult (forward geocoding is never asked for here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Empty here; Baidu's GeoCodeResult also carries the found location and address.
 */
public class GeoCodeResult extends SearchResult {
}
