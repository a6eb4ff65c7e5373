/*
 * Same shape as LoginCodeBean except that data is a nullable list of code items rather than one
 * item.
 */
package com.example.mywhaleai.login.bean

import java.io.Serializable

class SignRegisterBean : Serializable {
    var error_code = "0"
    var error_message: String? = null
    var data: List<CodeItem>? = null

    class CodeItem:Serializable {
        var code: String? = null
    }

}
