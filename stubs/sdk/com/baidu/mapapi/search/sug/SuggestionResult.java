/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionResult: the suggestions for
 * a typed text.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {

    private final List<SuggestionInfo> suggestions = new ArrayList<SuggestionInfo>();

    SuggestionResult() {
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        /** 联想词 */
        public String key;
        public String city;
        public String district;
        public LatLng pt;
    }
}
