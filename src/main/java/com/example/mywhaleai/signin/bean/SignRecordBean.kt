/*
 * Serializable holder for a sign record response: an error code, a message and a list of entries,
 * each with a medal image and gold.
 */
package com.example.mywhaleai.signin.bean

import java.io.Serializable

class SignRecordBean : Serializable {
  var data: List<SignRecordData>? = null
  var error_message: String? = null
  var error_code: Int? = 0

  class SignRecordData : Serializable {
    var medal_img: String? = null
    var gold: String? = null
  }
}
