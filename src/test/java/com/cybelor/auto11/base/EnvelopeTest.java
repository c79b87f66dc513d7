/*
 * Checks the server response envelope and the JSON mapping of entities, under Robolectric with a
 * bare Application. The head helper parses a whole answer through ResponseData and wraps its
 * header in a PackageResponseHead. ErrorInfo.fromResponseHead then gives null for success and an
 * error object for anything else. One test sends a real request over HTTP to a BackendServer that
 * it starts and stops itself, so a refused login must surface as an SAException carrying the
 * server's message. The last test maps JSON keys to entity fields, whose getters carry an m
 * prefix, and back again through JsonUtils.
 */
package com.cybelor.auto11.base;

import com.cybelor.auto11.base.entity.OrderListInfo;
import com.cybelor.auto11.base.entity.PackageResponseHead;
import com.cybelor.auto11.base.entity.ReservationInfo;
import com.cybelor.auto11.base.entity.ResponseData;
import com.cybelor.auto11.base.net.BaseResponseHandler;
import com.cybelor.auto11.base.net.HttpRequestExecutor;
import com.cybelor.auto11.utlis.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The response envelope and the JSON mapping of entities, which every screen rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EnvelopeTest {

    /**
     * Builds the head the same way a real answer is read: loadFromString parses the full text,
     * then getHeader is cast to JSONObject. A non-null Head that is not a JSONObject would
     * therefore fail here with a ClassCastException rather than inside ErrorInfo.
     */
    private static PackageResponseHead head(String answer) {
        ResponseData data = new ResponseData();
        data.loadFromString(answer);
        return new PackageResponseHead((JSONObject) data.getHeader());
    }

    @Test
    public void onlyErrorCode10000IsSuccess() {
        // Success shows as a null ErrorInfo, not as an object holding code 10000. Code 10001 must
        // come back as an error whose code and Msg are passed through unchanged.
        assertNull(ErrorInfo.fromResponseHead(head("{\"Head\":{\"ErrorCode\":10000,\"Msg\":\"成功\"},\"Body\":[]}")));
        ErrorInfo error = ErrorInfo.fromResponseHead(head("{\"Head\":{\"ErrorCode\":10001,\"Msg\":\"请稍后再试\"}}"));
        assertEquals(10001, error.getCode());
        assertEquals("请稍后再试", error.getMsg());
        // A head without a readable code is not success either.
        assertEquals(-1, ErrorInfo.fromResponseHead(head("{\"Head\":{}}")).getCode());
    }

    @Test
    public void bodyIsAnObjectOrAnArray() {
        ResponseData data = new ResponseData();
        data.loadFromString("{\"Head\":{\"ErrorCode\":10000,\"Msg\":\"\"},\"Body\":[{\"OrderCode\":\"O1\"}]}");
        // The type of getContent follows the JSON, so callers check it with instanceof before
        // casting. The same ResponseData is loaded twice, and the second assertion only holds if
        // loadFromString replaces the earlier array content.
        assertTrue(data.getContent() instanceof JSONArray);
        data.loadFromString("{\"Head\":{\"ErrorCode\":10000,\"Msg\":\"\"},\"Body\":{\"Count\":2}}");
        assertTrue(data.getContent() instanceof JSONObject);
    }

    /** A real request to the stand-in: gzip body out, and a refusal's message in the SAException. */
    @Test
    public void refusalMessageReachesTheException() throws Exception {
        // The server is stopped in the finally block, so it is released whether the request throws
        // as expected, wrongly succeeds and reaches fail, or throws something else.
        BackendServer server = BackendServer.start();
        try {
            JSONObject request = new JSONObject("{\"Head\":{\"ClientType\":\"3\"},\"Body\":{\"UserName\":\"demo\",\"Password\":\"bad\"}}");
            // The URL is the server's base URL plus the User/Login path. The handler just returns
            // what it is given, because this test only checks that execute throws.
            new HttpRequestExecutor(server.baseUrl() + "User/Login", RuntimeEnvironment.getApplication())
                    .execute(request, new BaseResponseHandler<Object>() {
                        @Override
                        public Object parseResult(Object obj) {
                            return obj;
                        }
                    });
            // fail throws an AssertionError, which the SAException catch does not take, so an
            // accepted login still fails the test.
            fail("a wrong password was accepted");
        } catch (SAException e) {
            // The refusal's Msg must reach the exception's error unchanged, and its type must be
            // 1.
            assertEquals("用户名或密码错误", e.getError().getMsg());
            assertEquals(1, e.getError().getType());
        } finally {
            server.stop();
        }
    }

    @Test
    public void jsonFillsEntitiesByFieldNamesWithoutThePrefix() throws Exception {
        // JSON keys are the entity field names without the m prefix: OrderCode fills the field
        // read by getmOrderCode. The nested OrderListProduct object is parsed into its own entity,
        // whose Count reads back as 3.
        JSONObject body = new JSONObject("{\"Orders\":[{\"OrderCode\":\"O1\",\"Status\":2,\"OrderMoney\":12.5,"
                + "\"IsCanComment\":true,\"OrderListProduct\":{\"Count\":3}}]}");
        List<OrderListInfo> orders = JsonUtils.parseList(OrderListInfo.class, "Orders", body);
        assertEquals("O1", orders.get(0).getmOrderCode());
        assertEquals(2, orders.get(0).getmStatus());
        // 12.5 is compared with a tolerance of 0.001, because the float getter's value is widened
        // to double for the comparison.
        assertEquals(12.5f, orders.get(0).getmOrderMoney(), 0.001);
        assertTrue(orders.get(0).ismIsCanComment());
        assertEquals(3, orders.get(0).getmOrderListProduct().getmCount());
        // Missing keys keep the defaults; a missing list is null, not empty.
        assertFalse(JsonUtils.parseObject(ReservationInfo.class, new JSONObject("{}")).ismIsShuttle());
        // parseList returns null, not an empty list, when the named key is absent, so callers need
        // a null check.
        assertNull(JsonUtils.parseList(OrderListInfo.class, "Orders", new JSONObject("{}")));
        // And back: the same names go out.
        ReservationInfo info = new ReservationInfo();
        info.setmPlateNumber("川A12345");
        // toJson writes each field back under its name without the prefix, so the value set
        // through setmPlateNumber appears under PlateNumber.
        assertEquals("川A12345", JsonUtils.toJson(info).getString("PlateNumber"));
    }
}
