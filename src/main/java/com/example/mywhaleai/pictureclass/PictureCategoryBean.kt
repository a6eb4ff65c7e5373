/*
 * Response extending BaseCommonBean whose nullable data list holds categories, each with nullable
 * id, name and img strings.
 */
package com.example.mywhaleai.pictureclass

import com.example.mywhaleai.base.BaseCommonBean

import java.io.Serializable

class PictureCategoryBean : BaseCommonBean(), Serializable {
    var data: List<Category>? = null

    class Category:Serializable {
        var id: String? = null
        var name: String? = null
        var img: String? = null
    }
}
