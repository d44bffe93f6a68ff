/*
 * Collects the relative request paths of the local service as constants. Interface fields are
 * implicitly public static final, so nothing has to implement this interface to use them. Each
 * path begins and ends with a slash and is resolved against the address that Domain marks as the
 * default domain.
 */
package com.valmevio.smartlife.jiajiaCloud.network;

public interface ApiService {

     /**
      * Device paths cover listing, info, deletion, neighbour scanning, drives and code scanning.
      */
     String DEVICE_LIST = "/api/device/list/";
     String DEVICE_INFO = "/api/device/info/";
     String DEVICE_DELETE = "/api/device/delete/";
     String DEVICE_SCAN_NEIGHBORS = "/api/device/scanNeighbors/";
     String DEVICE_DRIVES = "/api/device/drives/";
     /**
      * File paths under /api/file/basic/ cover listing, timeline, copy, stat, folder creation,
      * removal, search and download.
      */
     String FILE_LIST = "/api/file/basic/list/";
     String FILE_TIMELINE = "/api/file/basic/timeline/";
     String DEVICE_SCAN_CODE = "/api/device/scanCode/";
     String FILE_COPY = "/api/file/basic/copy/";
     String FILE_STAT = "/api/file/basic/stat/";
     String FILE_CREATE_FOLDER = "/api/file/basic/createFolder/";
     String FILE_REMOVE = "/api/file/basic/remove/";
     String FILE_SEARCH = "/api/file/basic/search/";
     String TASK_STATUS = "/api/task/status/";
     String PRE_STATUS = "/api/pre/status/";
     String LIST_ALL_FILES = "/api/list-all-files/";
     String PRE_BIND_DEVICE = "/api/pre/bindDevice/";
     String PRE_DEVICES = "/api/pre/devices/";
     String FILE_DOWNLOAD = "/api/file/basic/download/";
     String TASK_CANCEL = "/api/task/cancel/";
     /**
      * Shared-user paths cover listing, inviting, owner approval and cancellation, and receiver
      * acceptance.
      */
     String SHARED_USERS_LIST = "/api/device/sharedUsers/list/";
     String SHARED_USERS_INVITE = "/api/device/sharedUsers/invite/";
     String SHARED_USERS_OWNER_APPROVE = "/api/device/sharedUsers/ownerApprove/";
     String SHARED_USERS_OWNER_CANCEL = "/api/device/sharedUsers/ownerCancel/";
     String SHARED_USERS_RECEIVER_ACCEPT = "/api/device/sharedUsers/receiverAccept/";

    String USER_MESSAGE_LIST = "/api/user/message/list/";
    String RECYCLE_CLEAR = "/api/file/basic/recycle/clear/";
    String RECYCLE_LIST = "/api/file/basic/recycle/list/";
    String DEVICE_ACCESS_NETWORK = "/api/device/access/network/";


}
