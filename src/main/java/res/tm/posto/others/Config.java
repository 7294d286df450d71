/*
 * Holds the server endpoints and the field and parameter name strings shared across the app.
 * Several endpoint constants share one address, and several key constants share one string. Each
 * is still a separate constant, so changing one value leaves its twins as they were.
 * CustomListViewDialog posts to URL_PRODUCT with KEY_STORE_ID as a parameter name, and it reads
 * its reply with the KEY_PRD_ keys.
 */
package res.tm.posto.others;

public class Config {

    /**
     * URL_SEARCH and URL_PRODUCT hold the same address, but CustomListViewDialog uses only
     * URL_PRODUCT, so editing URL_SEARCH does not move that dialog's request.
     */
    public static final String URL_SEARCH = "https://shop-api.example/api/views/product_read.php";
    public static final String URL_PRODUCT = "https://shop-api.example/api/views/product_read.php";
    public static final String URL_SUB_CATEGORY = "https://shop-api.example/api/views/subcategory_read.php";
    /**
     * URL_LOGIN, URL_REGISTER, URL_ADDRESS_SUBMIT, URL_ADDRESS_UPDATE and URL_ALL_ADDRESS all name
     * the same user script, so repointing one call means editing only its own constant.
     */
    public static final String URL_LOGIN = "https://shop-api.example/api/views/user_read.php";
    public static final String URL_REGISTER = "https://shop-api.example/api/views/user_read.php";
    public static final String URL_ADDRESS_SUBMIT = "https://shop-api.example/api/views/user_read.php";
    public static final String URL_ADDRESS_UPDATE = "https://shop-api.example/api/views/user_read.php";
    public static final String URL_FINAL_ORDER = "https://shop-api.example/api/views/order_read.php";
    public static final String URL_CATEGORY = "https://shop-api.example/api/views/category_read.php";
    /**
     * Unlike most entries, this holds only the directory, ending in a slash, with no script name.
     */
    public static final String URL_CATEGORY_R = "https://shop-api.example/api/views/";
    public static final String ORDER_ITEM = "https://shop-api.example/api/views/myorders_read.php";
    public static final String CURRENT_NET_TIME = "https://shop-api.example/api/views/time_read.php";
    public static final String URL_ALL_ADDRESS = "https://shop-api.example/api/views/user_read.php";
    public static final String URL_OFFER = "https://shop-api.example/api/views/extra_read.php";
    public static final String URL_OTP = "https://shop-api.example/api/views/otp_read.php";
    public static final String URL_PAYMENT = "https://shop-api.example/api/views/order_entry.php";
    /**
     * Also a bare directory; it and URL_CANCEL use the www host, while the other endpoints use the
     * host without it.
     */
    public static final String ORDER_CANCEL = "https://www.shop-api.example/api/views/";

    public static final String KEY_SLUG = "slug";
    public static final String KEY_CAT_SLUG = "cat_slug";
    public static final String KEY_URL_OTP = "otp";
    public static final String URL_CANCEL = "https://www.shop-api.example/api/views/order_read.php";
    /**
     * KEY_CAT_IMG and KEY_SUB_CAT_IMG are both the string img, so category and subcategory records
     * use one field name for their image.
     */
    public static final String KEY_CAT_IMG = "img";
    public static final String KEY_CAT_NAME = "cat_name";
    public static final String KEY_SUB_CAT_NAME = "scat_name";
    public static final String KEY_SUB_CAT_SLUG = "scat_slug";
    public static final String KEY_SUB_CAT_IMG = "img";
    public static final String KEY_SUB_CAT_ID = "scat_id";
    /**
     * KEY_ID, KEY_USR_ID, KEY_PROD_ID, KEY_PRD_IID, KEY_PRD_UNIT_ID and URL_A_ID are all the
     * string id, so swapping one for another changes nothing in a lookup or a request.
     */
    public static final String KEY_ID = "id";

    //User KEY
    public static final String KEY_USR_ID = "id";
    /**
     * KEY_USR_NAME and KEY_PROD_NAME share the string name, as does URL_A_NAME.
     */
    public static final String KEY_USR_NAME = "name";
    public static final String KEY_USR_PHN = "mob";
    public static final String KEY_USR_PASS = "pwd";

    //Product KEY
    public static final String KEY_PROD_NAME = "name";
    public static final String KEY_PROD_ID = "id";
    public static final String KEY_BRAND_ID = "brand_id";
    public static final String KEY_BRAND_NAME = "brand_name";

    //store/location key
    public static final String KEY_STORE_ID = "storeid";


    //PItems KEY
    public static final String KEY_PRD_IID = "id";
    /**
     * The dialog reads pid, skuid and rate from each entry of a pitems array, while
     * KEY_PRD_SUB_CAT_NAME is read from the enclosing post1 object instead.
     */
    public static final String KEY_PRD_PID = "pid";
    public static final String KEY_PRD_SKUID = "skuid";
    public static final String KEY_PRD_RATE = "rate";
    public static final String KEY_PRD_IMG = "img";
    /**
     * KEY_PRD_CAT_NAME and KEY_PRD_SUB_CAT_NAME repeat the strings of KEY_CAT_NAME and
     * KEY_SUB_CAT_NAME.
     */
    public static final String KEY_PRD_CAT_NAME = "cat_name";
    public static final String KEY_PRD_SUB_CAT_NAME = "scat_name";
    /**
     * attr_name and attrv_name are read from each object in a pitem's core_units array.
     */
    public static final String KEY_PRD_ATTR_NAME = "attr_name";
    public static final String KEY_PRD_ATTRV_NAME = "attrv_name";
    public static final String KEY_PRD_V1 = "v1";
    public static final String KEY_PRD_V2 = "v2";
    public static final String KEY_PRD_V3 = "v3";
    public static final String KEY_PRD_V4 = "v4";

    //Offers KEY
    public static final String KEY_PRD_OFFER_RATE = "rate";
    /**
     * Shares the string rate with KEY_PRD_RATE, so offer and item objects use one field name for
     * their rate.
     */
    public static final String KEY_PRD_OFFER_FROM = "datefrm";
    public static final String KEY_PRD_OFFER_TO = "dateto";
    public static final String KEY_PRD_OFFER_PER = "perc";
    public static final String KEY_PRD_OFFER_CODE = "offrcode";
    public static final String KEY_PRD_OFFER_FOR = "offrfor";

    //Units KEY
    public static final String KEY_PRD_UNIT_ID = "id";


    /**
     * The URL_A_ constants hold field names rather than addresses.
     */
    public static final String URL_A_ID = "id";
    public static final String URL_A_UID = "uid";
    public static final String URL_A_NAME = "name";
    public static final String URL_A_PHONE = "phone";
    public static final String URL_A_PIN = "pincode";
    public static final String URL_A_STATE = "state";
    public static final String URL_A_CITI = "city";
    public static final String URL_A_AREA = "larea";
    public static final String URL_A_HOUSE = "houseno";
    public static final String URL_A_LAND = "landmark";
}
