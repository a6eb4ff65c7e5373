/*
 * Response extending BaseCommonBean whose nullable data list holds detail entries. In each entry,
 * img_list, sentence_list and video_list are single nullable Strings, not list types, alongside id
 * and status.
 */
package com.example.mywhaleai.pictureclass

import com.example.mywhaleai.base.BaseCommonBean

import java.io.Serializable

class PictureClassDetailBean : BaseCommonBean(), Serializable {
    var data: List<DataBean>? = null

    class DataBean:Serializable {
        var id: String? = null
        var img_list: String? = null
        var sentence_list: String? = null
        var video_list: String? = null
        var status: String? = null
    }
}
