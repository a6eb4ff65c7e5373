/*
 * Serializable response holder with nullable error code, message and string data.
 */
package com.example.mywhaleai.fmstation.bean

import java.io.Serializable

class CancelCollectionBean : Serializable {

    var error_code: String? = null
    var error_message: String? = null
    var data: String? = null

}
