/*
 * What a playback list query tells its screen: the recordings found in the cloud or on the
 * device's card (with the day asked for), the ways a query found nothing or failed, and the end of
 * a query (type 0 cloud, 1 the device's card).
 */
package com.valmevio.smartlife.EzvizPlay.querylist;

import com.valmevio.smartlife.EzvizPlay.bean.CloudPartInfoFileEx;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.Date;
import java.util.List;

public interface QueryPlayBackListTaskCallback {
    void onQueryTaskOver(int type, int total, int taskSize, String failReason);

    void onQueryHasNoData();

    void onQueryOnlyLocalNoData();

    /** The cloud has nothing: only the device's card may hold recordings. */
    void onQueryOnlyHasLocalFile();

    void onQueryLocalException();

    void onQueryLocalNoData();

    void onQuerySuccessFromCloud(List<CloudPartInfoFileEx> dataList, int page, List<CloudPartInfoFile> cloudPartList);

    void onQuerySuccessFromDevice(List<CloudPartInfoFileEx> dataList, int type, List<CloudPartInfoFile> cloudPartList, Date date);

    void onQueryException();
}
