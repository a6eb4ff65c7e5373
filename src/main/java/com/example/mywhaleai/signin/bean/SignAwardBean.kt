/*
 * Serializable holders for a sign-in award response: an error code and message, a gold amount, and
 * a list of weekday entries.
 */
package com.example.mywhaleai.signin.bean

import java.io.Serializable

/**
 * Only error_code goes into the generated equals, hashCode and copy, because data and
 * error_message are declared in the body.
 */
data class SignAwardBean(var error_code: Int? = 0) : Serializable{
  var data : SignAward? = null
  var error_message: String? = null

  data class SignAward(var data_base: String? = null) : Serializable {
    var gold: String? = null
    var week: List<SignWeekDay>? = null

    data class SignWeekDay(var week: String? = null) : Serializable {
      var goods: String? = null
      var is_sign: String? = null
      var type: String? = null
    }
  }
}
