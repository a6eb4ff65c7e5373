package app.config;

/**
 * Public, non-final static settings, so any code can change them at runtime.
 */
public class AppConfig {

  public static class WechatConfig {
    public static String appId = "YOUR_WECHAT_APP_ID";
  }

  public static boolean debug = false;
  public static String agreementUrl = System.getProperty("api.base", "https://service.example/index.php/api/").replace("index.php/api/", "app_html/agreement.html");
  public static String userAgreementUrl = System.getProperty("api.base", "https://service.example/index.php/api/").replace("index.php/api/", "app_html/user_agreement.html");
  public static String loginPage = "index_login_page";
  public static String loginCodePage = "index_login_code_page";
  public static String registerPage = "index_register_page";
  public static String forgetPasswordPage = "index_forget_password_page";
  /**
   * Boxed Boolean, unlike debug, so it can also hold null.
   */
  public static Boolean eyeCareEnabled = false;
}
