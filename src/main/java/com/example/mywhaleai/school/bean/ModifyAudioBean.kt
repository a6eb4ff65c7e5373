/*
 * Response shape for an audio change: error code, message, and a string payload.
 */
package com.example.mywhaleai.school.bean

import java.io.Serializable

class ModifyAudioBean : Serializable {
    var error_code = 0
    var error_message: String? = null
    var data: String? = null
}
