/*
 * Constants grouped in nested interfaces: camera size and preview tolerance rates with a cap on
 * preview size, and the base URLs, path pieces and page size used to build API requests.
 */
package it.com.sylalix.base;

/**
 * App配置类
 */
public class AppConfig {

    public interface CameraConfig {
        float CAMERA_SIZE_TOLERATE_RATE = 0.02f;
        float PREVIEW_MATCH_SCREEN_TOLERATE_RATE = 0.2f;
        int CAMERA_MAX_PREVIEW_SIZE = 1200000;
    }

    public interface HttpContact{

        String HTTP_PATH              = "https://www.app.example/index.php?s=/api/"; //请求根路径
        String HTTP_STORE_PATH        = "https://store.app.example/index.php?s=/api/";
        /**
         * It starts with "&", so it is appended after a query string that already has parameters,
         * for example after HTTP_PATH, which already carries "?s=".
         */
        String HTTP_SESSIONID         = "&session_id=";//SESSIONID字段
        /**
         * It is wrapped in slashes, so the uid goes in as a path segment rather than as a query
         * parameter.
         */
        String HTTP_UID               = "/uid/";//UID字段
        String HTTP_MYSTUFFLIST       = "user/mystufflist";//列表获取
        String HTTP_GET_USER          = "user/getprofile/uid/";//用户信息获取两部分组成 路径+ uid

        String HTTP_GETFOLLOWING      = "user/getfollowing";//关注
        String HTTP_GETFANS           = "user/getfans";//粉丝
        String HTTP_FOLLOW            = "user/follow";//关注
        String HTTP_UNFOLLOW          = "user/unfollow";//取消关注

        String HTTP_GETMYCOLLECTINGLIST = "user/collectinglist";
        String HTTP_UPLOADSTUFF         = "user/uploadStuff";

        int PAGE_SIZE = 10;
    }

}
