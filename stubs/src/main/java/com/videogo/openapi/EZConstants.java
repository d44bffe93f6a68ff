// Stand-in for the EZVIZ SDK's EZConstants: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi;

/** The SDK's enumerations the app uses. */
public class EZConstants {
    public enum EZTalkbackCapability {
        EZTalkbackNoSupport, EZTalkbackFullDuplex, EZTalkbackHalfDuplex
    }

    /** A camera's stream definition, by its level number. */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2), VIDEO_LEVEL_SUPERCLEAR(3);

        public final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }

        public static EZVideoLevel getVideoLevel(int level) {
            for (EZVideoLevel value : values()) {
                if (value.videoLevel == level) {
                    return value;
                }
            }
            return null;
        }
    }

    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }
}
