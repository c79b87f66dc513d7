/*
 * Holds stateless static helpers shared across the app: input checks by regular expression,
 * masking and formatting of display text, date handling, Base64 and image compression, file and
 * Uri handling, and device and network state. The largest part is buildPageIntent. It turns a
 * server-sent JSON page description into an Intent by looking the page type up in the PAGES table
 * and copying the Params entries as typed extras. Every method builds its own formatter and stream
 * objects, so no state is shared between calls.
 */
package com.cybelor.auto11.utlis;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.cybelor.auto11.base.entity.ReservationInfo;

/**
 * 通用工具：校验、格式化、脱敏、图片与文件、设备状态。
 */
public class CommonUtility {

    /** 手机号：1开头的11位数字 */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 车牌：省份简称 + 字母 + 5位（新能源6位）字母或数字，末位可为挂、学、警、港、澳。调用方先转成大写。
     */
    private static final Pattern PLATE_PATTERN = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领]"
                    + "[A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");

    private static final Pattern URL_PATTERN = Pattern.compile("^(?i)https?://\\S+$");

    /** 支付密码等编码时附加的域 */
    private static final String PASSWORD_DOMAIN = "com.cybelor.auto11";

    /**
     * The array index equals the digit, so CHINESE_DIGITS[3] is the numeral for 3;
     * toChineseNumeral relies on this.
     */
    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七",
            "八", "九"};

    /** logcat单条日志的长度上限约4000字符，超长内容分段输出 */
    private static final int LOG_CHUNK = 3000;

    /**
     * 分段打印长日志
     */
    public static void logLong(String tag, String msg) {
        if (msg == null) {
            Log.i(tag, "null");
            return;
        }
        // A 7000-character message logs as three entries: 0–3000, 3000–6000 and 6000–7000. An
        // empty string logs nothing, because the loop never runs.
        for (int start = 0; start < msg.length(); start += LOG_CHUNK) {
            Log.i(tag, msg.substring(start, Math.min(msg.length(), start + LOG_CHUNK)));
        }
    }

    /**
     * 图片编码为Base64字符串（JPEG，质量100）
     */
    public static String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // At quality 100 the Base64 text can be large. compressToSize is the method that trades
        // quality for size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Base64字符串解码为图片，内容为空或不是图片时返回null
     */
    public static Bitmap decodeBase64(String data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        try {
            // Invalid Base64 throws IllegalArgumentException and is caught here. Valid Base64 that
            // is not an image makes decodeByteArray return null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取文件并编码为Base64字符串，读取失败返回null
     */
    public static String loadFileAsBase64(String path) {
        // path must not be null, because the File constructor rejects null. A missing file returns
        // null without opening anything.
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is held in memory, and the Base64 text is about a third larger again.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否手机号，null视为否
     */
    public static boolean isPhoneNumber(String phone) {
        // For example, "13812345678" matches. "12812345678" fails because the second digit must be
        // 3–9, and spaces or a "+86" prefix also fail.
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 是否车牌号（大写），null视为否
     */
    public static boolean isLicensePlate(String plate) {
        // The pattern only accepts uppercase letters, so a plate in lowercase fails unless the
        // caller uppercases it first.
        return plate != null && PLATE_PATTERN.matcher(plate).matches();
    }

    /**
     * 是否http/https网址；本地路径返回false
     */
    public static boolean isValidUrl(String url) {
        return url != null && URL_PATTERN.matcher(url).matches();
    }

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The device may report a network that is connected but has no route to the internet. Only
        // the connected state is checked.
        return info != null && info.isConnected();
    }

    /**
     * 应用进程是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is checked, and the first match
            // decides. Processes named with a ":suffix" never match.
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 是否运行在模拟器上：按系统构建信息和模拟器的运营商名判断
     */
    public static boolean isEmulator(Context context) {
        // The build properties are checked first, with no service call. Only if none match is the
        // network operator name used as a final check.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }

    /**
     * dp转px（四舍五入）
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 把名为name的drawable（或mipmap）资源存为dir下的name.png，已有文件会被覆盖。
     *
     * @return 文件路径，资源不存在或写入失败返回null
     */
    public static String saveDrawableAsPng(Context context, String name, String dir) {
        // A drawable resource is tried first, then a mipmap of the same name. An id of 0 means
        // neither exists.
        int resId = context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
        if (resId == 0) {
            resId = context.getResources().getIdentifier(name, "mipmap",
                    context.getPackageName());
        }
        if (resId == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // A resource that is not a bitmap, for example a vector or XML drawable, may decode to
        // null and returns null here.
        if (bitmap == null) {
            return null;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, name + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 去掉城市名末尾的“市”，如“北京市”→“北京”；null原样返回
     */
    public static String trimCitySuffix(String city) {
        // The length check keeps a name that is only the suffix character itself, so it is not
        // trimmed to an empty string.
        if (city != null && city.length() > 1 && city.endsWith("市")) {
            return city.substring(0, city.length() - 1);
        }
        return city;
    }

    /**
     * 车牌脱敏：保留前两位和后两位，如“粤A12345”→“粤A***45”；不足5位原样返回
     */
    public static String maskPlate(String plate) {
        if (plate == null || plate.length() < 5) {
            return plate;
        }
        // The middle is fully starred. A 5-character "ABCDE" becomes "AB*DE", keeping two
        // characters at each end.
        return plate.substring(0, 2) + stars(plate.length() - 4)
                + plate.substring(plate.length() - 2);
    }

    /**
     * 手机号脱敏：保留前三位和后四位，如“13812345678”→“138****5678”；不足8位原样返回
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        // At the minimum length of 8, "12345678" becomes "123*5678": three characters kept at the
        // front, four at the end and one star.
        return phone.substring(0, 3) + stars(phone.length() - 7)
                + phone.substring(phone.length() - 4);
    }

    /**
     * 姓名脱敏：只显示最后一个字，如“张三”→“*三”；单字原样返回
     */
    public static String maskName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        // One star per hidden character, so a three-character name shows two stars and then its
        // last character.
        return stars(name.length() - 1) + name.substring(name.length() - 1);
    }

    private static String stars(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append('*');
        }
        return builder.toString();
    }

    /**
     * 按采样率解码图片文件，如2为宽高各取一半；解码失败返回null
     */
    public static Bitmap decodeFileSampled(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 or less decodes at full size. A missing or undecodable file returns
        // null from decodeFile.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * JPEG压缩，质量从100起每次降10，直到不超过maxBytes（或质量降到10）
     */
    public static byte[] compressToSize(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The loop encodes at most ten times (100, 90, … 10). If quality 10 is still over
        // maxBytes, that last, oversized result is returned.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 日期文本换格式，如("2018-05-01 10:00:00", "yyyy-MM-dd HH:mm:ss", "yyyy-MM")→"2018-05"；
     * 解析失败返回null
     */
    public static String reformatDate(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat is built on each call because the class is not thread-safe,
            // so this method can be called from any thread.
            Date d = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(d);
        } catch (ParseException e) {
            Log.w("CommonUtility", "reformatDate, " + e.toString());
            return null;
        }
    }

    /**
     * 当前日期，yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * 当前时间，yyyy-MM-dd HH:mm
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * 当前日期时间，yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date());
    }

    /**
     * 解析yyyy-MM-dd日期，失败返回null
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // Parsing reads from the start and may ignore trailing text, so "2018-05-01 10:00"
            // gives midnight of that day.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            Log.w("CommonUtility", "parseDate, " + e.toString());
            return null;
        }
    }

    /**
     * 毫秒时间格式化为yyyy-MM-dd HH:mm
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(millis));
    }

    /**
     * 毫秒时长格式化，如3725000→“1小时2分5秒”；为0的高位单位不显示
     */
    public static StringBuffer formatDuration(long millis) {
        // For example, 90061000ms is 90061s, which is 1 day with 3661s left: 1 hour, 1 minute and
        // 1 second. Once a higher unit is shown, every lower one is shown too, even when it is 0,
        // as in 3600000 → "1小时0分0秒".
        long seconds = millis / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuffer buffer = new StringBuffer();
        if (days > 0) {
            buffer.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            buffer.append(hours).append("小时");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            buffer.append(minutes).append("分");
        }
        buffer.append(seconds % 60).append("秒");
        return buffer;
    }

    /**
     * 保留两位小数，如12.5→“12.50”
     */
    public static String formatNumber(double number) {
        // The pattern has no grouping separator, so 1234.5 gives "1234.50" and 3 gives "3.00".
        return new DecimalFormat("0.00").format(number);
    }

    /**
     * 拍照等用的图片文件名：IMG_yyyyMMdd_HHmmss.jpg
     */
    public static String createImageFileName() {
        // The name only goes down to the second, so two files made in the same second get the same
        // name, and the later one replaces the earlier.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date()) + ".jpg";
    }

    /**
     * 文本转float，空或不是数字时为0
     */
    public static float parseFloatSafe(String text) {
        if (text == null || text.length() == 0) {
            return 0f;
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * 打开本应用的系统设置页（权限被永久拒绝后引导用户手动开启）
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-activity context needs NEW_TASK; an activity context
        // gets no extra flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 每4位插入一个空格，如卡号“12345678”→“1234 5678”；null原样返回
     */
    public static String insertSpaces(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // A space goes before every fourth character except the first, so "123456789" becomes
            // "1234 5678 9".
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Uri转文件路径：file直接取路径，content先查媒体库的_data列，查不到时把内容复制到应用缓存目录。
     *
     * @return 路径，失败返回null
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // Only the first row is read. A null or missing _data value falls through to the copy.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Providers without a _data column throw here; the copy below covers them.
            Log.w("CommonUtility", "getFilePathFromUri, " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This is reached whenever the media query gives no usable path: a missing column, an
        // empty cursor, a null value or an exception.
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The copy goes into the app's cache directory under a timestamp name, so the returned
            // path stays valid only as long as the cache file is kept.
            File file = new File(context.getCacheDir(), createImageFileName());
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 密码编码：PASSWORD_DOMAIN + 密码的MD5（32位小写十六进制）；null原样返回
     */
    public static String encodeWithDomain(String password) {
        if (password == null) {
            return null;
        }
        // The domain prefix is joined to the raw password before hashing, so the same password
        // gives a different hash than hashing it alone. getBytes uses the platform default
        // charset.
        return HashUtils.hash((PASSWORD_DOMAIN + password).getBytes());
    }

    /**
     * 1～99转中文数字，如1→“一”，12→“十二”，30→“三十”；其余原样转文本
     */
    public static String toChineseNumeral(int number) {
        // 10 becomes just "十" (tens of 1 drop their digit and a zero ones digit is dropped), and
        // 25 becomes "二十五". Negative numbers and 100 or more come back as plain digits.
        if (number < 0 || number >= 100) {
            return String.valueOf(number);
        }
        if (number < 10) {
            return CHINESE_DIGITS[number];
        }
        int tens = number / 10;
        int ones = number % 10;
        return (tens == 1 ? "" : CHINESE_DIGITS[tens]) + "十"
                + (ones == 0 ? "" : CHINESE_DIGITS[ones]);
    }

    /**
     * 通知媒体库扫描外部存储，让相册能看到新拍的图片
     */
    public static void refreshMediaStore(Context context) {
        // The scan is requested for the whole external storage root, not for a single file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
    }

    /**
     * 系统版本号，如“9”
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 删除目录下的全部文件和子目录；deleteSelf为true时连目录本身一起删除
     */
    public static void deleteRecursively(String path, boolean deleteSelf) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                // Children are always deleted along with their contents. deleteSelf only decides
                // whether the top directory itself is removed.
                for (File child : children) {
                    deleteRecursively(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    /**
     * 页面路由：buildPageIntent的结果
     */
    public static class PageRoute {
        /** 打开页面的Intent；为null表示参数有误 */
        public Intent intent;
        /** 页面需要登录，调用方先检查登录 */
        public boolean needLogin;
        /** 打开页面后关闭当前网页（或当前页面） */
        public boolean finishWebActivity;
    }

    /** 路由表中页面类名的包名前缀 */
    private static final String PAGE_PACKAGE = "com.cybelor.auto11.";

    /** 路由表里没有的页面：按此action给出Intent，本版本没有页面响应，调用方据此提示升级 */
    private static final String PAGE_ACTION = "com.cybelor.auto11.page.";

    /**
     * 页面路由表：页面类型、页面类（按类名给出，工具类不引用各页面）、需要登录、打开后关闭网页。
     * 目标页面在onCreate里读取的extra由参数的Params给出，见buildPageIntent；注释里是各页面读取的extra。
     */
    private static final Object[][] PAGES = {
            // 商城
            {"ProductDetail", "boutique.activity.BoutiqueDetailActivity", false, false}, // productCode, reservation
            {"BoutiqueHome", "boutique.activity.BoutiqueHomeActivity", false, false}, // CategoryId（字符串）
            {"BoutiqueNavigation", "boutique.activity.BoutiqueNavigationActivity", false, false},
            {"PromoProductList", "promotion.activity.PromoProductListActivity", false, false},
            {"Search", "SearchActivity", false, false}, // type
            {"Cart", "CartActivity", false, false},
            {"MyAttention", "profile.activity.MyAttentionActivity", true, false},
            {"QuickBuy", "market.activity.QuickBuyActivity", false, false},
            // 网页
            {"H5", "ActivityInfoDetailActivity", false, false}, // url, show_right_btn, right_btn_type
            {"Panda", "PandaActivity", false, false},
            // 订单、账单、优惠券、钱包
            {"MyOrder", "order.activity.MyOrderActivity", true, true}, // order_status
            {"MyBillList", "profile.activity.MyBillListActivity", true, true},
            {"MyCoupon", "coupon.activity.MyCouponActivity", true, true},
            {"CouponReceive", "coupon.activity.CouponReceiveActivity", false, false}, // catPid, catType
            {"MyEWallet", "profile.activity.MyEWalletActivity", true, true},
            {"MyRedWalletTransfer", "profile.activity.MyRedWalletTransferActivity", true, false}, // red-wallet-money（小数）
            {"Deposit", "deposit.activity.DepositActivity", true, false},
            {"DepositDetail", "deposit.activity.DepositDetailActivity", true, false}, // deposit-type
            {"DepositDesc", "deposit.activity.DepositDescActivity", false, false},
            {"OilCard", "oilcard.OilCardActivity", true, false},
            {"PhoneRecharge", "phone.activity.PhoneRechargeActivity", true, false},
            {"Instalment", "instalment.activity.InstalmentActivity", true, false},
            // 预约服务
            {"ResvSelectCategory", "reservation.activity.ResvSelectCategoryActivity", true, false},
            {"ResvSelectCar", "reservation.activity.ResvSelectCarActivity", true, false}, // reservation_type
            {"MyReservation", "reservation.activity.MyReservationActivity", true, true},
            {"ReservationConfirm", "reservation.activity.ReservationConfirmActiviy", true, false}, // reservation_info（对象）
            // 洗车、门店
            {"WashCar", "washcar.activity.WashCarActivity", true, false},
            {"ExchangeSubsidy", "washcar.activity.ExchangeSubsidyActivity", true, false},
            {"WashCarNavigation", "washcar.activity.WashCarNavigationActivity", false, false}, // store_pid
            {"StoreNavigation", "navigation.activity.StoreNavigationActivity", false, false}, // type, store_pid, area
            // 车辆、违章、ETC、停车
            {"MyCars", "car.activity.MyCarsActivity", true, false},
            {"CarAll", "car.activity.CarAllActivity", true, false},
            {"VehicleItem", "trafficrule.activity.VehicleItemActivity", true, false},
            {"EtcMain", "etc.EtcMainActivity", true, false},
            {"EasyParking", "easyparking.HorzScrollWithImageActivity", true, false},
            {"PanoramaDemo", "easyparking.map.activity.PanoramaDemoActivityMain", false, false},
            // 保险、延保
            {"InsuranceMain", "insurance.activity.InsuranceMainActivity", false, false},
            {"InsuranceSingle", "insurance.activity.InsuranceSingleActivity", false, false},
            {"MyInsurance", "insurance.activity.MyInsuranceActivity", true, false},
            {"InsureList", "extendedwarranty.activity.InsureListActivity", true, false}, // Order_Status, Go_Home_Flag
            {"ExwarrSelectProduct", "extendedwarranty.activity.ExwarrSelectProductActivity", true, false}, // pid
            // 消息、邀请
            {"MessageCategory", "message.activity.MessageCategoryActivity", true, false},
            {"Message", "message.activity.MessageActivity", true, false}, // catPid
            {"MyInvitation", "profile.activity.MyInvitationActivity", true, false},
    };

    /**
     * 由页面参数生成打开页面的Intent。页面参数是服务端下发的json（首页模块、推送BusinessInfo、
     * 网页JsJumpToPage、二维码、优惠券JsonStr）：{"PageType":"页面类型","Params":{...}}。
     * Params的键是目标页面读取的extra名，值按json类型放入：整数为int（red-wallet-money为float），小数为float，布尔为boolean，
     * reservation_info为预约信息对象，其余为字符串。
     *
     * @return 参数不是json或没有PageType时返回null；页面类型不在路由表时给出没有页面响应的Intent
     */
    public static PageRoute buildPageIntent(Context context, String pageParam) {
        JSONObject json;
        try {
            // Null or malformed input lands in the broad catch and returns null, with the raw text
            // logged.
            json = new JSONObject(pageParam);
        } catch (Exception e) {
            Log.e("CommonUtility", "buildPageIntent, bad page param: " + pageParam);
            return null;
        }
        // optString returns "" for a missing key, so a missing PageType and an empty one are both
        // rejected.
        String pageType = json.optString("PageType");
        if (TextUtils.isEmpty(pageType)) {
            return null;
        }
        PageRoute route = new PageRoute();
        // The default is an action-only Intent, kept when the type is not in PAGES, so the caller
        // gets a route no page answers.
        route.intent = new Intent(PAGE_ACTION + pageType);
        for (Object[] page : PAGES) {
            // The first matching row wins. Columns 2 and 3 must be Booleans for these casts to
            // succeed.
            if (page[0].equals(pageType)) {
                route.intent = new Intent().setClassName(context, PAGE_PACKAGE + page[1]);
                route.needLogin = (Boolean) page[2];
                route.finishWebActivity = (Boolean) page[3];
                break;
            }
        }
        JSONObject params = json.optJSONObject("Params");
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null comes back as JSONObject.NULL and reaches the final branch as the
                // string "null".
                Object value = params.opt(key);
                if ("reservation_info".equals(key)) {
                    // This key is always turned into a reservation object, whatever its JSON type.
                    route.intent.putExtra(key, JsonUtils.parseObject(ReservationInfo.class, params.optJSONObject(key)));
                } else if ("red-wallet-money".equals(key) && value instanceof Number) {
                    route.intent.putExtra(key, ((Number) value).floatValue());
                } else if (value instanceof Integer) {
                    // For example, {"PageType":"MyOrder","Params":{"order_status":2}} routes to
                    // order.activity.MyOrderActivity with int extra order_status = 2, needLogin
                    // true and finishWebActivity true.
                    route.intent.putExtra(key, ((Integer) value).intValue());
                } else if (value instanceof Double) {
                    route.intent.putExtra(key, ((Double) value).floatValue());
                } else if (value instanceof Boolean) {
                    route.intent.putExtra(key, ((Boolean) value).booleanValue());
                } else {
                    // Anything not matched above, such as a nested object or array, is passed as
                    // its string form.
                    route.intent.putExtra(key, String.valueOf(value));
                }
            }
        }
        // 推送等非Activity的context启动页面需要新任务
        if (!(context instanceof Activity)) {
            // The flag is added last so it applies to both the table route and the
            // unmatched-action route.
            route.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return route;
    }
}
