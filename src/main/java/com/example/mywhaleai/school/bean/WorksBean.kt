/*
 * Response shape for a works list: error code, message and a list of items, each holding user,
 * course and audio fields plus a local playing flag.
 */
package com.example.mywhaleai.school.bean

import java.io.Serializable

class WorksBean : Serializable {
    var error_code: Int = 0
    var error_message: String? = null
    var data: List<ItemWorksShowBean>? = null

    class ItemWorksShowBean : Serializable {
        var uid: String? = null
        var audio: String? = null
        var head_portrait: String? = null
        var user_name: String? = null
        var course_id: String? = null
        var time: String? = null
        var teacher_audio: String? = null
        var img: String? = null
        var course_name: String? = null
        var years: String? = null
        /**
         * Mutable and false by default, so callers can mark which item is playing.
         */
        var isPlaying: Boolean = false
    }
}
