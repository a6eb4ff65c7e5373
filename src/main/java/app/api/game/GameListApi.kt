/*
 * Fetches the game list for a numeric type through the inherited requestGet, sending the type as
 * its decimal string.
 */
package app.api.game

import android.content.Context
import app.config.ApiUrls
import app.http.HttpRequestBase
import app.http.ResultCallback
import com.example.mywhaleai.puzzlegames.GameListBean
import java.util.HashMap

class GameListApi(context: Context) : HttpRequestBase(context) {

    fun getGameList(type: Int, callback: ResultCallback<GameListBean>) {
        val params = HashMap<String, String>()
        params["type"] = type.toString()
        requestGet(ApiUrls.gameListUrl, params, GameListBean::class.java, callback)
    }
}
