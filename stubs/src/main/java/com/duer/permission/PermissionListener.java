// Stand-in for the permission library the DuerOS code uses (an obfuscated fork of AndPermission 1.x, not in the tree or any registry).
package com.duer.permission;

import java.util.List;

/** The outcome of one request, tagged with its request code. */
public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
