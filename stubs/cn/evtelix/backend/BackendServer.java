package cn.evtelix.backend;

import cn.evtelix.support.StrUtils;
import cn.evtelix.support.encryption.Md5Utils;
import cn.evtelix.support.encryption.aes.AesUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Stand-in for the SDK's server (a game's server, not part of this project): a small HTTP server on
 * 127.0.0.1, at the port of base_url in src/main/assets/cl_config.ini. It holds the private key
 * matching RsaUtils' public key, decrypts each {"p", "ts"} request, answers from its own state and
 * encrypts "data" back the same way. Start it alone with
 * mvn -q test-compile exec:exec -Dstart.main=cn.evtelix.backend.BackendServer
 */
public class BackendServer {
    private static final String CONFIG = "src/main/assets/cl_config.ini";
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAKcPq0cPZJgQxixVi9Un0vRvin1T+sciNJESCE1Wu7Kc1AT/+asMfSczP2mXpEGuZ/YSHwO6ZoXJDJIAfzVlV3t98dOQ93RucKe3MxvUSn72MaOk8InHeqUwJt8rkTC/TFFqXG/Y1iCHSPjlJQh0cdUPvEgcXYNujEmT2/BdLjvHAgMBAAECgYBficdyqOvnRth+LCH+sXqjzVIO4ELvNLGJMR3MVMicmbFqdpTqbAb6rwUZtt35rerIP467DBNreRGWQXB+Mcl36jB6l0sb297w2gk3ymXkSLqBwOKqCSKEgw7COID5rkJ2MzCH/HBGIYVBkZkGxYUBTocyCN4y3tABff3ElTdsYQJBANncmEXLfntKiRWPe/M/YxBNIFYnj216dr2q/yUy8yyqsXHbNnamZp1moLZe4HI8R01lxNHNnNHzDXezbuuiazcCQQDETnc/FXQG862pfKajFg94GAnynk7y1gTrs+kZzm4aELu9MoyiP3I1YQIslY/H0tx017NwX8ZkZ6uxY5ehC5vxAkEAhnng0Cwk3WuLpHBV3TcCKfzBegyfPr957edP6KFDcw3Fy/a47pIWAxBnIUr9FeZZSNAJpktZgkqZxIpQbEhsDwJANisAtKOS1KhA71e6E55uvlDDzfLpDhEIYpHObJSNxRuA8oAUVmDzfs857luGxTjmJEew9/01nVcOBXDZ0lKFwQJBAMLcoxd0hp4vsn2r0OiqHp1DOBgIUlsdkExxQ2xRtlglE9v/Eeae//Zm56qwtdSOihCZMVxzvTDfLHokNm8ubCY=";
    private static final String CP_SECRET = "YOUR_CP_SECRET_KEY";
    private static BackendServer running;

    /**
     * Its own setting: "1" lets the channel bill orders, anything else sends them to the own payment.
     */
    public String payInside = "1";
    /**
     * The own payment answers unpaid; only a test may turn this on.
     */
    private boolean paid;
    public String lastBody;
    public final Map<String, JSONObject> lastParams = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final String baseUrl;

    private BackendServer(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("SDK 服务端(替身) 已启动: " + running.baseUrl);
    }

    /**
     * Starts the server once per class loader, at the config's base_url.
     */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            Matcher matcher = Pattern.compile("base_url=(\\S+)").matcher(new String(Files.readAllBytes(Paths.get(CONFIG)), StandardCharsets.UTF_8));
            if (!matcher.find()) {
                throw new IOException("base_url missing in " + CONFIG);
            }
            BackendServer backend = new BackendServer(matcher.group(1));
            URI uri = URI.create(backend.baseUrl);
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
                server.createContext(uri.getPath(), backend::handle);
                server.createContext("/page/", backend::page);
                server.start();
            } catch (BindException e) {
                throw new IOException("port " + uri.getPort() + " in use: " + e.getMessage(), e);
            }
            running = backend;
        }
        return running;
    }

    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/page/".length());
        send(exchange, 200, "text/html", "<html><body><h1>" + name + "</h1></body></html>");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(URI.create(baseUrl).getPath().length());
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = new JSONObject(body);
            String aesKey = rsa(Cipher.DECRYPT_MODE, URLDecoder.decode(request.getString("ts"), "UTF-8"));
            JSONObject params = new JSONObject(AesUtils.decrypt(aesKey, URLDecoder.decode(request.getString("p"), "UTF-8")));
            synchronized (this) {
                lastBody = body;
                lastParams.put(path, params);
                answer = answer(path, params);
            }
            if (answer.has("data")) {
                String key = StrUtils.getRandomString(16);
                JSONObject data = new JSONObject();
                data.put("p", URLEncoder.encode(AesUtils.encrypt(key, answer.get("data").toString()), "UTF-8"));
                data.put("ts", URLEncoder.encode(rsa(Cipher.ENCRYPT_MODE, key), "UTF-8"));
                answer.put("data", data);
            }
        } catch (Exception e) {
            answer = result(400, "请求无法解密: " + e.getMessage(), null);
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    private JSONObject answer(String path, JSONObject params) throws JSONException {
        String userId = params.optString("user_id");
        switch (path) {
            case "user/login": {
                String uid = params.optString("uid");
                if (uid.isEmpty()) {
                    return result(1001, "缺少渠道用户", null);
                }
                String key = params.optString("channel") + ":" + uid;
                if (!userIds.containsKey(key)) {
                    userIds.put(key, String.valueOf(10000001 + userIds.size()));
                }
                String id = userIds.get(key);
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                JSONObject data = new JSONObject();
                data.put("user_id", id);
                data.put("timestamp", timestamp);
                data.put("cp_sign", Md5Utils.encodeByMD5(id + timestamp + CP_SECRET));
                data.put("from_wx_game", 0);
                return result(0, "登录成功", data);
            }
            case "role/report":
                if (params.optString("role_id").isEmpty()) {
                    return result(1003, "缺少角色", null);
                }
                return result(0, "上报成功", null);
            case "order/create": {
                if (!userIds.containsValue(userId)) {
                    return result(1002, "用户未登录", null);
                }
                String orderId = "EV" + System.currentTimeMillis() + orders.size();
                JSONObject extChannel = new JSONObject();
                extChannel.put("order_sign", Md5Utils.encodeByMD5(orderId + params.optInt("amount") + params.optInt("charge_mount") + CP_SECRET));
                JSONObject data = new JSONObject();
                data.put("order_id", orderId);
                data.put("pay_inside", payInside);
                data.put("game_money", params.optInt("charge_mount"));
                data.put("sdk_callback_info", params.optString("cp_callback_info"));
                data.put("channel_notify_url", baseUrl + "notify/" + params.optString("channel"));
                data.put("ext_channel", extChannel.toString());
                orders.put(orderId, params);
                return result(0, "下单成功", data);
            }
            case "order/pay":
                if (!orders.containsKey(params.optString("order_id"))) {
                    return result(2002, "订单不存在", null);
                }
                return paid ? result(0, "支付成功", null) : result(2001, "订单未支付", null);
            case "ad/reward": {
                // The CP signs the text of each field as Java writes it, "null" for one it left out.
                String signed = params.optString("callback_url", "null") + params.optString("extension", "null")
                        + params.optString("role_id", "null") + params.optString("role_level", "null")
                        + params.optString("role_name", "null") + params.optString("server_id", "null");
                if (!Md5Utils.encodeByMD5(signed + CP_SECRET).equals(params.optString("sign"))) {
                    return result(3001, "奖励签名校验失败", null);
                }
                return result(0, "奖励已发放", null);
            }
            default:
                return result(404, "接口不存在: " + path, null);
        }
    }

    private static JSONObject result(int code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
            if (data != null) {
                result.put("data", data);
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    private static String rsa(int mode, String text) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
