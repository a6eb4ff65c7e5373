/*
 * Serializable user-info response whose data is a nullable list of user records. Here error_code
 * is an Int, while LoginCodeBean and SignRegisterBean use String codes that default to "0", so
 * each must be compared in its own way.
 */
package com.example.mywhaleai.login.bean

import java.io.Serializable

class GetUserInfoBean :Serializable{
    var error_code = 0
    var error_message: String? = null
    var data: List<UserInfoBean>? = null

    /**
     * Every field is a nullable String except switch_rest, a Boolean defaulting to false, and
     * shows_pay, an Int defaulting to 0. Readers must null-check the strings but always get a
     * value for those two.
     */
    class UserInfoBean:Serializable {

        var id: String? = null
        var user_name: String? = null
        var agent: String? = null
        var phone: String? = null
        var pass_word: String? = null
        var open_id: String? = null
        var birthday: String? = null
        var sex: String? = null
        var city: String? = null
        var head_portrait: String? = null
        var wechat_name: String? = null
        var wechat_phone: String? = null
        var wechat_head: String? = null
        var gold: String? = null
        var balance: String? = null
        var member: String? = null
        var create_time: String? = null
        var update_time: String? = null
        var del_flag: String? = null
        var agent_id: String? = null
        var referrer_id: String? = null
        var referrer_code: String? = null
        var switch_rest = false
        var rest_time: String? = null
        var shows_pay = 0
    }
}
