/*
 * Reply holding the game list, with its success flag inherited from BaseCommonBean. GameInfo is
 * Serializable so it can be passed in an Intent.
 */
package com.example.mywhaleai.puzzlegames

import com.example.mywhaleai.base.BaseCommonBean
import java.io.Serializable

/**
 * 拼图列表数据
 * */
class GameListBean : BaseCommonBean(), Serializable {
    var data: List<GameInfo>? = null

    class GameInfo : Serializable {
        var id: String? = null
        var name: String? = null
        var cover: String? = null
        var img: String? = null
        var gold: String? = null
    }
}
