/*
 * Serializable response with an integer error code and a nullable list of items; item fields are
 * nullable strings except name, a non-null String defaulting to empty.
 */
package com.example.mywhaleai.fmstation.bean

import java.io.Serializable

class RadioOuterBean : Serializable {
    var error_code = 0
    var error_message: String? = null
    var data: MutableList<RadioOuterItem>? = null

    class RadioOuterItem : Serializable {
        var id: String? = null
        var create_time: String? = null
        var url: String? = null
        var update_time: String? = null
        var r_id: String? = null
        var del_flag: String? = null
        var name: String = ""
    }
}
