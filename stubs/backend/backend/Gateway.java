// Stand-in for the payment gateway that the card-reader SDK (com.ralnenor) charges cards
// against. Served by BackendServer on 127.0.0.1 under /gateway (BackendServer.gatewayUrl()),
// or at the root of a port of its own (BackendServer.serveGatewayOn(port)).
//
// All bodies are JSON. Every call carries the merchant's gateway API key ("key" in the body or
// query, or an Authorization header "Bearer <key>" / Basic "<key>:"); charges also carry
// "account_token". Both come from merchants/{m}/paymentgatewaysettings (apiKey / apiToken).
//   POST validate                         {key, account_token} -> {status:"ok", valid:true, emv_readers:[4,5,6]}
//   POST charges                          {key, account_token, amount (cents), card:{reader_type,
//                                          dip_data|tap_data|swipe_data}, callback_url, metadata, vault_card...}
//   POST charges/{token}/confirmation     {key, tlv}
//   POST charges/{token}/void             {key}            -> {voided:true, ...charge}
//   POST charges/{token}/reversal         {key, tlv}       -> {reversed:true, voided:true, ...charge}
//   POST charges/{token}/signature        {key, signature (base64)}
//   GET  device/{n}/configuration         -> {os, mpi, config} (nothing newer to install)
// Rules: an amount whose last two digits are 13 is declined (402); charges of 25.00 or more
// ask for a signature on dipped cards. An approved or voided charge is sent on to its
// callback_url (only when that is on 127.0.0.1/localhost), which the backend's
// payments/notifications turns into a card payment on the booking whose code is metadata.orderID.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Gateway {
    static final String PREFIX = "/gateway";

    private final Store store;
    private final Map<String, JsonObject> charges = new LinkedHashMap<>();

    Gateway(Store store) {
        this.store = store;
    }

    synchronized List<JsonObject> charges() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : charges.values()) out.add(c.deepCopy());
        return out;
    }

    private static final class Reply extends RuntimeException {
        final int status;
        final JsonObject body;

        Reply(int status, String message, JsonObject options) {
            super(message);
            this.status = status;
            body = new JsonObject();
            body.addProperty("status", status == 402 ? "declined" : "error");
            body.addProperty("message", message);
            if (options != null) body.add("options", options);
        }
    }

    void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        JsonObject notify = null;
        try {
            String path = ex.getRequestURI().getRawPath().substring(ex.getHttpContext().getPath().length()).replaceAll("^/+|/+$", "");
            String[] seg = path.split("/");
            JsonObject body = new JsonObject();
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!raw.trim().isEmpty()) {
                JsonElement e = JsonParser.parseString(raw);
                if (!e.isJsonObject()) throw new Reply(400, "The request body must be a JSON object", null);
                body = e.getAsJsonObject();
            }
            for (Map.Entry<String, String> q : BackendServer.query(ex.getRequestURI().getRawQuery()).entrySet())
                if (!body.has(q.getKey())) body.addProperty(q.getKey(), q.getValue());
            checkKey(ex, body);
            synchronized (this) {
                if (seg.length == 1 && seg[0].equals("validate")) {
                    out = validate(body);
                } else if (seg.length == 1 && seg[0].equals("charges") && "POST".equals(ex.getRequestMethod())) {
                    out = charge(body);
                    notify = out;
                } else if (seg.length == 3 && seg[0].equals("charges") && "POST".equals(ex.getRequestMethod())) {
                    JsonObject c = charges.get(seg[1]);
                    if (c == null) throw new Reply(404, "No charge " + seg[1], null);
                    out = follow(c, seg[2], body);
                    if (out.has("voided") && out.get("voided").getAsBoolean()) notify = out;
                } else if (seg.length == 3 && seg[0].equals("device") && seg[2].equals("configuration")) {
                    out = new JsonObject();
                    for (String part : new String[]{"os", "mpi", "config"}) {
                        JsonObject p = new JsonObject();
                        if (part.equals("config")) p.add("version", new JsonObject());
                        else p.addProperty("version", "0");
                        p.add("files", new com.google.gson.JsonArray());
                        out.add(part, p);
                    }
                } else {
                    throw new Reply(404, "Unknown gateway route " + path, null);
                }
            }
        } catch (Reply r) {
            status = r.status;
            out = r.body;
        } catch (RuntimeException e) {
            status = 400;
            out = new Reply(400, "The request could not be read", null).body;
        }
        if (notify != null) callback(notify);
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String apiKey() {
        synchronized (store) {
            return store.gateway.apiKey;
        }
    }

    private String accountToken() {
        synchronized (store) {
            return store.gateway.apiToken;
        }
    }

    private void checkKey(HttpExchange ex, JsonObject body) {
        String key = str(body, "key");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (key == null && auth != null) {
            if (auth.startsWith("Bearer ")) key = auth.substring(7).trim();
            else if (auth.startsWith("Basic ")) {
                String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                key = plain.contains(":") ? plain.substring(0, plain.indexOf(':')) : plain;
            } else key = auth.trim();
        }
        if (!apiKey().equals(key)) throw new Reply(401, "The API key is not valid", null);
    }

    private void checkAccount(JsonObject body) {
        if (!accountToken().equals(str(body, "account_token"))) throw new Reply(401, "The account token is not valid", null);
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    private JsonObject validate(JsonObject body) {
        checkAccount(body);
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.addProperty("valid", true);
        o.addProperty("account_token", accountToken());
        o.addProperty("emv_enabled", true);
        com.google.gson.JsonArray readers = new com.google.gson.JsonArray();
        for (int r : new int[]{4, 5, 6}) readers.add(r);
        o.add("emv_readers", readers);
        return o;
    }

    private JsonObject charge(JsonObject body) {
        checkAccount(body);
        int amount;
        try {
            amount = Integer.parseInt(str(body, "amount"));
        } catch (RuntimeException e) {
            throw new Reply(400, "The amount must be a whole number of cents", null);
        }
        if (amount <= 0) throw new Reply(400, "The amount must be greater than zero", null);
        JsonObject card = body.has("card") && body.get("card").isJsonObject() ? body.getAsJsonObject("card") : new JsonObject();
        String method = card.has("dip_data") ? "dip_data" : card.has("tap_data") ? "tap_data" : card.has("swipe_data") ? "swipe_data" : null;
        if (method == null || str(card, method) == null || str(card, method).isEmpty())
            throw new Reply(400, "Card data is missing", null);
        JsonObject metadata = body.has("metadata") && body.get("metadata").isJsonObject() ? body.getAsJsonObject("metadata") : new JsonObject();
        JsonObject c = new JsonObject();
        c.addProperty("token", "ch_" + store.code(20).toLowerCase());
        c.addProperty("amount", amount);
        c.addProperty("currency", str(body, "currency") == null ? "USD" : str(body, "currency"));
        c.addProperty("captured", amount % 100 != 13);
        c.addProperty("refunded", false);
        c.addProperty("voided", false);
        c.addProperty("amount_refunded", 0);
        c.addProperty("reference_id", "GW-" + store.code(8));
        c.addProperty("authorization_code", store.code(6));
        c.add("metadata", metadata);
        JsonObject info = new JsonObject();
        info.addProperty("reader_type", card.has("reader_type") ? card.get("reader_type").getAsInt() : 0);
        String last4 = method.equals("swipe_data") ? str(metadata, "accountNumber") : pan(str(card, method));
        if (last4 != null && last4.length() >= 4) info.addProperty("last4", last4.substring(last4.length() - 4));
        if (body.has("vault_card") && "true".equals(str(body, "vault_card"))) info.addProperty("vault", "tok_" + store.code(16).toLowerCase());
        c.add("card", info);
        JsonObject extra = new JsonObject();
        extra.addProperty("cardholder_verification_method", method.equals("dip_data") && amount >= 2500 ? "sign" : "none");
        c.add("extra", extra);
        if (str(body, "callback_url") != null) c.addProperty("callback_url", str(body, "callback_url"));
        if (amount % 100 == 13) {
            c.addProperty("status", "declined");
            c.addProperty("response_tlv", "8A023035");
            charges.put(c.get("token").getAsString(), c);
            throw new Reply(402, "Card declined", c.deepCopy());
        }
        c.addProperty("status", "approved");
        c.addProperty("response_tlv", "8A023030");
        charges.put(c.get("token").getAsString(), c);
        return c.deepCopy();
    }

    /** The PAN (tag 5A) or track 2 equivalent (tag 57) inside a hex BER-TLV string, or null. */
    static String pan(String hex) {
        try {
            int i = 0;
            while (i + 4 <= hex.length()) {
                int tag = Integer.parseInt(hex.substring(i, i + 2), 16);
                boolean constructed = (tag & 0x20) != 0;
                String tagHex = hex.substring(i, i + 2);
                i += 2;
                if ((tag & 0x1f) == 0x1f) {
                    do {
                        tagHex += hex.substring(i, i + 2);
                        i += 2;
                    } while ((Integer.parseInt(hex.substring(i - 2, i), 16) & 0x80) != 0);
                }
                int len = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
                if (len > 0x80) {
                    int n = len & 0x7f;
                    len = Integer.parseInt(hex.substring(i, i + 2 * n), 16);
                    i += 2 * n;
                }
                String value = hex.substring(i, Math.min(hex.length(), i + 2 * len));
                if (tagHex.equalsIgnoreCase("5A")) return value.replaceAll("[Ff]+$", "");
                if (tagHex.equalsIgnoreCase("57")) return value.split("[Dd]")[0];
                if (!constructed) i += 2 * len;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private JsonObject follow(JsonObject c, String action, JsonObject body) {
        switch (action) {
            case "confirmation": {
                JsonObject o = new JsonObject();
                o.addProperty("status", "confirmed");
                o.addProperty("token", c.get("token").getAsString());
                c.addProperty("confirmed", true);
                return o;
            }
            case "void":
            case "reversal":
                if (!"approved".equals(c.get("status").getAsString()) && !c.get("voided").getAsBoolean())
                    throw new Reply(409, "Only approved charges can be voided", null);
                c.addProperty("voided", true);
                if (action.equals("reversal")) c.addProperty("reversed", true);
                return c.deepCopy();
            case "signature": {
                String sig = str(body, "signature");
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(sig == null ? "" : sig);
                } catch (IllegalArgumentException e) {
                    bytes = new byte[0];
                }
                if (bytes.length == 0) throw new Reply(400, "The signature is missing", null);
                c.addProperty("signature_bytes", bytes.length);
                JsonObject o = new JsonObject();
                o.addProperty("status", "ok");
                o.addProperty("token", c.get("token").getAsString());
                return o;
            }
            default:
                throw new Reply(404, "Unknown charge action " + action, null);
        }
    }

    /** Sends the charge on to its callback URL, as the real gateway notifies the merchant's server. */
    private void callback(JsonObject charge) {
        String url = str(charge, "callback_url");
        if (url == null) return;
        String note;
        try {
            URI uri = URI.create(url);
            if (!"127.0.0.1".equals(uri.getHost()) && !"localhost".equals(uri.getHost())) return;
            JsonObject body = new JsonObject();
            body.addProperty("key", apiKey());
            body.addProperty("event", charge.get("voided").getAsBoolean() ? "charge.voided" : "charge.approved");
            body.add("charge", charge);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            note = String.valueOf(c.getResponseCode());
            c.disconnect();
        } catch (IOException | RuntimeException e) {
            note = "failed: " + e.getMessage();
        }
        synchronized (this) {
            JsonObject stored = charges.get(charge.get("token").getAsString());
            if (stored != null) stored.addProperty("callback_status", note);
        }
    }
}
