// Part of the backend stand-in (see BackendServer): the app's real backend cannot be had here.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static backend.Controllers.list;
import static backend.Controllers.obj;
import static backend.Controllers.on;

/** Common/*: what the app asks for on start (patch, version, tab icons, home screen). */
final class CommonController {

    private CommonController() {
    }

    static void register(Map<String, BackendServer.Action> a, Store s) {
        // Hot patch: the newest patch for a version above the one the app has.
        on(a, "Common/Fnctionatch_V2", call -> {
            JSONObject patch = newest(s, "Patches", call.num("VersionNumber", 0));
            return patch == null ? obj("IsUpdate", false)
                    : obj("IsUpdate", true, "VersionNumber", patch.getInt("VersionNumber"),
                    "DownloadPath", patch.getString("DownloadPath"));
        });
        // App update: the newest release above the version the app sends.
        on(a, "Common/CheckVersion", call -> {
            JSONObject version = newest(s, "Versions", call.num("VersionNumber", 0));
            if (version == null) {
                return obj("IsUpdate", false);
            }
            return new JSONObject(version.toString()).put("IsUpdate", true);
        });
        on(a, "Common/GetTabMenuConfigInfo", call -> list("ConfigDatas", s.rows("TabMenus")));
        on(a, "Common/GetHomeModulInfo_V2", call -> obj(
                "CoreFunctionImgs", s.table("CoreFunctionImgs"),
                "ActionImgs", ownTiles(s, call.optUser()),
                "HotAtivityImgs", s.table("HotActivityImgs"),
                "ScrollMessages", obj("IconImg", "", "HomeMsg", s.table("HomeMessages"))));
        on(a, "Activity/GetActivityList_V2", call -> list("Activities", s.rows("Banners")));
        // Products of the home grid, paged by Start and Length.
        on(a, "Common/GetHomeProductsList", call -> {
            List<JSONObject> tiles = new ArrayList<>();
            for (JSONObject product : s.where("Products", "OnHome", true)) {
                tiles.add(obj("ImgUrl", product.optString("ImgUrl"),
                        "PageParam", obj("PageType", "ProductDetail",
                                "Params", obj("productCode", product.getString("ProductCode"))).toString()));
            }
            return list("ProductList", page(tiles, call));
        });
        // Products holding the key words (Type 1: services only), paged by Start and Length.
        on(a, "Common/SearchProduct", call -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : Catalogue.matching(s, call.need("Keywords", "搜索内容"))) {
                if (call.num("Type", 2) != 1 || Catalogue.detail(s, p).optInt("Type") == 1) {
                    found.add(Catalogue.info(s, p, 1));
                }
            }
            return list("Products", page(found, call));
        });
        // Stores of a service type (Type) in a city or province (CityPid; none: all), as
        // provinces with their cities and stores.
        on(a, "Common/GetStoreList", call -> {
            String area = call.str("CityPid");
            int type = call.num("Type", 0);
            JSONArray provinces = new JSONArray();
            Map<String, JSONObject> cities = new LinkedHashMap<>();
            for (JSONObject store : s.rows("Stores")) {
                boolean typeFits = type == 0 || Controllers.contains(store.getJSONArray("Types"), type);
                boolean areaFits = area.isEmpty() || area.equals(store.getString("CityPid"))
                        || area.equals(store.getString("ProvincePid"));
                if (!typeFits || !areaFits) {
                    continue;
                }
                JSONObject city = cities.get(store.getString("CityPid"));
                if (city == null) {
                    JSONObject province = null;
                    for (int i = 0; i < provinces.length(); i++) {
                        if (provinces.getJSONObject(i).getString("ProvincePid").equals(store.getString("ProvincePid"))) {
                            province = provinces.getJSONObject(i);
                        }
                    }
                    if (province == null) {
                        province = obj("ProvincePid", store.getString("ProvincePid"),
                                "ProvinceName", store.getString("ProvinceName"), "Cities", new JSONArray());
                        provinces.put(province);
                    }
                    city = obj("CityPid", store.getString("CityPid"), "CityName", store.getString("CityName"),
                            "Stores", new JSONArray());
                    province.getJSONArray("Cities").put(city);
                    cities.put(store.getString("CityPid"), city);
                }
                city.getJSONArray("Stores").put(store);
            }
            return obj("Stores", provinces);
        });
        // A file sent as the multipart part File: kept and served; its address is answered.
        on(a, "Common/UploadFile", call -> {
            call.userPid();
            byte[] file = call.files.get("File");
            if (file == null || file.length == 0) {
                throw new ApiError("上传文件不能为空");
            }
            return obj("FileUrl", s.keepUpload(file));
        });
        // A code to show at the store (Type 1 fast wash, 2 standard wash: a wash of that kind must be
        // left; Type 3: the user's unused coupon Cid): a QR picture of a new key, whose state the app then polls (1 waiting; the store's
        // scan makes it 2).
        on(a, "Common/LoadQRCodeData", call -> {
            String userPid = call.userPid();
            int type = call.num("Type", 0);
            if (type == 1 || type == 2) {
                WashController.checkWashLeft(s, userPid, type);
            }
            if (type == 3) {
                JSONObject coupon = s.find("Coupons", "Pid", call.str("Cid"));
                if (coupon == null || !coupon.getString("UserPid").equals(userPid)
                        || CouponController.state(coupon) != CouponController.UNUSED) {
                    throw new ApiError("优惠券不可用");
                }
            }
            String key = s.newId("QR");
            s.insert("QrCodes", obj("Key", key, "Type", type, "Cid", call.str("Cid"), "UserPid", userPid, "State", 1));
            return obj("Key", key, "PicData", qrPng(key));
        });
        on(a, "Common/CheckQRCodeState", call -> obj("State",
                s.get("QrCodes", "Key", call.need("Key", "二维码"), "二维码").getInt("State")));
        on(a, "Common/GetAdvs", call -> list("AdvInfos", s.where("Advs", "Type", call.num("Type", 0))));
        // Texts the server keeps by Type (1: the service phone, 2: the phone binding notes …) and
        // the addresses of its pages by Type (0: the service agreement …); none: empty.
        on(a, "Common/GetDescInfoByType", call -> {
            JSONObject desc = s.find("DescInfos", "Type", call.num("Type", -1));
            return obj("Desc", desc == null ? "" : desc.getString("Desc"));
        });
        // The user events the app kept, uploaded as Data when it exits: each is kept with the user
        // (none when logged out) and the device.
        on(a, "Common/UploadUserEvent", call -> {
            JSONObject user = call.optUser();
            JSONArray events = call.body.optJSONArray("Data");
            for (int i = 0; events != null && i < events.length(); i++) {
                s.insert("UserEvents", new JSONObject(events.getJSONObject(i).toString())
                        .put("UserPid", user == null ? "" : user.getString("Pid"))
                        .put("ClientSID", call.head.optString("ClientSID")));
            }
            return null;
        });
        // The lines under the profile's entries: friends invited, cars, instalments to pay.
        on(a, "Common/GetProfileItemDesc", call -> {
            String pid = call.userPid();
            int due = 0;
            for (JSONObject instalment : s.where("Instalments", "UserPid", pid)) {
                due += instalment.optInt("Status") == 0 ? 1 : 0;
            }
            return obj("InvitationDesc", "已邀请" + s.where("Users", "InviterPid", pid).size() + "位好友",
                    "MyCarDesc", s.where("Cars", "UserPid", pid).size() + "辆车",
                    "InstalmentDesc", due == 0 ? "" : due + "期待还款");
        });
        on(a, "Common/GetWebUrlByType", call -> {
            JSONObject page = s.find("WebUrls", "Type", call.num("Type", -1));
            return obj("Url", page == null ? "" : page.getString("Url"));
        });
        // What sharing a coupon offer (Type 1, CouponPid: the offer) or a held coupon (Type 0,
        // CouponPid: the coupon) shows; JsonStr names a page to open instead when the offer has one.
        on(a, "Common/GetShareInfo", call -> {
            String pid = call.need("CouponPid", "优惠券");
            JSONObject coupon = call.num("Type", 0) == 0 ? s.get("Coupons", "Pid", pid, "优惠券") : null;
            JSONObject offer = s.get("CouponActivities", "Pid",
                    coupon == null ? pid : coupon.getString("ActivityPid"), "优惠券");
            return obj("Title", "送你一张" + offer.getString("Title"), "Desc", offer.optString("Desc"),
                    "IconUrl", "", "Link", s.origin + "/web/coupon.html?c=" + offer.getString("Pid"),
                    "JsonStr", offer.optString("SharePage"));
        });
    }

    /**
     * The shortcut tiles; for a signed-in user, the values of the user's own that tiles carry are
     * the user's: the red-wallet balance, and the car, name and phone of a reservation.
     */
    static JSONArray ownTiles(Store s, JSONObject user) throws Exception {
        if (user == null) {
            return s.table("ActionImgs");
        }
        String pid = user.getString("Pid");
        // Written with two decimals, as money is shown.
        String balance = String.format(Locale.ROOT, "%.2f", Bills.wallet(s, pid).getDouble("RedWalletMoney"));
        List<JSONObject> cars = s.where("Cars", "UserPid", pid);
        JSONArray tiles = new JSONArray();
        for (JSONObject tile : s.rows("ActionImgs")) {
            String route = tile.getString("PageParam").replaceFirst("(\"red-wallet-money\":)[\\d.]+", "$1" + balance);
            JSONObject parsed = new JSONObject(route);
            JSONObject params = parsed.optJSONObject("Params");
            JSONObject reservation = params == null ? null : params.optJSONObject("reservation_info");
            if (reservation != null) {
                reservation.put("PlateNumber", cars.isEmpty() ? "" : cars.get(0).optString("PlateNumber"))
                        .put("Name", user.optString("NickName")).put("Phone", user.optString("Phone"));
                route = parsed.toString();
            }
            tiles.put(obj("ImgUrl", tile.getString("ImgUrl"), "PageParam", route));
        }
        return tiles;
    }

    /** A QR code of the text, as Base64 PNG. */
    static String qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                image.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** The row of a table with the highest VersionNumber above the given one, or null. */
    static JSONObject newest(Store s, String table, int above) throws Exception {
        JSONObject best = null;
        for (JSONObject row : s.rows(table)) {
            int number = row.getInt("VersionNumber");
            if (number > above && (best == null || number > best.getInt("VersionNumber"))) {
                best = row;
            }
        }
        return best;
    }

    /** The slice of rows that Start and Length ask for. */
    static List<JSONObject> page(List<JSONObject> rows, Call call) {
        int start = Math.min(Math.max(0, call.num("Start", 0)), rows.size());
        int end = Math.min(rows.size(), start + Math.max(0, call.num("Length", rows.size())));
        return new ArrayList<>(rows.subList(start, end));
    }
}
