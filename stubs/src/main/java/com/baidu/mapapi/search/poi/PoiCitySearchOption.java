// Stand-in for the Baidu Map SDK's PoiCitySearchOption: the real SDK is a vendor AAR with native search engines, in no registry here.
package com.baidu.mapapi.search.poi;

/** A keyword search in a city. */
public class PoiCitySearchOption {
    String city;
    String keyword;
    int pageCapacity = 10;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int capacity) {
        pageCapacity = capacity;
        return this;
    }
}
