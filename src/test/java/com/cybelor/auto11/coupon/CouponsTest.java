/*
 * Drives the coupon screens end to end through AppTestCase helpers, with the test backend's store
 * supplying data and recording what the app sends. The main test signs in and opens the user's
 * coupons from the profile tab. It walks the unused list through a QR code, the use buttons that
 * route by coupon kind and a share, then checks the used tab. It then reaches the coupon centre
 * through the home tiles, claims an offer and checks that it moves into the unused list. Finally
 * it hands two stored coupons to the checkout picker and reads back which one is checked. The
 * second test switches a category tab in the centre, and position finds a row's adapter index by
 * its texts.
 */
package com.cybelor.auto11.coupon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cybelor.auto11.AppTestCase;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.ModuleNavigator;
import com.cybelor.auto11.QrCodeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.cache.HomeInfoPrefs;
import com.cybelor.auto11.base.entity.CouponInfo;
import com.cybelor.auto11.base.entity.HomeModulInfo_V2;
import com.cybelor.auto11.boutique.activity.BoutiqueHomeActivity;
import com.cybelor.auto11.coupon.activity.CouponReceiveActivity;
import com.cybelor.auto11.coupon.activity.CouponSelectActivity;
import com.cybelor.auto11.coupon.activity.MyCouponActivity;
import com.cybelor.auto11.utlis.JsonUtils;
import com.cybelor.auto11.washcar.activity.WashCarNavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons. */
public class CouponsTest extends AppTestCase {

    /** By state, QR code, use, share, claim from a category, pick at checkout. */
    @Test
    public void coupons() throws Exception {
        // Write access to external storage is granted before the app starts, so the whole flow
        // runs with it allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        home.findViewById(R.id.my_profile_radio).performClick();
        idle();
        home.findViewById(R.id.profile_asset_coupon_item).performClick();
        final MyCouponActivity mine = follow(home, MyCouponActivity.class);
        final ListView unused = (ListView) mine.findViewById(R.id.my_coupon_content);
        // Rows load asynchronously, so the test waits for one known title before checking the
        // other two in a single call.
        waitUntil("coupons", () -> rows(unused).contains("精品满300减30券"));
        assertTrue(rows(unused).containsAll(java.util.Arrays.asList("精致洗车10元券", "保养工时20元券")));
        // The count in the unused tab's label must equal the data rows only, so header and footer
        // views, which the adapter also counts, are subtracted. For example, an adapter count of 5
        // with one header and one footer gives 3, and the label must then show 3 in its
        // parentheses.
        int listed = unused.getAdapter().getCount() - unused.getHeaderViewsCount() - unused.getFooterViewsCount();
        assertTrue(texts(decor(mine)).contains("未使用(" + listed + ")"));

        // position returns -1 when the title is absent; the wait above guarantees the title is
        // listed before the click.
        unused.performItemClick(null, position(unused, "精品满300减30券"), 0);
        QrCodeActivity qr = next(mine, QrCodeActivity.class);
        assertTrue(texts(decor(qr)).contains("精品满300减30券二维码"));
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_img)).getDrawable());
        // Opening the QR code adds a row to the store's QrCodes table, and the first such row must
        // carry the coupon id CP1001.
        assertEquals("CP1001", backend.store.rows("QrCodes").get(0).getString("Cid"));

        // The use button routes by coupon: the boutique coupon opens the boutique home with
        // CategoryId 1, and the car wash coupon opens wash navigation with store_pid S01.
        tap(unused, "精品满300减30券", R.id.coupon_to_use);
        assertEquals("1", follow(mine, BoutiqueHomeActivity.class).getIntent().getStringExtra("CategoryId"));
        tap(unused, "精致洗车10元券", R.id.coupon_to_use);
        assertEquals("S01", next(mine, WashCarNavigationActivity.class).getIntent().getStringExtra("store_pid"));
        // The activate button on this coupon leads to a share dialog, which is recognised by one
        // of its entry texts.
        tap(unused, "保养工时20元券", R.id.coupon_to_activated);
        waitUntil("share", () -> dialogTexts().contains("微信好友"));

        // The used tab reuses the same ListView id, so the view is looked up again after idle and
        // then waited on for the used coupon.
        mine.findViewById(R.id.profile_coupon_used).performClick();
        idle();
        final ListView used = (ListView) mine.findViewById(R.id.my_coupon_content);
        waitUntil("used", () -> rows(used).contains("车载电器8元券"));

        // Claim from the coupon centre (a home tile's route).
        for (HomeModulInfo_V2 tile : HomeInfoPrefs.getHomeInfo().getmHotAtivityImgs()) {
            if (tile.getmPageParam().contains("CouponReceive")) {
                ModuleNavigator.navigate(home, tile);
            }
        }
        final CouponReceiveActivity centre = follow(home, CouponReceiveActivity.class);
        final ListView offers = (ListView) centre.findViewById(R.id.coupon_receive_listview);
        waitUntil("offers", () -> rows(offers).contains("精品通用5元券"));
        // Each offer row carries a label that depends on the user: a coupon they hold and a coupon
        // they have used show different texts.
        assertTrue(texts(row(offers, "精品满300减30券")).contains("去使用"));
        assertTrue(texts(row(offers, "车载电器8元券")).contains("已使用"));
        // Claiming shows a success dialog whose share button opens the share dialog. Afterwards
        // the claimed offer's row carries the same label as a held coupon.
        tap(offers, "精品通用5元券", R.id.coupon_receive_btn);
        waitUntil("claimed", () -> dialogTexts().contains("领取成功"));
        tapInDialog("分享");
        waitUntil("share claimed", () -> dialogTexts().contains("微信好友"));
        assertTrue(texts(row(offers, "精品通用5元券")).contains("去使用"));

        // The title's right button opens the user's coupons, where the newly claimed offer must
        // now be among the unused ones.
        centre.findViewById(R.id.title_rightBtn).performClick();
        final ListView nowUnused = (ListView) follow(centre, MyCouponActivity.class).findViewById(R.id.my_coupon_content);
        waitUntil("claimed is unused", () -> rows(nowUnused).contains("精品通用5元券"));

        // Pick it at checkout, as the order screen hands the user's usable coupons over.
        ArrayList<CouponInfo> usable = new ArrayList<>();
        // Two coupons are parsed from store rows, one found by Pid and one by ActivityPid. They
        // are passed to the picker as a serializable list under the available_coupon_data key.
        usable.add(JsonUtils.parseObject(CouponInfo.class, backend.store.find("Coupons", "Pid", "CP1001")));
        usable.add(JsonUtils.parseObject(CouponInfo.class, backend.store.find("Coupons", "ActivityPid", "CA05")));
        Bundle extras = new Bundle();
        extras.putSerializable("available_coupon_data", usable);
        CouponSelectActivity select = Robolectric.buildActivity(CouponSelectActivity.class,
                new Intent().putExtras(extras)).setup().get();
        ListView choices = (ListView) select.findViewById(R.id.coupon_content);
        // Clicking position 1 selects the second coupon. Confirming returns RESULT_OK with the
        // same key, and of the two entries only the second has isChecked set.
        choices.performItemClick(null, 1, 0);
        select.findViewById(R.id.coupon_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        ArrayList<?> back = (ArrayList<?>) shadowOf(select).getResultIntent().getSerializableExtra("available_coupon_data");
        assertTrue(((CouponInfo) back.get(1)).isChecked);
        assertFalse(((CouponInfo) back.get(0)).isChecked);
    }

    /** A category tab of the coupon centre shows that category's offers. */
    @Test
    public void categoryTab() throws Exception {
        HomeActivity home = startApp();
        for (HomeModulInfo_V2 tile : HomeInfoPrefs.getHomeInfo().getmHotAtivityImgs()) {
            if (tile.getmPageParam().contains("CouponReceive")) {
                ModuleNavigator.navigate(home, tile);
            }
        }
        CouponReceiveActivity centre = follow(home, CouponReceiveActivity.class);
        ListView offers = (ListView) centre.findViewById(R.id.coupon_receive_listview);
        waitUntil("offers", () -> rows(offers).contains("精品通用5元券"));
        RecyclerView cats = (RecyclerView) centre.findViewById(R.id.coupon_receive_cat_recycler_view);
        // Scrolling brings the second category tab into range, but its view exists only after
        // layout. So each poll advances the main looper by 20 ms until the tab can be found.
        cats.scrollToPosition(1);
        // The tabs are laid out at the next frame.
        waitUntil("tabs", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(cats, "洗车美容") != null;
        });
        // tap must report success, and the list must then swap its offers: the wash coupon appears
        // and the general boutique offer is gone.
        assertTrue(tap(cats, "洗车美容"));
        waitUntil("wash offers", () -> rows(offers).contains("精致洗车10元券") && !rows(offers).contains("精品通用5元券"));
    }

    /**
     * Walks every adapter position, building each row without a recycled view. Returns the first
     * index whose texts contain the string, or -1 if none does. Indices count any header views the
     * adapter includes, which matches what performItemClick expects.
     */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
