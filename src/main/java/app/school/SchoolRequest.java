/*
 * Builds parameter maps for course-related server calls and sends them, and each call hands the
 * parsed response bean to the caller's ResultCallback. Some methods use the static HttpUtil
 * helpers, while others use the inherited requestGet or requestPost, so the transport depends on
 * the method. The module queries share modulesUrl and differ only in the mo_id value and the bean
 * type that the response is parsed into.
 */
package app.school;

import android.content.Context;

import app.config.ApiUrls;
import app.http.HttpRequestBase;
import app.http.HttpUtil;
import app.http.ResultCallback;
import app.util.LoginManager;

import com.example.mywhaleai.base.CommonStringBean;
import com.example.mywhaleai.school.bean.ModifyAudioBean;
import com.example.mywhaleai.school.bean.SchoolCoureStateBean;
import com.example.mywhaleai.school.bean.SchoolData;
import com.example.mywhaleai.school.bean.SchoolLearnResultBean;
import com.example.mywhaleai.school.bean.SchoolListBean;
import com.example.mywhaleai.school.bean.SchoolModuleFourDataBean;
import com.example.mywhaleai.school.bean.SchoolModuleThreeDataBean;
import com.example.mywhaleai.school.bean.SchoolModuleTwoDataBean;
import com.example.mywhaleai.school.bean.WorksBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SchoolRequest extends HttpRequestBase {

  public SchoolRequest(Context context) {
    super(context);
  }

  public void requestGold(String gold, ResultCallback<CommonStringBean> cb) {
    HashMap<String, String> params = new HashMap<>();
    params.put("gold", gold);
    // The user id comes from LoginManager, while the other methods take uid as an argument.
    params.put("userId", LoginManager.instance.getUserId());
    HttpUtil.post(ApiUrls.addGoldUrl, params, CommonStringBean.class, cb);
  }

  //查询第四模块
  public void requestModuleFour(String courseId, ResultCallback<SchoolModuleFourDataBean> cb) {
    HashMap<String, String> params = new HashMap<>();
    // mo_id is fixed in each module method; requestSchoolData hits the same endpoint with a mo_id
    // that the caller chooses.
    params.put("mo_id", "4");
    params.put("course_id", courseId);
    HttpUtil.post(ApiUrls.modulesUrl, params, SchoolModuleFourDataBean.class, cb);
  }

  //查询第三模块
  public void requestModuleThree(String courseId, ResultCallback<SchoolModuleThreeDataBean> cb) {
    HashMap<String, String> params = new HashMap<>();
    params.put("mo_id", "3");
    params.put("course_id", courseId);
    HttpUtil.post(ApiUrls.modulesUrl, params, SchoolModuleThreeDataBean.class, cb);
  }

  //查询课程模块2接口
  public void requestModuleTwo(String courseId, ResultCallback<SchoolModuleTwoDataBean> cb) {
    HashMap<String, String> params = new HashMap<>();
    params.put("mo_id", "2");
    params.put("course_id", courseId);
    HttpUtil.post(ApiUrls.modulesUrl, params, SchoolModuleTwoDataBean.class, cb);
  }

  //修改配音
  public void requestModifyAudio(String uid, String courseId, ResultCallback<ModifyAudioBean> cb) {
    HashMap<String, String> params = new HashMap<>();
    params.put("uid", uid);
    params.put("course_id", courseId);
    // Unlike the module queries, this call uses the inherited GET helper, not a POST.
    requestGet(ApiUrls.changeUserAudioUrl, params, ModifyAudioBean.class, cb);
  }

  //查询课程教学
  public void requestSchoolData(String moId, String courseId, ResultCallback<SchoolData> cb) {
    HashMap<String, String> params = new HashMap<>();
    params.put("mo_id", moId);
    params.put("course_id", courseId);
    requestPost(ApiUrls.modulesUrl, params, SchoolData.class, cb);
  }

  public void requestCourseState(String uid, String courseId, ResultCallback<SchoolCoureStateBean> cb) {
    HashMap<String, String> params = new HashMap<>();
    params.put("uid", uid);
    params.put("course_id", courseId);
    requestPost(ApiUrls.userModuleUrl, params, SchoolCoureStateBean.class, cb);
  }

  //个人学习结果
  public void requestLearnResult(String courseId, String uid, ResultCallback<SchoolLearnResultBean> cb) {
    HashMap<String, String> params = new HashMap<>();
    params.put("course_id", courseId);
    params.put("uid", uid);
    requestGet(ApiUrls.learningUrl, params, SchoolLearnResultBean.class, cb);
  }

  //查询课程列表接口
  public void requestSchoolList(String uid, int pageId, ResultCallback<SchoolListBean> cb) {
    HashMap<String, String> params = new HashMap<>();
    params.put("uid", uid);
    // The page field is sent only for positive ids. For example, pageId 2 adds page=2, while a
    // pageId of 0 or less leaves the parameter out.
    if (pageId > 0) {
      params.put("page", pageId + "");
    }
    requestPost(ApiUrls.courseListUrl, params, SchoolListBean.class, cb);
  }

  //上传作品
  public void uploadWorks(String partName, List<File> files, ResultCallback<CommonStringBean> cb) {
    // The params argument is null, so no extra form fields go with the upload, and every file is
    // sent under the given part name.
    HttpUtil.uploadFiles(ApiUrls.upVideoUrl, null, partName, files, CommonStringBean.class, cb);
  }

  //查询个人作品
  public void requestWorks(String uid, String course_id, ResultCallback<WorksBean> cb) {
    HashMap<String, String> map = new HashMap<>();
    map.put("uid", uid);
    map.put("course_id", course_id);
    requestPost(ApiUrls.userAudioAllUrl, map, WorksBean.class, cb);
  }

  /**
   * Every field is passed through as the caller's string, with no checks; HashMap does not keep
   * the order in which the fields are put.
   */
  public void submitAnswers(String uid, String courseId, String moId,
      String star, String fastVideo, String openMouth, String audio, ResultCallback<CommonStringBean> cb) {
    HashMap<String, String> params = new HashMap<>();
    params.put("uid", uid);
    params.put("course_id", courseId);
    params.put("star", star);
    params.put("fast_video", fastVideo);
    params.put("open_mouth", openMouth);
    params.put("audio", audio);
    params.put("mo_id", moId);
    // Posted through HttpUtil directly, as requestGold and the three fixed module queries are.
    HttpUtil.post(ApiUrls.userCourseUrl, params, CommonStringBean.class, cb);
  }
}
