/*
 * Drives the violation features end to end as the signed-in demo user, each test calling startApp
 * and signIn first. One test checks that the profile entry opens an H5 page whose address is built
 * on the test backend's origin. The native lookup path runs from the car tile through the vehicle
 * item, ticket home, condition editor and ticket list, and the city picker's result is handed back
 * to the editor by hand. Another test opens the map of stores from the same vehicle item, and the
 * last covers the editor's input check and the empty result. Loads that finish later are awaited
 * with waitUntil polls that carry a label and a condition.
 */
package com.cybelor.auto11.trafficrule;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.cybelor.auto11.ActivityInfoDetailActivity;
import com.cybelor.auto11.AppTestCase;
import com.cybelor.auto11.HomeActivity;
import com.cybelor.auto11.R;
import com.cybelor.auto11.base.entity.ActivityInfo;
import com.cybelor.auto11.navigation.activity.ViolationActivity;
import com.cybelor.auto11.trafficrule.activity.CitySelectActivity;
import com.cybelor.auto11.trafficrule.activity.EditCheckCondtionActivity;
import com.cybelor.auto11.trafficrule.activity.TicketHomeActivity;
import com.cybelor.auto11.trafficrule.activity.TicketListActivity;
import com.cybelor.auto11.trafficrule.activity.VehicleItemActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Traffic violations, looked up on the H5 page and natively, and the stores that handle them. */
public class ViolationTest extends AppTestCase {

    @Test
    public void profileOpensTheViolationPage() throws Exception {
        HomeActivity home = startApp();
        // Every test uses the same demo account, so the cars, counts and violations asserted later
        // are those the backend holds for that user.
        signIn(home, "demo", "demo123");
        home.findViewById(R.id.my_profile_radio).performClick();
        // Pending work from the tab click is run before the profile entry is clicked, so the
        // entry's click reaches the view the tab switch set up.
        idle();
        home.findViewById(R.id.profile_my_illegal_query).performClick();
        // The launch is awaited instead of read at once, and peek leaves the intent queued so that
        // follow below can still take it.
        waitUntil("the page address", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent page = shadowOf(home).peekNextStartedActivity();
        // The URL is read from the serializable ActivityInfo extra, so the check covers the
        // address the app builds: the backend origin followed by /web/violation.html.
        assertEquals(backend.origin() + "/web/violation.html",
                ((ActivityInfo) page.getSerializableExtra("activity_info")).getmActivityURL());
        // The same queued intent is then followed, so the launch whose URL was checked is also the
        // one that opens the detail screen.
        follow(home, ActivityInfoDetailActivity.class);
    }

    @Test
    public void lookUpTheViolationsOfMyCar() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "VehicleItem");
        VehicleItemActivity item = follow(home, VehicleItemActivity.class);
        item.findViewById(R.id.query).performClick();
        TicketHomeActivity ticketHome = follow(item, TicketHomeActivity.class);
        ticketHome.findViewById(R.id.traffic_check_home_btn_add).performClick();
        EditCheckCondtionActivity edit = follow(ticketHome, EditCheckCondtionActivity.class);
        // the city, picked province then city
        edit.findViewById(R.id.traffic_check_edit_city).performClick();
        CitySelectActivity cities = follow(edit, CitySelectActivity.class);
        ListView cityList = (ListView) cities.findViewById(R.id.traffic_city_select_list);
        // The first click at position 0 picks a province and the second, on the list it refreshes
        // to, picks a city; both pass a null view and id 0.
        cityList.performItemClick(null, 0, 0);
        cityList.performItemClick(null, 0, 0);
        // Robolectric does not route a started-for-result activity's answer back by itself, so the
        // picker's result intent is given to the editor's receiveResult together with the original
        // request and RESULT_OK.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // the user's car from the car archive fills plate, engine and frame numbers
        GridView plates = (GridView) edit.findViewById(R.id.traffic_check_edit_plate_info);
        // The plate grid fills from a load, so the test waits for exactly one car before picking
        // it.
        waitUntil("my cars", () -> plates.getAdapter().getCount() == 1);
        plates.performItemClick(null, 0, 0);
        // Picking the car copies its engine number into the form, and E123456 is the number
        // expected for the demo car.
        assertEquals("E123456", ((EditText) edit.findViewById(R.id.traffic_check_edit_engine_no)).getText().toString());
        edit.findViewById(R.id.traffic_check_query).performClick();
        TicketListActivity list = follow(edit, TicketListActivity.class);
        ListView tickets = (ListView) list.findViewById(R.id.traffic_check_result_list);
        // Two violations are expected for this car, and the first row's view is built through the
        // adapter so that its texts can be read.
        waitUntil("the violations", () -> tickets.getAdapter().getCount() == 2);
        assertTrue(texts(tickets.getAdapter().getView(0, null, tickets)).contains("违反禁止标线指示"));
    }

    @Test
    public void storesThatHandleViolationsOnTheMap() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "VehicleItem");
        VehicleItemActivity item = follow(home, VehicleItemActivity.class);
        item.findViewById(R.id.dispose).performClick();
        ViolationActivity map = follow(item, ViolationActivity.class);
        TextureMapView mapView = (TextureMapView) map.findViewById(R.id.navigation_map_View);
        // Three overlays must be on the map before the nearby button is clicked.
        waitUntil("the markers", () -> mapView.getMap().getOverlays().size() == 3);
        map.findViewById(R.id.navigation_recently).performClick();
        idle();
        // After that click, the store name is found among the texts collected from the map view's
        // tree.
        assertTrue(texts(mapView).contains("汽车十一武侯店"));
    }

    /** The checks before a lookup: a missing engine number is told in a dialog; an unknown plate lists nothing. */
    @Test
    public void missingEngineNumberAndEmptyList() throws Exception {
        HomeActivity home = startApp();
        signIn(home, "demo", "demo123");
        openTile(home, "VehicleItem");
        VehicleItemActivity item = follow(home, VehicleItemActivity.class);
        item.findViewById(R.id.query).performClick();
        TicketHomeActivity ticketHome = follow(item, TicketHomeActivity.class);
        ticketHome.findViewById(R.id.traffic_check_home_btn_add).performClick();
        EditCheckCondtionActivity edit = follow(ticketHome, EditCheckCondtionActivity.class);
        ((TextView) edit.findViewById(R.id.traffic_check_edit_city)).setText("成都");
        ((EditText) edit.findViewById(R.id.traffic_check_edit_plate_no)).setText("B99999");
        ((EditText) edit.findViewById(R.id.traffic_check_edit_vin_no)).setText("LSV000");
        // City, plate and frame number are set directly while the engine number stays empty, so
        // the query stops at the engine check.
        edit.findViewById(R.id.traffic_check_query).performClick();
        idle();
        // The message is read from the latest dialog's window and compared with the app's string
        // resource, not with literal text.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                edit.getString(R.string.traffic_check_err_engine_no_empty)));
        ((EditText) edit.findViewById(R.id.traffic_check_edit_engine_no)).setText("E0001");
        // With an engine number filled in, the query gets past the check and opens the list, even
        // though plate B99999 has no violations.
        edit.findViewById(R.id.traffic_check_query).performClick();
        TicketListActivity list = follow(edit, TicketListActivity.class);
        // The empty-tips view being shown is the sign that the answer came back with no rows.
        waitUntil("the answer", () -> list.findViewById(R.id.traffic_check_result_empty_tips).isShown());
    }
}
