/*
 * Holds shared constants for the camera and smart-home screens. They include request API names,
 * key strings, device model codes, message texts and small numeric codes. Nothing here has
 * behaviour: callers compare or pass these values, so changing one changes what is sent or matched
 * wherever it is used. The nested classes are inner classes but hold only compile-time constants,
 * so they are read as CcdtContants.RequetParams.x without any instance.
 */
package com.valmevio.smartlife.camera.ezvizUtils;

public class CcdtContants {
    public static final int typeCodeZero = 0;
    public static final int typeCodeOne = 1;
    /**
     * typeCodeTwoA and typeCodeTwoB both hold 2, so code cannot tell them apart by value, only by
     * which name the caller used.
     */
    public static final int typeCodeTwoA = 2;
    public static final int typeCodeTwoB = 2;
    public static final String deviceKeyword = "device";
    public static final String familyKeyword = "family";
    /**
     * Message texts in Chinese; any caller that compares against them breaks if the wording
     * changes.
     */
    public static final String featureInDevelopmentMsg = "功能开发中，敬请期待";
    public static final String unsupportedDeviceMsg = "暂不支持该设备";
    // 默认分页大小
    public static final int pageSizeDefault = 100;
    /**
     * Every value is a request API name. All are distinct, and they mix camelCase, snake_case and
     * capitalised forms. Copy each exactly as written; do not derive it from its field name.
     */
    public class RequetParams {
        public static final String getSceneListApi = "getSceneList";
        public static final String getSceneInfoApi = "getSceneInfo";
        public static final String getSceneAddApi = "getSceneAdd";
        public static final String getDeviceListApi = "getDeviceList";
        public static final String getDeviceSubListApi = "getDeviceSubList";
        public static final String getSceneOpenApi = "getSceneOpen";
        public static final String getSceneRunApi = "getSceneRun";
        public static final String getSceneDelApi = "getSceneDel";
        public static final String deviceEventListApi = "device_eventList";
        public static final String deviceEnsureApi = "device_ensure";
        public static final String deviceEventDelApi = "device_eventDel";
        public static final String deviceSharedApi = "Device_Shared";
        public static final String familySharedApi = "Family_Shared";
        public static final String allDeviceNoticeApi = "All_Device_Notice";
        public static final String singleDeviceNoticeApi = "Single_Device_Notice";
        public static final String messageDisturbApi = "Message_Disturb";
        public static final String deviceEventReadApi = "device_eventRead";
        public static final String deviceEventInfoApi = "device_eventInfo";
        public static final String deviceShareListApi = "device_shareList";
        public static final String deviceShareCancelApi = "device_shareCancel";
        public static final String homeAddApi = "home_add";
        public static final String homeAddUserApi = "home_addUser";
        public static final String homeUpdateApi = "home_update";
        public static final String homeGetHomeApi = "home_getHome";
        public static final String homeDeleteApi = "home_delete";
        public static final String homeQuitHomeApi = "home_quitHome";
        public static final String homeInfoApi = "home_info";
        public static final String homeDelUserApi = "home_delUser";
        public static final String homeListApi = "home_list";
        public static final String shareDevicesUserListApi = "share_devices_userList";
        public static final String deviceRefreshApi = "device_refresh";
        public static final String shareReceiveApi = "share_reveive";
        public static final String deviceGetTokenApi = "device_getToken";
        public static final String shareUserInfoApi = "share_userinfo";
        public static final String setDeviceNameApi = "setDeviceName";
        public static final String shareDevicesApi = "share_devices";
        public static final String setRoomNameApi = "setRoomName";
        public static final String shareCancelApi = "share_cancel";
        public static final String getDeviceInfoApi = "getDeviceInfo";
        public static final String userUserInfoApi = "user_userInfo";
        public static final String sceneRoomListApi = "scene_roomList";
        public static final String loginGetTokenApi = "login_getToken";
        public static final String setLedApi = "setLed";
        public static final String deleteDeviceApi = "deleteDevice";
        public static final String tryDeleteDeviceApi = "TryDeleteDevice";
        public static final String deviceGatewayInfoApi =  "Device_GatewayInfo";
        public static final String sceneRoomListMapApi = "scene_roomListMap";
        public static final String sceneRoomAddApi = "scene_roomAdd";
        public static final String sceneRoomDelApi = "scene_roomDel";
        public static final String sceneRoomRenameApi = "scene_roomRename";
        public static final String homeRoomGetDevicesApi = "home_room_getDevices";
        public static final String getMenuListApi = "getMenuList";
        public static final String getScanTokenApi = "getScanToken";
        public static final String getAuthTokenApi = "getAuthToken";
        public static final String getCancelTokenApi = "getCancelToken";
        public static final String getDeviceMatchingStateApi = "getDeviceMatchingState";
        public static final String getDistributionApi = "getDistribution";
        public static final String getBindingMessageApi = "getBindingMessage";
        public static final String getRoomAddApi = "getRoomAdd";
        public static final String getDeviceAddApi = "getDeviceAdd";



    }
    /**
     * Snake-case keys, kept apart from KeyNameList's camelCase keys; no string appears in both
     * sets.
     */
    public class SpKeyNameList {
        public static final String curUserIdKey = "cur_user_id";
        public static final String curHomeIdKey = "cur_home_id";
    }
    /**
     * A reader and writer must use the same constant. For example, deviceIdKey is "deviceID" with
     * a capital ID and would not match "deviceId".
     */
    public class KeyNameList {
        public static final String userIdKey = "userId";
        public static final String accessTokenKey = "accessToken";
        public static final String modelSnKey = "modelSn";
        public static final String userFlagKey = "userFlag";
        public static final String deviceIdKey = "deviceID";
        public static final String deviceNameKey = "deviceName";
        public static final String softVersionKey = "softVersion";
        public static final String deviceSnKey = "deviceSN";
        public static final String deviceDelFlagKey = "deviceDelFlag";
        public static final String deviceModelIdKey = "deviceModeID";
        public static final String deviceIconUrlKey = "deviceIconUrl";
        public static final String deviceIsShareKey = "deviceIsShare";
        public static final String deviceInfoSlKey = "deviceInfoSl";
        public static final String homeIdKey = "homeId";
        public static final String roomNameKey = "roomName";
        public static final String roomIdKey = "roomId";
        public static final String roomInfoSlKey = "roomInfoSl";
        public static final String sceneInfoSlKey = "sceneInfoSl";
        public static final String shareTypeKey = "share_type";
    }
    /**
     * Three-digit model codes kept as strings so leading zeros survive: "001" compared with equals
     * never matches "1". The fields are not in numeric order, with 003 and 028 listed last.
     */
    public class DeviceModeTypeSn {
        public static final String deviceModeSn001 = "001";
        public static final String deviceModeSn002 = "002";
        public static final String deviceModeSn004 = "004";
        public static final String deviceModeSn005 = "005";
        public static final String deviceModeSn006 = "006";
        public static final String deviceModeSn007 = "007";
        public static final String deviceModeSn008 = "008";
        public static final String deviceModeSn026 = "026";
        public static final String deviceModeSn030 = "030";
        public static final String deviceModeSn003 = "003";
        public static final String deviceModeSn028 = "028";
    }
    /**
     * One band code, "036", kept as a string for the same leading-zero reason.
     */
    public class DeviceBandSn {
        public static final String deviceBandSn036 = "036";
    }
    /**
     * A String, not an int, so it must be compared with equals against "19", not with ==.
     */
    public static final String deviceTypeCode19 = "19";

    /**
     * Several of these share a value: flagOne, typeOne and levelOne are 1, and typeTwo and
     * levelTwo are 2. They differ only in the name used at the call site.
     */
    public static final int flagOne = 1;
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int levelOne = 1;
    public static final int levelTwo = 2;
    public static final int levelThree = 3;


    // 空格符号
    public static final String blankSeparatorA = " ";
    public static final String blankSeparatorB = " ";
    public static final String blankSeparatorC = " ";
    /**
     * zeroCodeA and zeroCodeB are both "0", and threeCodeA and threeCodeB are both "3", so each
     * pair is interchangeable by value.
     */
    public static final String zeroCodeA = "0";
    public static final String zeroCodeB = "0";
    public static final String threeCodeA = "3";
    public static final String oneCodeA = "1";
    public static final String threeCodeB = "3";
    // result:0
    public static final int resultZero = 0;
    // result:1
    public static final int resultOne = 1;
    //-100
    public static final int errorCodeMinus100 = -100;
    //-200
    public static final int errorCodeMinus200 = -200;
    //-300
    public static final int errorCodeMinus300 = -300;
    // 默认姓名
    public static final String defaultNameText = "默认";
    /**
     * These user keys sit at top level rather than in KeyNameList, so they are read as
     * CcdtContants.userNameKey and CcdtContants.userImgKey.
     */
    public static final String userNameKey = "userName";
    public static final String userImgKey = "userImg";

}
