/*
 * Three player-setting constants, with no values or behaviour attached here.
 */
package com.example.mywhaleai.fmstation.util;

public enum AudioPlayerModeEnum {
    PLAYER_SETTING_NULL,
    PLAYER_SETTING_COMPLETE,
    PLAYER_SETTING_THIRTY
}
