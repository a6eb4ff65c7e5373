/*
 * Serializable response with an integer error code, a message and a nullable list of share items
 * whose strings default to empty.
 */
package com.example.mywhaleai.fmstation.bean

import java.io.Serializable

class FmShareAudio : Serializable {
    var error_code = 0
    var error_message: String = ""
    var data: MutableList<FmShareAudioItem>? = null

    class FmShareAudioItem : Serializable {
        var images: String = ""
        var title: String = ""
        var url: String = ""
        var message: String = ""
    }
}
