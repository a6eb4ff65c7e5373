/*
 * Requests medals, rankings, user info, unread counts, scan lookups and shares. Each share helper
 * calls share with a fixed type code and fills only its own id slots, leaving the others as empty
 * strings, so every share post carries all six id keys plus type. Calls tied to the signed-in user
 * read LoginManager at call time, while getUserInfo takes an explicit id.
 */
package app.api.social

import android.content.Context
import app.config.ApiUrls
import app.http.HttpRequestBase
import app.http.ResultCallback
import app.util.LoginManager
import com.example.mywhaleai.base.CommonStringBean
import com.example.mywhaleai.home.bean.HomeUnReadMessage
import com.example.mywhaleai.home.bean.ListRankingBean
import com.example.mywhaleai.home.bean.MedalResultBean
import com.example.mywhaleai.home.bean.ScanMovieBean
import com.example.mywhaleai.home.bean.ShareCommonBean
import com.example.mywhaleai.login.bean.GetUserInfoBean
import java.util.HashMap

class MedalShareApi(context: Context) : HttpRequestBase(context) {

    fun getMedals(
        page: Int,
        total: String,
        callback: ResultCallback<MedalResultBean>
    ) {
        val params = HashMap<String, String>()
        params["user_id"] = LoginManager.instance.userId
        params["total"] = total
        // The page is sent under key "p" as a decimal string; total is forwarded unchanged.
        params["p"] = page.toString()
        requestPost(ApiUrls.medalByUserIdUrl, params, MedalResultBean::class.java, callback)
    }

    fun scanMovie(id: String, callback: ResultCallback<ScanMovieBean>) {
        val params = HashMap<String, String>()
        params["id"] = id
        requestGet(ApiUrls.codeByIdUrl, params, ScanMovieBean::class.java, callback)
    }

    fun getUserInfo(userId: String, callback: ResultCallback<GetUserInfoBean>) {
        val params = HashMap<String, String>()
        params["user_id"] = userId
        requestGet(ApiUrls.getUserByIdUrl, params, GetUserInfoBean::class.java, callback)
    }

    fun getUnreadMessages(callback: ResultCallback<HomeUnReadMessage>) {
        val params = HashMap<String, String>()
        params["user_id"] = LoginManager.instance.userId
        requestPost(ApiUrls.homeUnreadUrl, params, HomeUnReadMessage::class.java, callback)
    }

    fun getRankingList(callback: ResultCallback<ListRankingBean>) {
        // Null is passed instead of a map, so this class adds no parameters to the ranking
        // request.
        requestGet(ApiUrls.goldRankingUrl, null, ListRankingBean::class.java, callback)
    }

    /**
     * Only this method accepts a nullable callback, and the null is forwarded to requestPost as it
     * is.
     */
    fun markMedalRead(medalId: String, callback: ResultCallback<CommonStringBean>?) {
        val params = HashMap<String, String>()
        params["user_id"] = LoginManager.instance.userId
        params["medal_id"] = medalId
        requestPost(ApiUrls.setMedalReadUrl, params, CommonStringBean::class.java, callback)
    }

    fun shareCourse(courseId: String, callback: ResultCallback<ShareCommonBean>) {
        // Type "1" puts courseId in the course slot; the other helpers follow the same pattern
        // with codes "2" to "5".
        share("1", courseId, "", "", "", "", callback)
    }

    fun shareRadio(radioId: String, callback: ResultCallback<ShareCommonBean>) {
        share("2", "", radioId, "", "", "", callback)
    }

    fun shareMedal(medalId: String, callback: ResultCallback<ShareCommonBean>) {
        share("3", "", "", medalId, "", "", callback)
    }

    fun shareCinema(cinemaId: String, callback: ResultCallback<ShareCommonBean>) {
        share("4", "", "", "", cinemaId, "", callback)
    }

    fun shareModule(courseId: String, moduleId: String, callback: ResultCallback<ShareCommonBean>) {
        // This is the only helper that fills two slots. For example, shareModule("c1", "m2") sends
        // type 5, course_id=c1 and module_id=m2, with empty radio_id, medal_id and cinema_id.
        share("5", courseId, "", "", "", moduleId, callback)
    }

    fun share(
        type: String,
        courseId: String,
        radioId: String,
        medalId: String,
        cinemaId: String,
        moduleId: String,
        callback: ResultCallback<ShareCommonBean>
    ) {
        // All keys are always present, and any id that was not supplied is sent as an empty string
        // rather than omitted.
        val params = HashMap<String, String>()
        params["user_id"] = LoginManager.instance.userId
        params["course_id"] = courseId
        params["radio_id"] = radioId
        params["medal_id"] = medalId
        params["cinema_id"] = cinemaId
        params["module_id"] = moduleId
        params["type"] = type
        requestPost(ApiUrls.overallShareUrl, params, ShareCommonBean::class.java, callback)
    }
}
