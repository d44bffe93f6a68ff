// Stand-in for the Tuya SDK's family patch notifier (com.tuya.smart.commonbiz): the Tuya SDK is served only from Tuya's own repository.
package com.tuya.smart.commonbiz.api.family.patch;

import java.util.List;

/** Told when a family's device property patches have been obtained. */
public interface IDeviceBizPropListPatchObserverNotifier {
    void notifyFamilyDetailPatchObtained(List list);
}
