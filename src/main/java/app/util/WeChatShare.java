/*
 * Sends content to WeChat through its open SDK: webpages, mini-program cards, images and an OAuth
 * login request. One static IWXAPI is created lazily by getApi and shared by every method.
 * shareImage and shareWebpage read the field directly, relying on isWeChatInstalled to have called
 * getApi first. shareImageAsync downloads a cover image on a pooled thread, decodes it, and
 * dispatches by scene code to one of three share methods.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.config.AppConfig;
import app.player2.ImageDownloader;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 微信分享的工具类
 */

public class WeChatShare {
    /**
     * A cached pool creates threads as needed for concurrent downloads and reuses idle ones.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    public static IWXAPI api = null;

    /**
     * registerApp runs on every call, not only when the API is created, so each share re-registers
     * the app id.
     */
    public static IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppContext.getContext(), AppConfig.WechatConfig.appId, true);
        }
        api.registerApp(AppConfig.WechatConfig.appId);
        return api;
    }

    /**
     * Encodes at JPEG quality 100, so any alpha channel is lost. Recycling happens after compress
     * has read the bitmap, so pass true only when the caller no longer needs bmp.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 判断是否安装了微信
    public static boolean isWeChatInstalled() {
        // Any exception from creating or querying the API counts as not installed.
        boolean isWXAppInstalled;
        try {
            isWXAppInstalled = getApi().isWXAppInstalled();
        } catch (Exception e) {
            isWXAppInstalled = false;
        }
        return isWXAppInstalled;
    }

    // 下载封面图片后按类型分享
    public static void shareImageAsync(final String scene, final String webpageUrl, final String title, final String description, final String imageUrl) {
        // Scene "1" sends a mini program to a chat, "2" a webpage via shareWebpage, and "3" a
        // webpage to the timeline. Any other non-empty code still downloads the image but sends
        // nothing.
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        if (isWeChatInstalled()) {
            executor.submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            // This runs on an executor thread, so the caller is not blocked by the
                            // download, and the share methods below run off the calling thread.
                            byte[] imageBytes = ImageDownloader.downloadCompressedImage(imageUrl);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            switch (scene) {
                                case "1":
                                    shareMiniProgram(webpageUrl, title, description, bitmap);
                                    break;
                                case "2":
                                    shareWebpage(webpageUrl, title, description, bitmap);
                                    break;
                                case "3":
                                    shareWebpageToScene(webpageUrl, title, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
                                    break;
                            }
                        }
                    }
            );
        } else {
            ToastUtil.showShortToast("您还没有安装微信");
        }
    }

    // 分享小程序
    public static void shareMiniProgram(String webpageUrl, String title, String description, Bitmap bitmap) {
        IWXAPI api = getApi();
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // The mini-program card uses a fixed webpage link and a fixed userName, while the caller's
        // webpageUrl becomes the page path inside the mini program.
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 网页链接

        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;


            miniProgramObj.userName = "gh_000000000000";     // 小程序原始id

        miniProgramObj.path = webpageUrl;            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        msg.setThumbImage(bitmap);                // 小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = "webpage";
        req.message = msg;
        // The card always goes to a chat session, whatever the caller wants.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        api.sendReq(req);
    }

    // 分享图片
    public static void shareImage(Bitmap bitmap) {
        if (isWeChatInstalled()) {
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // The thumbnail is forced to 100x100 whatever the aspect ratio. The source is recycled
            // only after both the image object and the thumbnail have been made from it, and the
            // caller must not use it afterwards.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            bitmap.recycle();
            msg.thumbData = bitmapToBytes(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Appending the current milliseconds gives each image request its own tag, such as
            // "imgshareappdata" followed by the time.
            req.transaction = "imgshareappdata" + String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            // This uses the api field set by getApi during the installation check just above.
            api.sendReq(req);
        } else {
            ToastUtil.showShortToast("您还没有安装微信");
        }
    }

    // 分享网页
    public static void shareWebpage(String webpageUrl, String title, String description, Bitmap bitmap) {
        if (isWeChatInstalled()) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage(page);
            msg.title = title;
            msg.description = description;
            msg.setThumbImage(bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "imgshareappdata" + String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Goes to the timeline, the same target as scene "3", except that this path checks
            // installation first.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else {
            ToastUtil.showShortToast("您还没有安装微信");
        }
    }

    /**
     * Unlike shareWebpage, there is no installation check. The target comes from the caller as one
     * of the SendMessageToWX.Req scene constants.
     */
    public static void shareWebpageToScene(String webpageUrl, String title, String description, Bitmap bitmap, int wxScene) {
        IWXAPI api = getApi();
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // This fixed transaction tag is the same one shareMiniProgram uses.
        req.transaction = "webpage";
        req.message = msg;
        req.scene = wxScene;    //微信聊天好友:WXSceneSession，微信好友圈:WXSceneTimeline;微信收藏:WXSceneFavorite
        api.sendReq(req);
    }


    // 微信登录
    public static void loginWeChat() {
        IWXAPI api = getApi();
        // Checks installation directly rather than through isWeChatInstalled, so an exception here
        // is not caught. A missing app shows a long toast instead of a short one.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showLongToast("您还没有安装微信");
        } else {
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks for the user's profile, and the state string comes
            // back unchanged in the auth response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }
}
