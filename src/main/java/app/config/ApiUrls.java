/*
 * Builds every endpoint URL once, at class load, by appending a controller and action path to a
 * base address. The base comes from the JVM system property api.base and falls back to a fixed
 * default. Setting the property after the class has loaded therefore changes nothing. MovieApi and
 * RadioApi read these constants and pass them to the request layer.
 */
package app.config;

/**
 * 集中管理接口地址。
 */
public class ApiUrls {
    // 根地址
    private static final String BASE = System.getProperty("api.base", "https://service.example/index.php/api/");
    /**
     * BASE must stay declared above the URL constants. Static fields initialise in textual order,
     * and each constant below calls this method during that pass, so moving BASE down would make
     * courseUrl read as nullCourse/course. The base must also end in a slash, because paths are
     * appended with no separator.
     */
    public static String getBaseUrl() {
        return BASE;
    }

    public static final String courseUrl                        = getBaseUrl() + "Course/course";
    public static final String courseListUrl                    = getBaseUrl() + "Course/course_list";
    public static final String userModuleUrl                    = getBaseUrl() + "Course/user_module";
    public static final String learningUrl                      = getBaseUrl() + "Program/learning";
    public static final String upVideoUrl                       = getBaseUrl() + "Basics/upVideo";
    public static final String moduleUrl                        = getBaseUrl() + "Course/module";
    public static final String modulesUrl                       = getBaseUrl() + "Course/modules";
    public static final String userAudioAllUrl                  = getBaseUrl() + "Course/user_audio_all";
    public static final String changeUserAudioUrl              =  getBaseUrl() + "Course/change_user_audio";
    public static final String shareSchoolUrl                   = getBaseUrl() + "Share/School";
    public static final String userCourseUrl                   = getBaseUrl() + "Course/user_course";
    public static final String signGoodsUrl                     = getBaseUrl() + "SignIn/sign_goods";
    public static final String signUrl                          = getBaseUrl() + "SignIn/sign";
    public static final String uploadImgUrl                     = getBaseUrl() + "AppUsers/uploadImg";
    public static final String upUserSettingsUrl                = getBaseUrl() + "AppUsers/upUserSettings";
    public static final String uploadPhoneUrl                   = getBaseUrl() + "AppUsers/uploadPhone";
    public static final String goldRankingUrl                   = getBaseUrl() + "AppUsers/goldRanking";
    public static final String getUserByIdUrl                   = getBaseUrl() + "AppUsers/getUserById";
    /**
     * loginUrl and usersLoginUrl are distinct paths: one sits under the AppUsers controller and
     * one under Users.
     */
    public static final String loginUrl                         = getBaseUrl() + "AppUsers/login";
    public static final String phoneRegisterUrl                = getBaseUrl() + "AppUsers/phone_register";
    public static final String upForgetPasswordUrl              = getBaseUrl() + "AppUsers/upForgetPassWord";
    public static final String registerSmsUrl                   = getBaseUrl() + "AppUsers/register_sms";
    /**
     * smsCodeUrl and bindingPhoneUrl use the Users controller, separate from the AppUsers SMS and
     * phone actions above.
     */
    public static final String smsCodeUrl                       = getBaseUrl() + "Users/sms_code";
    public static final String usersLoginUrl                   = getBaseUrl() + "Users/login";
    public static final String bindingPhoneUrl                 = getBaseUrl() + "Users/binding_phone";
    /**
     * Cinema endpoints used by MovieApi; cinemaRadioSonUrl sits under the Cinema controller, not
     * under Radio like radioSonUrl further down.
     */
    public static final String cinemaTopUrl                    = getBaseUrl() + "Cinema/cinemaTop";
    public static final String cinemaRadioSonUrl               = getBaseUrl() + "Cinema/radioSon";
    public static final String examineCollectUrl              = getBaseUrl() + "Cinema/examine_collect";
    public static final String examineCollectCopyUrl         = getBaseUrl() + "Cinema/examine_collect";
    public static final String initiateCollectUrl              = getBaseUrl() + "Cinema/initiate_collect";
    public static final String cancelCollectUrl                = getBaseUrl() + "Cinema/cancel_collect";
    public static final String codeByIdUrl                     = getBaseUrl() + "Code/getCodeById";
    public static final String homeUnreadUrl                  = getBaseUrl() + "Basics/homeUnread";
    public static final String letterByUserIdUrl             = getBaseUrl() + "Letter/getLetterByUserId";
    public static final String readLetterUrl                  = getBaseUrl() + "Letter/readLetter";
    public static final String letterShopUrl                 = getBaseUrl() + "Letter/getLetterShop";
    public static final String deleteLetterUrl              = getBaseUrl() + "Letter/delLetterById";
    /**
     * Radio endpoints used by RadioApi. The examine, initiate and cancel collect actions share
     * their names with the Cinema and PictureGallery ones and differ only in the controller
     * segment.
     */
    public static final String radioTopUrl                   = getBaseUrl() + "Radio/radio_top";
    public static final String radioSonUrl                    = getBaseUrl() + "Radio/radio_son";
    public static final String radioExamineCollectUrl       = getBaseUrl() + "Radio/examine_collect";
    public static final String radioCancelCollectUrl        = getBaseUrl() + "Radio/cancel_collect";
    public static final String radioInitiateCollectUrl      = getBaseUrl() + "Radio/initiate_collect";
    public static final String shareRadioUrl                 = getBaseUrl() + "Share/Radio";
    public static final String addGoldUrl                    = getBaseUrl() + "Basics/addGold";
    /**
     * registerSmsAltUrl and uploadPhoneAltUrl hold the same strings as registerSmsUrl and
     * uploadPhoneUrl, so either name of each pair reaches the same endpoint.
     */
    public static final String registerSmsAltUrl           = getBaseUrl() + "AppUsers/register_sms";
    public static final String uploadPhoneAltUrl            = getBaseUrl() + "AppUsers/uploadPhone";
    public static final String upPasswordUrl                = getBaseUrl() + "AppUsers/upPassWord";
    public static final String upStudySettingsUrl           = getBaseUrl() + "PersonalCenter/upStudySettings";
    public static final String selectStudySettingsUrl       = getBaseUrl() + "PersonalCenter/selectStudySettings";
    public static final String idiomCodeUrl                   = getBaseUrl() + "AppUsers/idiomCode";
    /**
     * PictureGallery endpoints, ending with the same examine, cancel and initiate collect trio
     * found under Cinema and Radio.
     */
    public static final String pictureGalleryTopUrl   = getBaseUrl() + "PictureGallery/pictureGalleryTop";
    public static final String pictureGalleryListUrl = getBaseUrl() + "PictureGallery/pictureGalleryList";
    public static final String pictureGalleryByIdUrl  = getBaseUrl() + "PictureGallery/pictureGalleryById";
    public static final String pictureExamineCollectUrl  = getBaseUrl() + "PictureGallery/examine_collect";
    public static final String pictureCancelCollectUrl  = getBaseUrl() + "PictureGallery/cancel_collect";
    public static final String pictureInitiateCollectUrl  = getBaseUrl() + "PictureGallery/initiate_collect";
    public static final String medalByUserIdUrl  = getBaseUrl() + "Medal/getMedalByUserIdNew";
    public static final String setMedalReadUrl  = getBaseUrl() + "Medal/setMedalRead";
    public static final String overallShareUrl  = getBaseUrl() + "Share/OverallShare";
    public static final String gameListUrl  = getBaseUrl() + "Game/getGameList";
}
