/*
 * Serializable response with an Int error_code, an error_message and a plain String data payload,
 * all non-null.
 */
package com.example.mywhaleai.login.bean

import java.io.Serializable

class ForgetPassword : Serializable{
    var error_code = 0

    var error_message = ""

    var data = ""
}
