/*
 * Response extending BaseCommonBean with a nullable list of entries that add name and img to the
 * fields of PictureClassDetailBean.DataBean. Every field is a nullable String, so each one needs a
 * null check.
 */
package com.example.mywhaleai.pictureclass

import com.example.mywhaleai.base.BaseCommonBean

import java.io.Serializable

class PictureClassListBean : BaseCommonBean(), Serializable {
    var data: List<DataBean>? = null

    class DataBean:Serializable {
        var id: String? = null
        var name: String? = null
        var img_list: String? = null
        var sentence_list: String? = null
        var video_list: String? = null
        var img: String? = null
        var status: String? = null
    }
}
