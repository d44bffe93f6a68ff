// Stand-in for the Baidu Map SDK's SearchResult: the real SDK is a vendor AAR with native search engines, in no registry here.
package com.baidu.mapapi.search.core;

/** The outcome of a search. */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, SEARCH_OPTION_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
