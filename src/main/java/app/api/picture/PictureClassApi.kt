/*
 * Wraps the picture-class endpoints: the category list, per-category listing, detail, collected
 * items and the collect toggle. Each method fills a string map and passes it, with a bean class
 * and the callback, to the inherited requestGet or requestPost. The signed-in user id comes from
 * LoginManager wherever it is sent. setPictureCollect is the only method that posts, and it
 * chooses its URL from isCollect.
 */
package app.api.picture

import android.content.Context
import app.config.ApiUrls
import app.http.HttpRequestBase
import app.http.ResultCallback
import app.util.LoginManager
import com.example.mywhaleai.base.CommonStringBean
import com.example.mywhaleai.pictureclass.PictureCategoryBean
import com.example.mywhaleai.pictureclass.PictureClassDetailBean
import com.example.mywhaleai.pictureclass.PictureClassListBean
import com.example.mywhaleai.pictureclass.PictureCollectBean
import java.util.HashMap

class PictureClassApi(context: Context) : HttpRequestBase(context) {

    fun getPictureCategories(callback: ResultCallback<PictureCategoryBean>) {
        // An empty map is passed rather than null, and the category list is requested without a
        // user id.
        val params = HashMap<String, String>()
        requestGet(ApiUrls.pictureGalleryTopUrl, params, PictureCategoryBean::class.java, callback)
    }

    fun getPictureClassDetail(id: String, callback: ResultCallback<PictureClassDetailBean>) {
        val params = HashMap<String, String>()
        params["user_id"] = LoginManager.instance.userId
        params["id"] = id
        // Detail and list requests both include user_id, so their results are tied to the
        // signed-in user.
        requestGet(ApiUrls.pictureGalleryByIdUrl, params, PictureClassDetailBean::class.java, callback)
    }

    fun getPictureClassList(topId: String, callback: ResultCallback<PictureClassListBean>) {
        val params = HashMap<String, String>()
        params["user_id"] = LoginManager.instance.userId
        params["top_id"] = topId
        requestGet(ApiUrls.pictureGalleryListUrl, params, PictureClassListBean::class.java, callback)
    }

    fun getPictureCollects(callback: ResultCallback<PictureCollectBean>) {
        val params = HashMap<String, String>()
        params["user_id"] = LoginManager.instance.userId
        requestGet(ApiUrls.pictureExamineCollectUrl, params, PictureCollectBean::class.java, callback)
    }

    fun setPictureCollect(collectId: String, isCollect: Boolean, callback: ResultCallback<CommonStringBean>) {
        val params = HashMap<String, String>()
        params["user_id"] = LoginManager.instance.userId
        params["collect_id"] = collectId
        // When isCollect is true the request goes to the initiate-collect URL; when false it goes
        // to the cancel URL. Both cases send the same two parameters.
        val url = if (isCollect) {
            ApiUrls.pictureInitiateCollectUrl
        } else {
            ApiUrls.pictureCancelCollectUrl
        }
        requestPost(url, params, CommonStringBean::class.java, callback)
    }
}
