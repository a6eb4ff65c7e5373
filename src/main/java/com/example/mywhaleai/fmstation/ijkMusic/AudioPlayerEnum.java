/*
 * Six player states; the shown code attaches no values or behaviour to them.
 */
package com.example.mywhaleai.fmstation.ijkMusic;

public enum AudioPlayerEnum {


    PLAYER_FREE,
    PLAYER_PREPARING,
    PLAYER_PLAYING,
    PLAYER_COMPLETE,
    PLAYER_PAUSE,
    PLAYER_ERROR,
}
