// Stand-in for the AndPermission fork's result callback (com.duer.permission, not served): called members only.
package com.duer.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
