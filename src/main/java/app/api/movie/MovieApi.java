/*
 * Sends the cinema requests of ApiUrls for the signed-in user. Each method builds a map of string
 * fields, usually holding the user id that LoginManager gives at call time. It then passes the
 * URL, the fields, the bean class for the reply and the caller's callback to requestGet or
 * requestPost from HttpRequestBase. Lookups go out as GET, while adding and removing a collect go
 * out as POST.
 */
package app.api.movie;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequestBase;
import app.http.ResultCallback;
import app.util.LoginManager;

import com.example.mywhaleai.cinema.bean.MovieDetailBean;
import com.example.mywhaleai.cinema.bean.MovieListTopBean;
import com.example.mywhaleai.cinema.bean.PersonCollectSetBean;
import com.example.mywhaleai.cinema.bean.PersonColletStatuBean;

import java.util.HashMap;

public class MovieApi extends HttpRequestBase {

    public MovieApi(Context ctx) {
        super(ctx);
    }

    public void fetchCollectStatus(ResultCallback<PersonColletStatuBean> cb) {
        String userId = LoginManager.instance.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // examineCollectCopyUrl and examineCollectUrl hold the same path, so this method and
        // fetchMyMovies reach one endpoint and differ only in the bean the reply is parsed
        // into.
        requestGet(ApiUrls.examineCollectCopyUrl, params, PersonColletStatuBean.class, cb);
    }

    public void fetchMyMovies(ResultCallback<MovieDetailBean> cb) {
        String userId = LoginManager.instance.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        requestGet(ApiUrls.examineCollectUrl, params, MovieDetailBean.class, cb);
    }

    /**
     * Unlike fetchMyMovies, this targets cinemaRadioSonUrl and sends the caller's top_id beside
     * user_id, yet both replies are parsed into MovieDetailBean.
     */
    public void fetchMovieDetailByTop(String topId, ResultCallback<MovieDetailBean> cb) {
        String userId = LoginManager.instance.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("top_id", topId);
        params.put("user_id", userId);
        requestGet(ApiUrls.cinemaRadioSonUrl, params, MovieDetailBean.class, cb);
    }

    public void fetchMovieListTop(ResultCallback<MovieListTopBean> cb) {
        // The only call here with no fields at all: an empty map is passed and no user id is read.
        requestGet(ApiUrls.cinemaTopUrl, new HashMap<>(), MovieListTopBean.class, cb);
    }

    /**
     * cancelCollect and initiateCollect send the same two fields and expect the same bean, so only
     * the URL decides whether the collect is removed or added.
     */
    public void cancelCollect(String collectId, ResultCallback<PersonCollectSetBean> cb) {
        String userId = LoginManager.instance.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("collect_id", collectId);
        requestPost(ApiUrls.cancelCollectUrl, params, PersonCollectSetBean.class, cb);
    }

    public void initiateCollect(String collectId, ResultCallback<PersonCollectSetBean> cb) {
        String userId = LoginManager.instance.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("collect_id", collectId);
        requestPost(ApiUrls.initiateCollectUrl, params, PersonCollectSetBean.class, cb);
    }
}
