/*
 * Stands in for the shop server: the app's /api/views/ scripts on shop.example, store.example,
 * www.store.example, shop-api.example and www.shop-api.example, and the /pics/ images, served on
 * 127.0.0.1 (https on 443, http on 80); so are images.unsplash.com's /photo-... pictures, which TEST's
 * popup loads: each is the popup picture. The catalogue comes from stubs/data/shop.json; users, sent OTP
 * messages, addresses and orders are kept in memory, and every answer is computed from them.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String PICS = "https://shop.example/pics/";
    private static final int PAGE_SIZE = 10;
    private static final Duration CANCEL_WINDOW = Duration.ofMinutes(30);
    private static final String[] ADDRESS_FIELDS =
            {"houseno", "larea", "landmark", "city", "state", "pincode", "name", "phone"};
    private static final Object LOCK = new Object();

    private static Duration offset = Duration.ZERO;
    private static File dir;
    private static Set<String> down = Collections.emptySet();

    // catalogue (read once from shop.json)
    private static final Map<String, JsonObject> brands = new HashMap<>();
    private static final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private static final Map<String, JsonObject> subcategories = new LinkedHashMap<>();
    private static final Map<String, JsonObject> products = new LinkedHashMap<>();
    private static final Map<String, JsonObject> pitems = new HashMap<>();
    private static final Map<String, JsonObject> pitemsBySku = new HashMap<>();
    private static final Map<String, JsonObject> productOfPitem = new HashMap<>();
    private static final List<JsonObject> extras = new ArrayList<>();

    // state kept in memory
    private static final List<JsonObject> users = new ArrayList<>();
    private static final List<JsonObject> addresses = new ArrayList<>();
    private static final List<JsonObject> outbox = new ArrayList<>();
    private static final List<Order> orders = new ArrayList<>();
    private static int lineCount;

    private static final class Order {
        String id, uid, type, total, status = "0";
        JsonObject address;
        LocalDateTime date;
        final List<JsonObject> lines = new ArrayList<>();   // each one the "details" object of §4.5
    }

    public static synchronized void start() {
        if (System.getProperty("posto.stub.started") != null) {
            return;
        }
        try {
            dir = new File(System.getProperty("posto.stub.dir", "stubs"));
            load(new File(dir, "data/shop.json"));
            char[] pass = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(
                    System.getProperty("posto.stub.keystore", "target/stub/keystore.p12"))) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            InetAddress local = InetAddress.getByName("127.0.0.1");
            final HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            final HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", ShopServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "shop-stub");
                    t.setDaemon(true);
                    return t;
                }));
            }
            // the servers' dispatcher threads take the daemon flag of the thread that starts them
            Thread starter = new Thread(() -> {
                https.start();
                http.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("posto.stub.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("shop server stand-in did not start", e);
        }
    }

    /** Moves the server's clock (its "now") by the given amount. */
    public static void shiftClock(Duration by) {
        synchronized (LOCK) {
            offset = offset.plus(by);
        }
    }

    /** Makes the named operations answer 503 with no body, as a server does while they are down; none: all up. */
    public static void down(String... ops) {
        synchronized (LOCK) {
            down = new HashSet<>(Arrays.asList(ops));
        }
    }

    private static LocalDateTime now() {
        return LocalDateTime.now().plus(offset).withNano(0);
    }

    private static void load(File file) throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        index(data, "brands", brands);
        index(data, "categories", categories);
        index(data, "subcategories", subcategories);
        index(data, "products", products);
        for (JsonObject product : products.values()) {
            for (JsonElement e : product.getAsJsonArray("pitems")) {
                JsonObject pitem = e.getAsJsonObject();
                pitems.put(str(pitem, "id"), pitem);
                pitemsBySku.put(str(pitem, "skuid"), pitem);
                productOfPitem.put(str(pitem, "id"), product);
            }
        }
        for (JsonElement e : data.getAsJsonArray("extras")) {
            extras.add(e.getAsJsonObject());
        }
    }

    private static void index(JsonObject data, String key, Map<String, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            into.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    // ---- transport ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/photo-") && String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("images.unsplash.com")) {
                path = "/pics/popup/popup.png";
            }
            if (path.startsWith("/pics/")) {
                File root = new File(dir, "pics").getCanonicalFile();
                File file = new File(root, path.substring(6)).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
                    send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
                return;
            }
            String op = path.startsWith("/api/views/") ? path.substring(11).replaceFirst("\\.php$", "") : "";
            String body;
            synchronized (LOCK) {
                if (down.contains(op)) {
                    send(ex, 503, "text/plain", new byte[0]);
                    return;
                }
                JsonObject answer;
                try {
                    answer = answer(op, params(ex));
                } catch (RuntimeException e) {
                    answer = none("error: " + e);
                }
                body = answer.toString();
            }
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The query string and a form-encoded body, as one map (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        decode(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    // ---- envelope ----

    private static JsonObject envelope(int total, List<JsonObject> posts, String msg) {
        JsonObject response = new JsonObject();
        response.addProperty("status", total > 0 ? "1" : "0");
        response.addProperty("msg", msg);
        JsonArray items = new JsonArray();
        for (JsonObject post : posts) {
            JsonObject item = new JsonObject();
            item.add("post1", post);
            items.add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("totalResults", String.valueOf(total));
        list.addProperty("datetime", FMT.format(now()));
        list.add("items", items);
        JsonObject out = new JsonObject();
        out.add("response", response);
        out.add("list1", list);
        return out;
    }

    private static JsonObject none(String msg) {
        return envelope(0, Collections.<JsonObject>emptyList(), msg);
    }

    private static JsonObject all(List<JsonObject> posts, String msg) {
        return posts.isEmpty() ? none("nothing found") : envelope(posts.size(), posts, msg);
    }

    private static JsonObject one(JsonObject post, String msg) {
        return envelope(1, Collections.singletonList(post), msg);
    }

    /** One page of PAGE_SIZE; totalResults counts the matches across all pages. */
    private static JsonObject page(List<JsonObject> posts, Map<String, String> p) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        if (posts.isEmpty()) {
            return none("nothing found");
        }
        long from = (long) (page - 1) * PAGE_SIZE;
        List<JsonObject> slice = from >= posts.size() ? Collections.<JsonObject>emptyList()
                : posts.subList((int) from, (int) Math.min(posts.size(), from + PAGE_SIZE));
        return envelope(posts.size(), slice, "ok");
    }

    // ---- operations ----

    private static JsonObject answer(String op, Map<String, String> p) {
        switch (op) {
            case "category_read":
                return categoryRead();
            case "subcategory_read":
                return subcategoryRead(p);
            case "extra_read":
                return extraRead(p);
            case "product_read":
                return productRead(p);
            case "user_read":
                return userRead(p);
            case "otp_read":
                return otpRead(p);
            case "order_entry":
                return orderEntry(p);
            case "myorders_read":
                return myordersRead(p);
            case "order_read":
                return orderRead(p);
            default:
                return none("unknown operation");
        }
    }

    private static JsonObject categoryRead() {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject c : categories.values()) {
            posts.add(post("id", str(c, "id"), "cat_name", str(c, "cat_name"), "cat_slug", str(c, "cat_slug"),
                    "img", PICS + str(c, "img")));
        }
        return all(posts, "ok");
    }

    private static JsonObject subcategoryRead(Map<String, String> p) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject s : subcategories.values()) {
            if (str(s, "cat_id").equals(p.get("catid"))) {
                JsonObject c = categories.get(str(s, "cat_id"));
                posts.add(post("id", str(s, "id"), "scat_id", str(s, "id"), "scat_name", str(s, "scat_name"),
                        "scat_slug", str(s, "scat_slug"), "img", PICS + str(s, "img"),
                        "cat_id", str(c, "id"), "cat_name", str(c, "cat_name")));
            }
        }
        return page(posts, p);
    }

    private static JsonObject extraRead(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject e : extras) {
            // the slider shows every image; the home banner and the popup only one
            if (str(e, "type").equals(type) && (type.equals("offer") || posts.isEmpty())) {
                posts.add(post("id", str(e, "id"), "type", type, "img", PICS + str(e, "img")));
            }
        }
        return all(posts, "ok");
    }

    private static JsonObject productRead(Map<String, String> p) {
        if (p.containsKey("item_id")) {
            JsonObject pitem = pitems.get(p.get("item_id").trim());
            return pitem == null ? none("no such item")
                    : one(product(productOfPitem.get(str(pitem, "id")), Collections.singletonList(pitem)), "ok");
        }
        if (p.containsKey("product_id")) {
            JsonObject product = products.get(p.get("product_id").trim());
            return product == null ? none("no such product") : one(product(product, pitemsOf(product)), "ok");
        }
        List<JsonObject> posts = new ArrayList<>();
        if (p.containsKey("sub_cat_id")) {
            for (JsonObject product : products.values()) {
                if (str(product, "scat_id").equals(p.get("sub_cat_id").trim())) {
                    posts.add(product(product, pitemsOf(product)));
                }
            }
            return page(posts, p);
        }
        if (p.containsKey("str")) {
            String text = p.get("str").trim();
            String lower = text.toLowerCase(Locale.ROOT);
            for (JsonObject product : products.values()) {
                JsonObject post = product(product, pitemsOf(product));
                boolean match = text.isEmpty() || str(post, "id").equals(text);
                for (String key : new String[]{"name", "brand_name", "cat_name", "scat_name"}) {
                    match |= str(post, key).toLowerCase(Locale.ROOT).contains(lower);
                }
                if (match) {
                    posts.add(post);
                }
            }
            return all(posts, "ok");
        }
        if (p.containsKey("page")) {
            for (JsonObject product : products.values()) {
                JsonObject post = product(product, pitemsOf(product));
                for (JsonElement pitem : post.getAsJsonArray("pitems")) {
                    if (pitem.getAsJsonObject().has("core_offers")) {
                        posts.add(post);
                        break;
                    }
                }
            }
            return page(posts, p);
        }
        return none("nothing asked");
    }

    private static List<JsonObject> pitemsOf(JsonObject product) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : product.getAsJsonArray("pitems")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The product post1 of §4.4.0 with the given pitems. */
    private static JsonObject product(JsonObject product, List<JsonObject> its) {
        JsonObject sub = subcategories.get(str(product, "scat_id"));
        JsonObject cat = categories.get(str(sub, "cat_id"));
        JsonObject post = post("id", str(product, "id"), "storeid", "1", "name", str(product, "name"),
                "slug", str(product, "slug"), "brand_id", str(product, "brand_id"),
                "brand_name", str(brands.get(str(product, "brand_id")), "name"),
                "cat_id", str(cat, "id"), "cat_name", str(cat, "cat_name"),
                "scat_id", str(sub, "id"), "scat_name", str(sub, "scat_name"));
        JsonArray list = new JsonArray();
        for (JsonObject it : its) {
            JsonObject pitem = post("id", str(it, "id"), "pid", str(product, "id"), "skuid", str(it, "skuid"),
                    "rate", str(it, "rate"), "v1", str(it, "v1"), "v2", str(it, "v2"), "v3", str(it, "v3"),
                    "v4", str(it, "v4"), "attr_name", str(it, "attr_name"), "attrv_name", str(it, "attrv_name"));
            pitem.add("core_units", it.getAsJsonArray("units"));
            pitem.add("core_images", images(it));
            JsonObject offer = activeOffer(it);
            if (offer != null) {
                JsonArray offers = new JsonArray();
                offers.add(post("id", str(offer, "id"), "rate", str(offer, "rate"), "perc", str(offer, "perc"),
                        "offrcode", str(offer, "offrcode"), "offrfor", str(offer, "offrfor"),
                        "datefrm", str(offer, "datefrm"), "dateto", str(offer, "dateto")));
                pitem.add("core_offers", offers);
            }
            list.add(pitem);
        }
        post.add("pitems", list);
        return post;
    }

    /** {"images":[{"img":...}]} for a pitem. */
    private static JsonObject images(JsonObject pitem) {
        JsonArray list = new JsonArray();
        for (JsonElement e : pitem.getAsJsonArray("images")) {
            list.add(post("img", PICS + e.getAsString()));
        }
        JsonObject images = new JsonObject();
        images.add("images", list);
        return images;
    }

    /** The first offer of the pitem with datefrm < now < dateto, or null. */
    private static JsonObject activeOffer(JsonObject pitem) {
        if (!pitem.has("offers")) {
            return null;
        }
        LocalDateTime now = now();
        for (JsonElement e : pitem.getAsJsonArray("offers")) {
            JsonObject offer = e.getAsJsonObject();
            if (LocalDateTime.parse(str(offer, "datefrm"), FMT).isBefore(now)
                    && LocalDateTime.parse(str(offer, "dateto"), FMT).isAfter(now)) {
                return offer;
            }
        }
        return null;
    }

    /** The pitem's rate less its offer active now: a flat rate first, else the percentage. */
    private static BigDecimal price(JsonObject pitem) {
        BigDecimal rate = new BigDecimal(str(pitem, "rate"));
        JsonObject offer = activeOffer(pitem);
        if (offer == null) {
            return rate;
        }
        BigDecimal flat = new BigDecimal(str(offer, "rate"));
        if (flat.signum() != 0) {
            return rate.subtract(flat).max(BigDecimal.ZERO);
        }
        BigDecimal off = rate.multiply(new BigDecimal(str(offer, "perc"))).divide(BigDecimal.valueOf(100));
        return rate.subtract(off).setScale(2, RoundingMode.HALF_UP).max(BigDecimal.ZERO);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static JsonObject userRead(Map<String, String> p) {
        String mob = p.getOrDefault("mob", "").trim();
        switch (p.getOrDefault("type", "")) {
            case "user-check": {
                JsonObject user = find(users, "mob", mob);
                return user == null ? none("no such user") : one(user, "user exists");
            }
            case "user-registration": {
                if (mob.isEmpty()) {
                    return none("mob missing");
                }
                JsonObject user = find(users, "mob", mob);
                if (user == null) {
                    user = post("id", String.valueOf(users.size() + 1), "mob", mob,
                            "name", p.getOrDefault("name", ""));
                    users.add(user);
                }
                return one(user, "registered");
            }
            case "user-shipping-update": {
                JsonObject address = find(addresses, "id", p.getOrDefault("id", "").trim());
                // EditAddress sends the address's local key as uid, so only id is checked.
                if (address == null) {
                    return none("no such address");
                }
                for (String field : ADDRESS_FIELDS) {
                    if (p.containsKey(field)) {
                        address.addProperty(field, p.get(field));
                    }
                }
                return one(address, "updated");
            }
            case "address-add": {
                String uid = p.getOrDefault("uid", "").trim();
                if (find(users, "id", uid) == null) {
                    return none("unknown uid");
                }
                JsonObject address = post("id", String.valueOf(addresses.size() + 1), "uid", uid);
                for (String field : ADDRESS_FIELDS) {
                    address.addProperty(field, p.getOrDefault(field, ""));
                }
                addresses.add(address);
                return one(address, "added");
            }
            default:
                return none("unknown type");
        }
    }

    /** "Sends" the SMS in the otp field: it goes to the outbox, and the answer repeats it. */
    private static JsonObject otpRead(Map<String, String> p) {
        String mob = p.getOrDefault("mob", "").trim();
        if (mob.isEmpty()) {
            return none("mob missing");
        }
        String id = String.valueOf(outbox.size() + 1);
        String message = p.getOrDefault("otp", "");
        String type = p.getOrDefault("type", "");
        outbox.add(post("id", id, "mob", mob, "message", message, "type", type, "time", FMT.format(now())));
        return one(post("id", id, "mob", mob, "otp", message, "type", type, "status", "sent"), "sent");
    }

    /** details = {"uid","address_id","products":[cart products as the app's Gson writes them]}. */
    private static JsonObject orderEntry(Map<String, String> p) {
        JsonObject details;
        try {
            details = new JsonParser().parse(p.getOrDefault("details", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return none("details not readable");
        }
        String uid = str(details, "uid");
        if (find(users, "id", uid) == null) {
            return none("unknown uid");
        }
        JsonObject address = find(addresses, "id", str(details, "address_id"));
        if (address == null || !str(address, "uid").equals(uid)) {
            return none("address not of this user");
        }
        Order order = new Order();
        order.id = String.valueOf(501 + orders.size());
        order.uid = uid;
        order.type = p.getOrDefault("type", "");
        order.address = address.deepCopy();
        order.date = now();
        BigDecimal total = BigDecimal.ZERO;
        JsonElement cart = details.get("products");
        for (JsonElement product : cart != null && cart.isJsonArray() ? cart.getAsJsonArray() : new JsonArray()) {
            JsonElement items = product.isJsonObject() ? product.getAsJsonObject().get("items") : null;
            if (items != null && items.isJsonObject()) {
                items = items.getAsJsonObject().get("values");
            }
            if (items == null || !items.isJsonArray()) {
                continue;
            }
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                JsonObject pitem = pitemsBySku.get(str(item, "skuid"));
                int qty = quantity(str(item, "qty"));
                if (pitem == null || qty <= 0) {
                    continue;
                }
                BigDecimal rate = price(pitem);
                total = total.add(rate.multiply(BigDecimal.valueOf(qty)));
                order.lines.add(line(order, pitem, money(rate), qty));
            }
        }
        if (order.lines.isEmpty()) {
            return none("no valid line");
        }
        order.total = money(total);
        orders.add(order);
        return one(post("id", order.id, "oid", order.id, "total", order.total,
                "orderdate", FMT.format(order.date)), "order placed");
    }

    private static int quantity(String text) {
        try {
            return text.matches("\\d+") ? Integer.parseInt(text) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject line(Order order, JsonObject pitem, String rate, int qty) {
        JsonObject product = productOfPitem.get(str(pitem, "id"));
        JsonObject sub = subcategories.get(str(product, "scat_id"));
        JsonObject details = post("id", str(product, "id"), "name", str(product, "name"),
                "brand_name", str(brands.get(str(product, "brand_id")), "name"),
                "cat_name", str(categories.get(str(sub, "cat_id")), "cat_name"), "scat_name", str(sub, "scat_name"),
                "orderdate", FMT.format(order.date));
        JsonObject core = new JsonObject();
        core.add("core_images", images(pitem));
        details.add("images", core);
        details.add("item", post("id", String.valueOf(9001 + lineCount++), "oid", order.id,
                "pitem_id", str(pitem, "id"), "skuid", str(pitem, "skuid"), "rate", rate,
                "qty", String.valueOf(qty), "status", "0",
                "attr_name", str(pitem, "attr_name"), "attrv_name", str(pitem, "attrv_name")));
        return details;
    }

    private static JsonObject myordersRead(Map<String, String> p) {
        if (p.containsKey("order_id")) {
            for (Order order : orders) {
                if (order.id.equals(p.get("order_id").trim())) {
                    return one(order(order, false), "ok");
                }
            }
            return none("no such order");
        }
        String uid = p.getOrDefault("uid", "").trim();
        if (find(users, "id", uid) == null) {
            return none("no such user");
        }
        List<Order> mine = new ArrayList<>();
        for (Order order : orders) {
            if (order.uid.equals(uid) && hasOpenLine(order)) {
                mine.add(order);
            }
        }
        mine.sort((a, b) -> a.date.equals(b.date) ? Integer.parseInt(b.id) - Integer.parseInt(a.id)
                : b.date.compareTo(a.date));
        List<JsonObject> posts = new ArrayList<>();
        for (Order order : mine) {
            posts.add(order(order, true));
        }
        return page(posts, p);
    }

    /** post1 {"order":{...,"pitems":[{"details":{...}}]}}, with every line or only the open ones. */
    private static JsonObject order(Order order, boolean openOnly) {
        JsonObject o = post("id", order.id, "oid", order.id, "uid", order.uid, "status", order.status,
                "orderdate", FMT.format(order.date));
        JsonArray lines = new JsonArray();
        for (JsonObject details : order.lines) {
            if (!openOnly || isOpen(details)) {
                JsonObject line = new JsonObject();
                line.add("details", details);
                lines.add(line);
            }
        }
        o.add("pitems", lines);
        JsonObject post = new JsonObject();
        post.add("order", o);
        return post;
    }

    private static boolean isOpen(JsonObject details) {
        return str(details.getAsJsonObject("item"), "status").equals("0");
    }

    private static boolean hasOpenLine(Order order) {
        for (JsonObject details : order.lines) {
            if (isOpen(details)) {
                return true;
            }
        }
        return false;
    }

    /** type=item_cancel, oid = the order LINE id; open lines only, within 30 minutes of the order. */
    private static JsonObject orderRead(Map<String, String> p) {
        if (!"item_cancel".equals(p.get("type"))) {
            return none("unknown type");
        }
        String lineId = p.getOrDefault("oid", "").trim();
        for (Order order : orders) {
            for (JsonObject details : order.lines) {
                JsonObject item = details.getAsJsonObject("item");
                if (!str(item, "id").equals(lineId)) {
                    continue;
                }
                Duration age = Duration.between(order.date, now());
                if (!isOpen(details)) {
                    return none("line not open");
                }
                if (age.isNegative() || age.compareTo(CANCEL_WINDOW) >= 0) {
                    return none("cancel window closed");
                }
                item.addProperty("status", "1");
                if (!hasOpenLine(order)) {
                    order.status = "1";
                }
                return one(post("id", lineId, "oid", order.id, "status", "1"), "cancelled");
            }
        }
        return none("no such line");
    }

    // ---- small helpers ----

    private static JsonObject post(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The string value of key, "" when absent or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }
}
