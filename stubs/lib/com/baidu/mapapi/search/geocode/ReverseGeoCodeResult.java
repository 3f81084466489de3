// Stand-in for the unserved Baidu map search SDK: the reverse geocode answer type named by
// OnGetGeoCoderResultListener (the app never asks for a reverse geocode).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
