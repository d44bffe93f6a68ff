/*
 * Casts an untyped value to a List and hands it to the notifier's notifyFamilyDetailPatchObtained;
 * a value that is not a List throws ClassCastException there.
 */
package unnamed;

import com.tuya.smart.commonbiz.api.family.patch.IDeviceBizPropListPatchObserverNotifier;

import java.util.List;

public final class FamilyPatchNotifierExtensions {
    public static void notifyFamilyPatch(IDeviceBizPropListPatchObserverNotifier iDeviceBizPropListPatchObserverNotifier, Object obj) {
        iDeviceBizPropListPatchObserverNotifier.notifyFamilyDetailPatchObtained((List) obj);
    }
}
