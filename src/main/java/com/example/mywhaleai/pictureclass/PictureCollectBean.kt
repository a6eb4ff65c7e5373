/*
 * Response extending BaseCommonBean with a nullable list of collected entries. Each entry carries
 * id, name, img, img_list, sentence_list and video_list like PictureClassListBean, plus p_id and
 * tname, but has no status field.
 */
package com.example.mywhaleai.pictureclass

import com.example.mywhaleai.base.BaseCommonBean

import java.io.Serializable

class PictureCollectBean : BaseCommonBean(), Serializable {
    var data: List<DataBean>? = null

    class DataBean:Serializable {
        var id: String? = null
        var name: String? = null
        var img: String? = null
        var img_list: String? = null
        var p_id: String? = null
        var tname: String? = null
        var sentence_list: String? = null
        var video_list: String? = null
    }
}
