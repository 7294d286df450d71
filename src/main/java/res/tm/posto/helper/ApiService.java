/*
 * Declares the backend endpoints the app calls through Retrofit, which builds the implementation;
 * each method returns a Call that sends its request only when executed or enqueued. Nearly all are
 * form-encoded POSTs, and several share one script, told apart only by which fields they send or
 * by the type value. Two calls parse their bodies into CateR and OrderN, and the rest return the
 * raw String for the caller to handle.
 */
package res.tm.posto.helper;

import java.util.Map;

import res.tm.posto.model2.CateR;
import res.tm.posto.model2.OrderN;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Each map entry becomes one form field, so the caller chooses the keys. Retrofit rejects a
     * null map, key or value.
     */
    @FormUrlEncoded
    @POST("category_read.php")
    Call<CateR> getCategory(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("myorders_read.php")
    Call<OrderN> getAllOrder(@FieldMap Map<String, String> params);


    /**
     * The only GET here; it sends no parameters.
     */
    @GET("appversion_read.php")
    Call<String> getVersion1();

    /**
     * sendSMS, getOTP and register send the same three fields to the same script, so the type
     * string the caller passes is what selects the server action.
     */
    @FormUrlEncoded
    @POST("otp_read.php")
    Call<String> sendSMS(
            @Field("mob") String mob,
            @Field("otp") String otp,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("otp_read.php")
    Call<String> getOTP(
            @Field("mob") String mob,
            @Field("otp") String otp,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("otp_read.php")
    Call<String> register(
            @Field("mob") String mob,
            @Field("otp") String otp,
            @Field("type") String type
    );

    /**
     * Shares user_read.php with addAddress; only the type value and the field set tell the two
     * apart.
     */
    @FormUrlEncoded
    @POST("user_read.php")
    Call<String> userRead(
            @Field("mob") String mob,
            @Field("type") String type
    );



    /**
     * The order id travels under the field name oid.
     */
    @FormUrlEncoded
    @POST("order_read.php")
    Call<String> orderCancel(
            @Field("type") String type,
            @Field("oid") String orderId
    );

    /**
     * The form field names differ from the local column names in AddressHandler (houseno, larea,
     * pincode), so callers map values by hand.
     */
    @FormUrlEncoded
    @POST("user_read.php")
    Call<String> addAddress(
            @Field("type") String type,
            @Field("uid") String uid,
            @Field("houseno") String houseNo,
            @Field("larea") String larea,
            @Field("landmark") String landmark,
            @Field("city") String city,
            @Field("state") String state,
            @Field("pincode") String pincode,
            @Field("name") String name,
            @Field("phone") String phone
    );

    /**
     * All order data goes in one details field, whose format is set by the caller.
     */
    @FormUrlEncoded
    @POST("order_entry.php")
    Call<String> getPayment(
            @Field("type") String type,
            @Field("details") String details
    );

    @FormUrlEncoded
    @POST("product_read.php")
    Call<String> getOffers(
            @Field("page") String page,
            @Field("storeid") String storeId,
            @Field("location") String location
    );
    @FormUrlEncoded
    @POST("category_read.php")
    Call<String> getCategories(
            @Field("storeid") String storeId,
            @Field("location") String location
    );

    @FormUrlEncoded
    @POST("extra_read.php")
    Call<String> getHomeImage(
            @Field("type") String type,
            @Field("storeid") String storeId,
            @Field("location") String location
    );

    @FormUrlEncoded
    @POST("product_read.php")
    Call<String> getProductDetails(
            @Field("item_id") String itemId,
            @Field("storeid") String storeId,
            @Field("location") String location
    );

    @FormUrlEncoded
    @POST("product_read.php")
    Call<String> getProductDetails2(
            @Field("product_id") String productId,
            @Field("storeid") String storeId,
            @Field("location") String location
    );

    @FormUrlEncoded
    @POST("product_read.php")
    Call<String> getProduct(
            @Field("page") String page,
            @Field("sub_cat_id") String sub_cat_id,
            @Field("storeid") String storeId,
            @Field("location") String location
    );
    @FormUrlEncoded
    @POST("subcategory_read.php")
    Call<String> getSubcategory(
            @Field("page") String page,
            @Field("catid") String catId,
            @Field("storeid") String storeId,
            @Field("location") String location
    );
    /**
     * Paged listing by user. getAllOrder posts caller-chosen fields to the same script and parses
     * the reply as OrderN.
     */
    @FormUrlEncoded
    @POST("myorders_read.php")
    Call<String> getAllOrders(
            @Field("page") String page,
            @Field("uid") String uid,
            @Field("storeid") String storeId,
            @Field("location") String location
    );


    /**
     * Fetches one order by order_id from the script that getAllOrders uses.
     */
    @FormUrlEncoded
    @POST("myorders_read.php")
    Call<String> getRecentOrder(
            @Field("order_id") String orderId,
            @Field("storeid") String storeId,
            @Field("location") String location
    );
    /**
     * Sends the same three fields as getHomeImage to extra_read.php. The form fields are read by
     * name, so their order in the body does not change the request's meaning.
     */
    @FormUrlEncoded
    @POST("extra_read.php")
    Call<String> getSliderImg(
            @Field("storeid") String storeId,
            @Field("location") String location,
            @Field("type") String type
    );

}
