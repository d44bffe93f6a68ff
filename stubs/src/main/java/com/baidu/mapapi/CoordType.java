// Stand-in for the Baidu Map SDK's coordinate types: the real SDK is a vendor AAR with native engines, in no registry here.
package com.baidu.mapapi;

/** The coordinate system the SDK's map and results use. */
public enum CoordType {
    BD09LL, GCJ02
}
