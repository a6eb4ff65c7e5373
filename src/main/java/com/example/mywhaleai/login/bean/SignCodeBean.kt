/*
 * Response extending BaseCommonBean that adds a nullable data object carrying only an sms_id
 * string.
 */
package com.example.mywhaleai.login.bean

import com.example.mywhaleai.base.BaseCommonBean

import java.io.Serializable

class SignCodeBean : BaseCommonBean(), Serializable {
    var data: DataBean? = null

    class DataBean:Serializable {
        var sms_id: String? = null
    }
}
