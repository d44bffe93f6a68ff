/*
 * Holds one call-status change as an Int code that is posted on the EventBus; the companion
 * constants 1 to 7 name each code that listeners can receive.
 */
package com.valmevio.smartlife.wear.videocall

class JCEvent {

    companion object {

        /**
         * 发起呼叫
         */
        val STATUS_CALLING_START = 1

        /**
         * 来电
         */
        val STATUS_CALLING_INCOMING = 2

        /**
         * 取消呼叫
         */
        val STATUS_CALLING_CANCEL = 3

        /**
         * 通话开始
         */
        val STATUS_TALKING_START = 4

        /**
         * 通话结束
         */
        val STATUS_TALKING_END = 5

        /**
         * 对方开启视频
         */
        val STATUS_OTHER_VIDEO_OPEN = 6


        /**
         * 对方关闭视频
         */
        val STATUS_OTHER_VIDEO_CLOSE = 7
    }

    /**
     * Set to one of the STATUS_ constants in an apply block before posting; the default 0 matches
     * none of them.
     */
    var talk_status: Int = 0


}
