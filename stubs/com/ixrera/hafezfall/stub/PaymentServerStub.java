// Stand-in for the payment server behind DirectPayment/PaymentManager: an HTTP server on
// 127.0.0.1 that answers the app's form posts unpaid (register gives a token, products come from
// payment-products.json, the payments list holds only what a test adds with addPayment).
package com.ixrera.hafezfall.stub;

import com.google.gson.Gson;
import com.ixrera.hafezfall.Utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PaymentServerStub {

    private static final String PRODUCTS_FILE = "stubs/com/ixrera/hafezfall/stub/payment-products.json";

    private final HttpServer server;
    private final String encryptKey;
    private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, List<Map<String, String>>> payments = Collections.synchronizedMap(new HashMap<>());
    private int registered;

    /**
     * encryptKey is the app's payment key (PrefManager's): its first 16 characters are the AES key
     * and IV that every encrypted form field and the "apikey" header use.
     */
    public PaymentServerStub(String encryptKey) throws IOException {
        this.encryptKey = encryptKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in Constants.key_payment_url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Records a paid product for a device; only a test's own call makes a device paid. */
    public void addPayment(String deviceId, String productId) {
        Map<String, String> transaction = new HashMap<>();
        transaction.put("ProductId", productId);
        payments.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(transaction);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object body;
        try {
            Map<String, String> form = readForm(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath().substring(1);
            if (!"POST".equals(exchange.getRequestMethod())
                    || !Constants.key_api_key.equals(decrypt(exchange.getRequestHeaders().getFirst("apikey")))) {
                code = 403;
                body = status("forbidden");
            } else if (path.equals(Constants.key_register_device)) {
                String deviceId = decrypt(form.get(Constants.key_device_id));
                decrypt(form.get(Constants.key_android_id));
                decrypt(form.get(Constants.key_package_name));
                Map<String, String> user = new HashMap<>();
                synchronized (this) {
                    registered++;
                    user.put("Username", "user" + registered);
                    user.put("Token", "token" + registered);
                }
                tokens.put(user.get("Token"), deviceId);
                body = user;
            } else if (path.equals(Constants.key_post_deviceID)) {
                decrypt(form.get(Constants.key_device_id));
                decrypt(form.get(Constants.key_product_id));
                body = status("ok");
            } else if (path.equals(Constants.key_get_products) || path.equals(Constants.key_get_payments)) {
                String deviceId = decrypt(form.get(Constants.key_device_id));
                if (!deviceId.equals(tokens.get(decrypt(form.get(Constants.key_token))))) {
                    code = 401;
                    body = status("unauthorized");
                } else if (path.equals(Constants.key_get_products)) {
                    body = new Gson().fromJson(readProducts(), Object.class);
                } else {
                    Map<String, Object> list = new HashMap<>();
                    list.put("List", payments.getOrDefault(deviceId, new ArrayList<>()));
                    body = list;
                }
            } else {
                code = 404;
                body = status("not found");
            }
        } catch (Exception e) {
            // A field that is missing or does not decrypt with the key.
            code = 400;
            body = status("bad request");
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> status(String text) {
        return Collections.singletonMap("Status", text);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private String readProducts() throws IOException {
        try (InputStream in = PaymentServerStub.class.getResourceAsStream("payment-products.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(Paths.get(PRODUCTS_FILE)), StandardCharsets.UTF_8);
    }

    /** The reverse of cafePayment.Utils.encryptPayment: AES/CBC, PKCS#7 padding, Base64. */
    private String decrypt(String encrypted) throws Exception {
        byte[] key = encryptKey.substring(0, 16).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }
}
