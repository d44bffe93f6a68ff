// Stand-in for the EZVIZ SDK's disk info (V2): the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.List;

/** A camera's card as getCameraDiskInfoV2 reports it: health (0 good, 1 faulty, 2 no card), its volume and partitions. */
public class EZCameraDiskInfo {
    public int diskInfo_health_status;
    public List<Volume> mVolumes = new ArrayList<>();
    public List<Partition> mPartitions = new ArrayList<>();

    public static class Volume {
        public int volume_diskNo;
        /** MB. */
        public long volume_capacity;
        public long volume_freeSize;

        @Override
        public String toString() {
            return "Volume{diskNo=" + volume_diskNo + ", capacity=" + volume_capacity + ", freeSize=" + volume_freeSize + "}";
        }
    }

    public static class Partition {
        public int partition_no;
        /** 0 none, 1 formatting, 2 formatted, 3 format failed. */
        public int partition_status;
        public int partition_processRate;

        @Override
        public String toString() {
            return "Partition{no=" + partition_no + ", status=" + partition_status + ", processRate=" + partition_processRate + "}";
        }
    }
}
