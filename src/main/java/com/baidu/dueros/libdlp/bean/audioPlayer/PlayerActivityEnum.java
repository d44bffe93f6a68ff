/*
 * States the audio player can report, held in the playerActivity field of the status and notify
 * status payloads.
 */
package com.baidu.dueros.libdlp.bean.audioPlayer;

public enum PlayerActivityEnum {
    /* The AudioPlayer is idle.*/
    IDLE,
    /* The AudioPlayer is currently playing.*/
    PLAYING,
    /* The Audio has been stopped.*/
    STOPPED,
    /* The AudioPlayer has been paused.*/
    PAUSED,
    BUFFER_UNDERRUN,
    /* The stream has finished playing.*/
    FINISHED,

}
