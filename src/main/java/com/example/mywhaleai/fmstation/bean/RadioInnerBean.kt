/*
 * Serializable response with string error fields and a nullable list of radio items; each item
 * field is a nullable string defaulting to null.
 */
package com.example.mywhaleai.fmstation.bean

import java.io.Serializable

class RadioInnerBean : Serializable {
    var error_code: String? = null
    var error_message: String? = null
    var data: MutableList<RadioInnerItem>? = null

    class RadioInnerItem : Serializable {
        var id: String? = null

        var img: String? = null
        var url: String? = null
        var tname: String? = null
        var status: String? = null
        var name: String? = null
    }
}
