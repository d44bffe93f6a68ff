/*
 * Runs the JiaJia cloud module's JS-facing methods through JiaJiaCloudTestBase's signIn, call,
 * resolved, signInWithTheBox and newUser helpers and its app, server, user, serial and deviceId
 * fields, and checks them against NasApi, which holds the devices and files the module's requests
 * reach. Each test signs a user in, seeds NasApi and then compares either parsed resolved values
 * or the exact settle line. Failures are matched as whole lines of the form reject CODE number
 * message. The tests cover binding, unbinding, kept user state, paged browsing, the recycle bin,
 * search, transfers, sharing and request headers.
 */
package com.valmevio.smartlife.externPackages.jiajiaCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valmevio.smartlife.jiajiaCloud.ZalleLiaUtils;
import com.valmevio.smartlife.jiajiaCloud.network.Domain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.NasApi;
import standin.StandInServer;

/** The JiaJia cloud module's jobs, called as the app's JS calls them, against the stand-in NAS API. */
@RunWith(RobolectricTestRunner.class)
public class JiaJiaCloudModuleTest extends JiaJiaCloudTestBase {

    /**
     * Collects the name of each entry in a listing's fileList array, in the order returned, so
     * listings compare as plain lists.
     */
    private static List<String> names(JsonElement fileList) {
        List<String> names = new ArrayList<>();
        for (JsonElement file : fileList.getAsJsonObject().getAsJsonArray("fileList")) {
            names.add(file.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /**
     * Returns the first object whose key equals value, or null when none does, which lets tests
     * assert that an entry is absent; an element lacking the key makes it throw.
     */
    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement item : array) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aNewBoxOnTheNetworkIsBoundToTheUser() {
        signIn(user, "xiaoming");
        JsonObject found = find(resolved("getPreDevices").getAsJsonArray(), "deviceSerial", serial);
        // A box seen before binding is listed with isNeedInitial true.
        assertTrue(found.get("isNeedInitial").getAsBoolean());
        assertEquals(deviceId, resolved("scanCode", serial).getAsJsonObject().get("deviceId").getAsString());
        assertFalse(resolved("getPreStatus", serial).getAsJsonObject().get("isBind").getAsBoolean());

        // Binding names the box and makes the signed-in user its owner. The box then leaves the
        // pre-device list and appears in getDeviceList with root path /.
        JsonObject bound = resolved("bindDevice", serial, "我的云盘").getAsJsonObject();
        assertEquals("我的云盘", bound.get("name").getAsString());
        assertTrue(bound.get("owner").getAsBoolean());
        assertTrue(find(resolved("scanNeighbors").getAsJsonArray(), "deviceSerial", serial).get("isBind").getAsBoolean());
        assertNull(find(resolved("getPreDevices").getAsJsonArray(), "deviceSerial", serial));
        JsonArray devices = resolved("getDeviceList").getAsJsonArray();
        assertEquals(1, devices.size());
        assertEquals("/", devices.get(0).getAsJsonObject().getAsJsonArray("roots").get(0).getAsJsonObject().get("absPath").getAsString());

        // Binding the same serial again fails with code 3, and an unknown code fails with code 2.
        assertEquals("reject BIND_DEVICE_ERROR 3 设备已被绑定", call("bindDevice", serial, "又一次"));
        assertEquals("reject SCAN_CODE_ERROR 2 无效的设备码", call("scanCode", "NOPE"));
    }

    @Test
    public void deviceDetailsAndUnbinding() {
        signInWithTheBox();
        // 3L << 30 is 3221225472 bytes. getDrives reports it as 3.0GB in used and as the raw count
        // in usedNum.
        NasApi.addFile(serial, "/movies/a.mp4", 3L << 30);
        assertEquals("1.0TB", resolved("getDeviceInfo", deviceId).getAsJsonObject().getAsJsonArray("disks")
                .get(0).getAsJsonObject().get("displayName").getAsString());
        JsonObject drives = resolved("getDrives", deviceId).getAsJsonObject();
        assertEquals("3.0GB", drives.get("used").getAsString());
        assertEquals(3L << 30, drives.getAsJsonArray("drives").get(0).getAsJsonObject().get("usedNum").getAsLong());

        // After deleteDevice resolves true, the device list is empty and drive queries fail with
        // code 2.
        assertEquals("resolve true", call("deleteDevice", deviceId));
        assertEquals(0, resolved("getDeviceList").getAsJsonArray().size());
        assertEquals("reject GET_DRIVES_ERROR 2 设备不存在", call("getDrives", deviceId));
    }

    @Test
    public void theUserTheChosenDeviceAndTheSearchHistoryAreKept() {
        signInWithTheBox();
        assertEquals("xiaoming", resolved("getUserInfo").getAsJsonObject().get("nickname").getAsString());
        // selectDevice fails until getDeviceList has loaded the devices in this session.
        assertEquals("reject SELECT_DEVICE_ERROR no device " + deviceId, call("selectDevice", deviceId));
        resolved("getDeviceList");
        resolved("selectDevice", deviceId);
        assertEquals(deviceId, resolved("getSelectedDevice").getAsJsonObject().get("deviceId").getAsString());
        // The history is a JSON array encoded inside a JSON string, hence the double escaping.
        app.js(MODULE, "saveSearchHistory", "[\"[\\\"猫\\\",\\\"IMG\\\"]\"]");
        assertEquals("[\"猫\",\"IMG\"]", resolved("getSearchHistory").toString());

        // After logout, the user and the selected device read as null, the search history
        // survives, and device calls fail with 401.
        resolved("logout");
        assertEquals("resolve null", call("getUserInfo"));
        assertEquals("resolve null", call("getSelectedDevice"));
        assertEquals("[\"猫\",\"IMG\"]", resolved("getSearchHistory").toString());
        assertEquals("reject GET_DEVICE_LIST_ERROR 401 未登录", call("getDeviceList"));
    }

    @Test
    public void browsingFoldersAPageAtATime() {
        signInWithTheBox();
        // 55 photos fill two pages: 50 on the first, then IMG_50 to IMG_54 on the second, whose
        // next is JSON null. %02d keeps the names in text order, and size 1000 + i gives IMG_07 a
        // size of 1007.
        for (int i = 0; i < 55; i++) {
            NasApi.addFile(serial, String.format("/photos/IMG_%02d.jpg", i), 1000 + i);
        }
        NasApi.addFile(serial, "/readme.txt", 10);
        assertEquals("resolve true", call("createFolder", deviceId, "/", "backup"));
        // The root lists the new folder, the photos folder created by addFile and the text file,
        // sorted by name.
        assertEquals(List.of("backup", "photos", "readme.txt"), names(resolved("getFileList", deviceId, "/", null)));

        JsonObject first = resolved("getFileList", deviceId, "/photos", null).getAsJsonObject();
        assertEquals(50, first.getAsJsonArray("fileList").size());
        JsonObject second = resolved("getFileList", deviceId, "/photos", first.get("next").getAsString()).getAsJsonObject();
        assertEquals(List.of("IMG_50.jpg", "IMG_51.jpg", "IMG_52.jpg", "IMG_53.jpg", "IMG_54.jpg"), names(second));
        assertTrue(second.get("next").isJsonNull());

        JsonObject stat = resolved("statFile", deviceId, "/photos/IMG_07.jpg").getAsJsonObject()
                .getAsJsonArray("fileList").get(0).getAsJsonObject();
        assertEquals("1007", stat.get("size").getAsString());
        assertEquals("image", stat.get("iconType").getAsString());
        assertEquals("/photos", stat.get("rootPath").getAsString());
        // 56 is the 55 photos plus readme.txt, so the backup and photos folders are not among the
        // entries.
        assertEquals(56, resolved("listAllFiles", deviceId, "/").getAsJsonObject().getAsJsonArray("fileList").size());

        assertEquals("reject CREATE_FOLDER_ERROR 1 已存在同名文件", call("createFolder", deviceId, "/", "photos"));
        assertEquals("reject STAT_FILE_ERROR 2 文件不存在: /nope", call("statFile", deviceId, "/nope"));
    }

    @Test
    public void removedFilesGoToTheRecycleBinUntilItIsCleared() {
        signInWithTheBox();
        NasApi.addFile(serial, "/docs/a.pdf", 100);
        NasApi.addFile(serial, "/docs/old/b.pdf", 100);
        NasApi.addFile(serial, "/c.txt", 100);
        // Removing /docs takes its whole subtree. NasApi then keeps only the root path, and the
        // bin shows the two removed items in the order given.
        assertEquals("resolve true", call("removeFiles", deviceId, List.of("/docs", "/c.txt")));
        assertEquals(List.of(), names(resolved("getFileList", deviceId, "/", null)));
        assertEquals(List.of("docs", "c.txt"), names(resolved("getRecycleList", deviceId)));
        assertEquals(List.of("/"), NasApi.paths(serial));

        assertEquals("resolve true", call("clearRecycle", deviceId));
        assertEquals(List.of(), names(resolved("getRecycleList", deviceId)));
        // A path already in the bin counts as missing, and an unknown device id gives code 2.
        assertEquals("reject REMOVE_FILES_ERROR 2 文件不存在: /c.txt", call("removeFiles", deviceId, List.of("/c.txt")));
        assertEquals("reject CLEAR_RECYCLE_ERROR 2 设备不存在", call("clearRecycle", "nas_none"));
    }

    @Test
    public void searchAndTheTimeline() {
        signInWithTheBox();
        NasApi.addFile(serial, "/a/IMG_1.JPG", 10);
        NasApi.addFile(serial, "/b/clip.mp4", 10);
        NasApi.addFile(serial, "/b/img-notes.txt", 10);
        // img matches IMG_1.JPG and img-notes.txt but not clip.mp4, so the match ignores case; a
        // blank keyword is rejected.
        assertEquals(List.of("IMG_1.JPG", "img-notes.txt"), names(resolved("searchFiles", deviceId, "img")));
        assertEquals("reject SEARCH_FILES_ERROR 1 搜索关键字为空", call("searchFiles", deviceId, " "));

        // Two of the three files are on the timeline, each with viewType 1 and a 10-character
        // timeTag.
        JsonArray timeline = resolved("getTimeline", deviceId, null).getAsJsonObject().getAsJsonArray("fileList");
        assertEquals(2, timeline.size());
        for (JsonElement file : timeline) {
            assertEquals(1, file.getAsJsonObject().get("viewType").getAsInt());
            assertEquals(10, file.getAsJsonObject().get("timeTag").getAsString().length());
        }
    }

    @Test
    public void copiesAndDownloadsRunAsTransfersThatCanBeCancelled() {
        signInWithTheBox();
        NasApi.addFile(serial, "/small.txt", 1024);
        NasApi.addFile(serial, "/big.iso", 100L << 30);
        resolved("createFolder", deviceId, "/", "to");

        // copyFiles resolves with one job per file, each carrying the device id and a jobKey; the
        // 50 ms sleep gives the small copy time to finish.
        JsonArray copy = resolved("copyFiles", deviceId, List.of("/small.txt"), deviceId, "/to").getAsJsonArray();
        assertEquals(deviceId, copy.get(0).getAsJsonObject().get("deviceId").getAsString());
        sleep(50);
        assertEquals(List.of("small.txt"), names(resolved("getFileList", deviceId, "/to", null)));

        // A 100 GiB download cannot finish during the test, so its progress is still below 100
        // when the status is read.
        String big = resolved("downloadFiles", deviceId, List.of("/big.iso"), "/sdcard/Download")
                .getAsJsonArray().get(0).getAsJsonObject().get("jobKey").getAsString();
        // The finished copy group comes first with totalProgress 100, followed by the download
        // group.
        JsonArray groups = resolved("getTaskStatus").getAsJsonArray();
        assertEquals("copy", groups.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(100, groups.get(0).getAsJsonObject().get("totalProgress").getAsInt());
        JsonObject download = groups.get(1).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject();
        assertEquals("/sdcard/Download/big.iso", download.get("toAbsPath").getAsString());
        assertTrue(download.get("progress").getAsInt() < 100);

        // Cancelling removes the download group, leaving one group; a finished copy cannot be
        // cancelled.
        assertEquals("resolve true", call("cancelTask", deviceId, big));
        assertEquals(1, resolved("getTaskStatus").getAsJsonArray().size());
        String small = copy.get(0).getAsJsonObject().get("jobKey").getAsString();
        assertEquals("reject CANCEL_TASK_ERROR 1 任务已完成", call("cancelTask", deviceId, small));
        assertEquals("reject DOWNLOAD_FILES_ERROR 2 文件不存在: /nope", call("downloadFiles", deviceId, List.of("/nope"), "/sdcard"));

        // A finished download lands on the phone's shared storage, at its size.
        resolved("downloadFiles", deviceId, List.of("/small.txt"), "/sdcard/Download");
        sleep(50);
        resolved("getTaskStatus");
        // The 1024-byte file must land under the shared storage's Download folder at its full
        // size.
        assertEquals(1024, new File(Environment.getExternalStorageDirectory(), "Download/small.txt").length());
    }

    @Test
    public void sharingADeviceWithOtherUsers() {
        signInWithTheBox();
        int friend = newUser();
        int friendOfFriend = newUser();
        // The returned share id is what the invitee accepts and the owner can later cancel.
        int share = resolved("inviteSharedUser", deviceId, friend).getAsJsonObject().get("deviceSharedId").getAsInt();
        signIn(friend, "xiaohong");
        JsonObject invitation = resolved("getMessages").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("xiaoming 邀请你共享 客厅云盘", invitation.get("content").getAsString());
        assertFalse(invitation.get("isRead").getAsBoolean());
        // Reading the messages marks them read: the first read saw isRead false, the second sees
        // true.
        assertTrue(resolved("getMessages").getAsJsonArray().get(0).getAsJsonObject().get("isRead").getAsBoolean());
        assertEquals("resolve true", call("acceptSharedDevice", share));
        JsonObject shared = resolved("getDeviceList").getAsJsonArray().get(0).getAsJsonObject();
        assertFalse(shared.get("owner").getAsBoolean());

        // A sharer's invitation waits for the owner.
        int second = resolved("inviteSharedUser", deviceId, friendOfFriend).getAsJsonObject().get("deviceSharedId").getAsInt();
        signIn(friendOfFriend, "xiaogang");
        // An invitation from someone the device was shared with cannot be accepted until the owner
        // approves it; the owner receives a message with the title checked below.
        assertEquals("reject ACCEPT_SHARED_DEVICE_ERROR 1 设备主人尚未批准", call("acceptSharedDevice", second));
        signIn(user, "xiaoming");
        assertEquals("共享申请", resolved("getMessages").getAsJsonArray().get(0).getAsJsonObject().get("title").getAsString());
        assertTrue(resolved("approveSharedUser", second).getAsJsonObject().get("ownerApproved").getAsBoolean());
        signIn(friendOfFriend, "xiaogang");
        assertEquals("resolve true", call("acceptSharedDevice", second));

        signIn(user, "xiaoming");
        JsonArray users = resolved("getSharedUsers", deviceId).getAsJsonArray();
        // The owner sees the first friend as accepted. Cancelling that share removes the device
        // from the friend's list, and cancelling it again fails with code 2.
        assertEquals("accepted", find(users, "toUserNickName", "xiaohong").get("status").getAsString());
        assertEquals("resolve true", call("cancelSharedUser", share));
        signIn(friend, "xiaohong");
        assertEquals(0, resolved("getDeviceList").getAsJsonArray().size());
        assertEquals("reject CANCEL_SHARED_USER_ERROR 2 共享不存在", call("cancelSharedUser", share));
    }

    @Test
    public void accessNetworkTellsTheBoxAndOnlyLogsAFailure() {
        signInWithTheBox();
        // Taken before the calls so that only the new requests and output lines are examined.
        int requests = server.requests().size();
        int lines = app.out.size();
        app.js(MODULE, "accessNetwork", "[\"" + deviceId + "\", \"lan\"]");
        // Even an unknown device id is only logged: both calls end with a done line and neither
        // settles.
        app.js(MODULE, "accessNetwork", "[\"nas_none\", \"lan\"]");
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s of real time for both requests, then 200 ms more for the output lines.
        while (server.requests().size() < requests + 2 && System.currentTimeMillis() < end) {
            sleep(10);
        }
        sleep(200);
        assertEquals(List.of("done JiaJiaCloudModule.accessNetwork", "done JiaJiaCloudModule.accessNetwork"),
                app.out.subList(lines, app.out.size()));
        List<String> bodies = new ArrayList<>();
        for (StandInServer.Request request : server.requests().subList(requests, requests + 2)) {
            bodies.add(request.body);
        }
        // Only the valid device's body is checked, with contains, so the order of the two requests
        // does not matter.
        assertTrue(bodies.toString(), bodies.contains("{\"deviceId\":\"" + deviceId + "\",\"linkType\":\"lan\"}"));
    }

    @Test
    public void theRequestsGoToTheZalleLiaNodesLocalApi() {
        // Both addresses equal the server's base URL, so every request in this class reaches it.
        assertEquals(server.baseUrl(), ZalleLiaUtils.getInstance().localHttpAddr);
        assertEquals(server.baseUrl(), Domain.defaultDomain);
    }

    @Test
    public void requestsCarryTheUsersHeaders() {
        signInWithTheBox();
        // The last request after sign-in carries the user number as sessionid, the nickname as
        // uuid, plus the platform and version name.
        Map<String, String> headers = server.requests().get(server.requests().size() - 1).headers;
        assertEquals(String.valueOf(user), headers.get("sessionid"));
        assertEquals("xiaoming", headers.get("uuid"));
        assertEquals("android", headers.get("platform"));
        assertEquals("1.0.0", headers.get("versionname"));
    }
}
