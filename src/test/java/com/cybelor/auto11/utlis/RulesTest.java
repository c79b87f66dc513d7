/*
 * Runs unit checks under Robolectric with a plain Application, so the app's own application class
 * is not started and no backend is involved. They cover phone and plate validation, phone masking,
 * fen-to-yuan formatting, the uppercase input transformation, turning a JSON page route into an
 * intent, and how XListView's footer guards load-more.
 */
package com.cybelor.auto11.utlis;

import android.app.Application;
import android.widget.ArrayAdapter;

import com.cybelor.auto11.base.xview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Checks, formats and list paging that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesTest {

    @Test
    public void inputChecks() {
        assertTrue(CommonUtility.isPhoneNumber("13800000001"));
        // Ten digits fail and so does a leading 2, so both the length and the first digit are
        // checked.
        assertFalse(CommonUtility.isPhoneNumber("1380000000"));
        assertFalse(CommonUtility.isPhoneNumber("23800000001"));
        assertTrue(CommonUtility.isLicensePlate("川A12345"));
        // A lowercase letter after the province character makes the plate invalid.
        assertFalse(CommonUtility.isLicensePlate("川a12345"));
        // The first three and last four digits stay visible.
        assertEquals("138****0001", CommonUtility.maskPhone("13800000001"));
    }

    @Test
    public void cardMoneyInFenShowsAsYuan() {
        // Fen are divided by 100 and shown with two decimals: the string 1500 gives 15.00 and the
        // int 5 gives 0.05.
        assertEquals("15.00", MoneyUtils.formatMoney("1500"));
        assertEquals("0.05", MoneyUtils.formatMoney(5));
        assertEquals("ABC1", new InputTransformation().getTransformation("abc1", null).toString());
    }

    /** A whole-number red wallet balance reaches the transfer page as its float extra. */
    @Test
    public void wholeRedWalletMoneyReachesTransferPage() {
        CommonUtility.PageRoute route = CommonUtility.buildPageIntent(RuntimeEnvironment.getApplication(),
                "{\"PageType\":\"MyRedWalletTransfer\",\"Params\":{\"red-wallet-money\":10}}");
        // The JSON holds the integer 10, yet it must arrive as a float extra that reads back as
        // 10f.
        assertEquals(10f, route.intent.getFloatExtra("red-wallet-money", 0), 0.001);
    }

    /** Tapping "more" loads once until the screen says loading is done. */
    @Test
    public void listLoadsMoreOnceAtATime() {
        XListView list = new XListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), 0, new String[0]));
        final int[] loads = {0};
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // The footer sits at the adapter's last position, after the empty data.
        android.view.View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // Before setPullLoadEnable(true), this click does not count.
        footer.performClick();
        list.setPullLoadEnable(true);
        footer.performClick();
        // A second click while a load is running is ignored, so loads stays at 1.
        footer.performClick();
        assertEquals(1, loads[0]);
        list.stopLoadMore();
        // stopLoadMore reopens the footer, so this click makes 2.
        footer.performClick();
        assertEquals(2, loads[0]);
    }
}
