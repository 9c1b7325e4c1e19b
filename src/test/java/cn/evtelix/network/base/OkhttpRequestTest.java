/*
 * Runs the SDK's POST helper against a local backend and checks both what travels and what comes
 * back. post() registers a callback that fills a one-slot array, then lets time pass in 100 ms
 * steps until the slot is filled.
 */
package cn.evtelix.network.base;

import static com.evtelix.demo.DemoStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evtelix.backend.BackendServer;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.ClConfigUtils;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class OkhttpRequestTest {
    /**
     * JUnit makes a new instance for each test, so the slot starts empty in each one.
     */
    private final ResultInfo[] result = new ResultInfo[1];
    /**
     * Endpoint paths are appended to this config value as plain strings.
     */
    private final String baseUrl = ClConfigUtils.getInstance(RuntimeEnvironment.getApplication()).readProperties(ParamsUtils.GROUP, "base_url");

    private ResultInfo post(String url, JSONObject params) {
        OkhttpRequest.post(url, params, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                result[0] = resultInfo;
            }
        });
        // Gives up after 50 steps, about 5 seconds of settled time, and then returns null if no
        // answer came.
        for (int i = 0; i < 50 && result[0] == null; i++) {
            settle(100);
        }
        return result[0];
    }

    @Test
    public void bodyTravelsEncryptedAndDataComesBackDecrypted() throws Exception {
        BackendServer backend = BackendServer.start();
        ResultInfo resultInfo = post(baseUrl + "user/login", new JSONObject().put("uid", "plain-uid-777").put("channel", "test"));
        // The raw body must not show the uid in plain text, while the backend's decoded params
        // must hold it; the body is printed as the failure message.
        assertFalse(backend.lastBody, backend.lastBody.contains("plain-uid-777"));
        assertEquals("plain-uid-777", backend.lastParams.get("user/login").getString("uid"));
        assertEquals(0, resultInfo.code);
        assertTrue(new JSONObject(resultInfo.data).getString("user_id").matches("\\d{8}"));
    }

    @Test
    public void unreachableServerGivesMinusOne() throws Exception {
        URI base = URI.create(baseUrl);
        // Keeps the same scheme, host and path but uses port 1, so the request cannot reach the
        // backend.
        String closed = new URI(base.getScheme(), null, base.getHost(), 1, base.getPath(), null, null) + "user/login";
        ResultInfo resultInfo = post(closed, new JSONObject().put("uid", "1"));
        // A failed connection is reported as code -1 with empty data, not as an exception.
        assertEquals(-1, resultInfo.code);
        assertEquals("", resultInfo.data);
    }
}
