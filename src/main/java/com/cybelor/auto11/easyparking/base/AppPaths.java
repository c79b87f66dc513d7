/*
 * Holds the cache directory path under the shared storage root and derives the parking purchase
 * page address from whatever service base URL is current at call time. createAppDirectories has to
 * run before anything writes into the cache directory.
 */
package com.cybelor.auto11.easyparking.base;

import com.cybelor.auto11.base.AppStorage;
import com.cybelor.auto11.easyparking.base.api.ServerUrls;

import java.io.File;

/**
 * 易停车的存储目录和网页地址
 */
public class AppPaths {

    /** 缓存目录：拍照、压缩后的图片和分享图标 */
    public static final String cacheDir = AppStorage.ROOT_DIR + "/EasyParking/Cache";

    /** 停车服务购买页，在服务地址所在站点下 */
    private static final String BUY_PAGE_PATH = "/Web/Parking/BuyParking.html";

    /**
     * 创建所需的目录
     */
    public static void createAppDirectories() {
        File dir = new File(cacheDir);
        // Creates the directory only when it is missing; mkdirs also creates any missing parent
        // directories.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 停车服务购买页地址：当前服务地址（ServerUrls.baseUrl）的站点加购买页路径，
     * 如 http://host:port/AppWebApi/ → http://host:port/Web/Parking/BuyParking.html
     */
    public static String getBuyPageUrl() {
        String base = ServerUrls.baseUrl;
        int schemeEnd = base.indexOf("://");
        int pathStart = base.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
        String origin = pathStart < 0 ? base : base.substring(0, pathStart);
        return origin + BUY_PAGE_PATH;
    }
}
