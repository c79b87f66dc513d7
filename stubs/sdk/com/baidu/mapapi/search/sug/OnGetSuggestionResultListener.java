/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.sug.OnGetSuggestionResultListener: the
 * answers of a SuggestionSearch.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
