// Stand-in for the Baidu Location SDK's listener: the real SDK is a vendor AAR with native positioning, in no registry here.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
