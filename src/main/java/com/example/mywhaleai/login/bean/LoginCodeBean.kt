/*
 * Serializable response whose data is a single nullable code object, with a String error_code
 * defaulting to "0".
 */
package com.example.mywhaleai.login.bean

import java.io.Serializable

class LoginCodeBean : Serializable {
    var error_code = "0"
    var error_message: String? = null
    var data: CodeItem? = null

    class CodeItem:Serializable {
        var code: String? = null
    }

}
