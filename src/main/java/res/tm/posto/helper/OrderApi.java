package res.tm.posto.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit client for the order replies, mapped into model2 objects by Gson.
 */
public class OrderApi {

    public static final String BASE_URL = "https://shop.example/api/views/";
    private static Retrofit retrofit = null;

    /**
     * Built on the first call and reused after that.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            // Lenient Gson also accepts loosely formed JSON, as in Category.
            Gson gson = new GsonBuilder().setLenient().create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
