// Stand-in for the Baidu Map SDK's OverlayOptions: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

/** The description of an overlay, which BaiduMap.addOverlay turns into one. */
public abstract class OverlayOptions {
    abstract Overlay create();
}
