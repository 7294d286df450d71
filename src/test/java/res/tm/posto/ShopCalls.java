package res.tm.posto;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import res.tm.posto.helper.AddressHandler;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;
import res.tm.posto.model.Addrs;
import res.tm.posto.model.Cart;

/** What the app's own screens leave behind, set up in one call, and questions put to the shop server. */
public final class ShopCalls {

    private ShopCalls() {
    }

    /** Posts the form to https://shop.example/api/views/&lt;script&gt;.php and returns its list1. */
    public static JsonObject post(String script, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://shop.example/api/views/" + script + ".php")
                .openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("list1");
        }
    }

    /** The first post1 of an answer. */
    public static JsonObject first(JsonObject list1) {
        return list1.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonObject("post1");
    }

    /** A registered and logged-in user, as RegisterM leaves it; returns the server user id. */
    public static String login(Context context, String mob) throws Exception {
        String uid = first(post("user_read", "mob", mob, "type", "user-registration")).get("id").getAsString();
        new LoginHandler(context).addUser(uid, mob);
        new SessionManeger(context).setLogin(true);
        return uid;
    }

    /** An address saved on the server and locally, as the Address fragment does it; returns it. */
    public static Addrs address(Context context, String uid, String name) throws Exception {
        Addrs a = new Addrs();
        a.setHouse("12");
        a.setRoad("Lake Road");
        a.setLandmark("Near the park");
        a.setCiti("Pune");
        a.setState("Maharashtra");
        a.setPin("411001");
        a.setName(name);
        a.setPhone("9812345678");
        a.setMySid(first(post("user_read", "type", "address-add", "uid", uid, "houseno", a.getHouse(),
                "larea", a.getRoad(), "landmark", a.getLandmark(), "city", a.getCiti(), "state", a.getState(),
                "pincode", a.getPin(), "name", name, "phone", a.getPhone())).get("id").getAsString());
        a.setId(a.getMySid());
        new AddressHandler(context).addAddress(a);
        return a;
    }

    /** Basmati Rice 1 kg (pitem 1, SKU-1, rate 120, no offer) as a product screen puts it in the cart. */
    public static void riceInCart(Context context, int qty) {
        new DatabaseHandler(context).addCart(new Cart(1, "1", "1", "Basmati Rice", "5", "Royal", "basmati-rice",
                "Grocery", "Rice", 1, 120, "1", "", "", "", "", "SKU-1", "NULL", "0", "0", "NULL", "1 kg", 1,
                "1 kg", "Weight", "https://shop.example/pics/products/rice.png",
                "[{\"id\":\"1\",\"attr_name\":\"Weight\",\"attrv_name\":\"1 kg\"}]",
                "[{\"img\":\"https://shop.example/pics/products/rice.png\"}]", qty, 120.0 * qty));
    }
}
