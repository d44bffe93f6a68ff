// Stand-in for the Baidu Map SDK's MapStatusUpdate: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

/** A change of the map's status, worked out against the map it is applied to. */
public abstract class MapStatusUpdate {
    abstract MapStatus apply(BaiduMap map);
}
