/*
 * Binds a list of Order2 orders to RecyclerView rows that show image, name, brand, rate and
 * quantity, plus a cancel button. Each bind parses the order's created and current date strings
 * and shows the button only when less than 30 minutes separate them. A tap calls cancelOrder,
 * which sends an item_cancel request through the ApiService built during binding. When the reply
 * reports one result, it removes that order from the list the caller passed in and refreshes the
 * rows. gson and apiService are rebuilt on every bind and read later by cancelOrder.
 */
package res.tm.posto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.helper.ApiService;
import res.tm.posto.model.Order2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder>
{
    private int mQuantity = 0;
    Context context;
    /**
     * Lenient Gson rebuilt on each bind; cancelOrder uses it only to log the totalResults value.
     */
    Gson gson;
    static String id;
    /**
     * The caller's own list, not a copy: cancelOrder removes entries from it, and getItemCount
     * reads its live size.
     */
    List<Order2> order2List;
    MainActivity activity;
    private double mTotalPrice;

    Typeface typeface, typeface2;

    /**
     * Replaced on every bind with a fresh Retrofit client; the cancel request goes through
     * whichever instance was built last.
     */
    private ApiService apiService;

    public OrderAdapter(Context context, List<Order2> order2List, MainActivity activity)
    {
        this.context = context;
        this.order2List = order2List;

        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the layout's params are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_lay_type, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        // Both fonts are read from assets again on each bind and shared by all rows through these
        // fields.
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
        typeface2 = Typeface.createFromAsset(context.getAssets(), "Robotobold.ttf");

        gson = new GsonBuilder()
                .setLenient()
                .create();

        final Order2 order = order2List.get(position);

        Log.d("curr_dt67", order.getCurdate());

        // With recycling off, each holder keeps the Glide listener and click listener set for this
        // position instead of being rebound to another order.
        holder.setIsRecyclable(false);

        if (order2List.size() == 0) {
            Toast.makeText(context, "Product size is 0, Please try again", Toast.LENGTH_LONG).show();
        }
        else
        {
            //Image Loading
            if(order2List.get(position).getImg().equals("null") || order2List.get(position).getImg().equals("NULL")) {
                // An order with no image has the literal text "null" or "NULL" in its image field,
                // and gets the bundled placeholder instead, with no spinner.
                Picasso.with(context).load(R.drawable.ic_prd).into(holder.imageOffr);
                holder.mProgress.setVisibility(View.GONE);
            }
            else {
                // Both callbacks hide the spinner whether the image loads or fails; returning
                // false leaves Glide to put the image or its error drawable into imageOffr as
                // usual.
                Glide.with(context)
                        .load(order.getImg())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.mProgress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.mProgress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.imageOffr);
            }

            // Html.fromHtml renders markup and entities in the server text, so a name holding
            // &amp; shows as &.
            holder.tvName.setText(Html.fromHtml(order.getName()));
            holder.tvName.setTypeface(typeface);

            holder.tvBrandName.setText(Html.fromHtml(order.getBrand_name()));
            holder.tvBrandName.setTypeface(typeface);

            holder.tvRate.setText(Html.fromHtml(order.getRate()));
            holder.tvRate.setTypeface(typeface);

            holder.tvQuantity.setText(Html.fromHtml(order.getQty()));
            holder.tvQuantity.setTypeface(typeface);

           final String create= order.getCreated_date();
            Log.d("crte56", create);

            // Both strings must match this pattern exactly. A parse failure lands in the catch
            // below with all four parts left at 0, which the checks that follow treat as zero
            // minutes elapsed, so the button is shown.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String curDate= order.getCurdate();
            Date d1 = null;
            Date d2 = null;
            int diffSeconds = 0,diffHours= 0,diffDays= 0,diffMinutes= 0;
            try {
                 d1 = format.parse(create);
                 d2 = format.parse(curDate);

                // Worked example: created 10:00:00 and current 10:25:40 give 1,540,000 ms, so
                // seconds 40, minutes 25, hours 0, days 0. Each part is the remainder within its
                // larger unit, so a span of 1 h 5 min gives hours 1 and minutes 5, not minutes 65.
                long diff = d2.getTime() - d1.getTime();
                diffSeconds = (int)(diff / 1000 % 60);
                diffMinutes =(int)( diff / (60 * 1000) % 60);
                diffHours = (int)(diff / (60 * 60 * 1000) % 24);
                diffDays = (int)(diff / (24 * 60 * 60 * 1000));

                Log.d("check0988434", "days:"+String.valueOf(diffDays) + ", hours:"+String.valueOf(diffHours) + ", min:"+String.valueOf(diffMinutes)+ ", sec:"+curDate);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // the order can only be cancelled within 30 minutes of its creation
            if (diffDays != 0)
            {
                // A span of a day or more, either way round, hides the button before the minute
                // test is reached.
                Log.d("diff_day45", String.valueOf(diffDays));
                holder.btnCancel.setVisibility(View.GONE);
            }
            else if (diffHours != 0)
            {
                Log.d("diff_day44", String.valueOf(diffDays));
                holder.btnCancel.setVisibility(View.GONE);
            }
            else if (diffMinutes < 30 && diffMinutes >= 0)
            {
                // Reached only with days and hours both 0, so minutes is the whole span: 0 to 29
                // full minutes, up to 29:59, shows the button, and 30:00 does not.
                Log.d("diff_day440", String.valueOf(diffDays));
                holder.btnCancel.setVisibility(View.VISIBLE);
            }
            else
            {
                // Covers 30 to 59 minutes, and a current date earlier than the created date by
                // under an hour, where the minutes come out negative.
                holder.btnCancel.setVisibility(View.GONE);
            }

           // The scalars converter hands the reply over as a raw String, which cancelOrder parses
           // itself with JSONObject.
           Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.store.example/api/views/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();

            apiService = retrofit.create(ApiService.class);

            //Order cancel

            holder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. cancelOrder takes that row's order
                    // and removes it wherever it stands when the answer comes.
                    cancelOrder(order.getId2(),context,position,order2List);
                }
            });


        }
    }

    /**
     * Reads the shared list's current size, so rows removed by cancelOrder drop out of the count.
     */
    @Override
    public int getItemCount()
    {
        return order2List.size();
    }

    /**
     * Sends "item_cancel" for the order id. The row is removed only when list1.totalResults is the
     * string "1". Any other value, a JSON error, an error status or a network failure is only
     * logged.
     */
    private void cancelOrder(final String id, final Context context, final int position, final List<Order2> order2List)
    {
         // The order object is taken now, before the request, so the removal later looks it up
         // with indexOf instead of trusting this index.
         final Order2 order = order2List.get(position);
         Call<String> call = apiService.orderCancel("item_cancel", id);
        // Retrofit runs the call off the main thread and on Android delivers these callbacks on
        // the main thread, which the list change, notifications and Toast below rely on.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A missing body, as with an error status whose content sits in errorBody, is
                // passed to onFailure so that it is only logged with the HTTP code.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Log.d("chkRes89", response.body());
                try {
                    JSONObject obj = new JSONObject(response.body());

                    // The result is discarded, but getJSONObject throws when the response object
                    // is missing, so such a reply reaches the catch and removes nothing.
                    obj.getJSONObject("response");
                    JSONObject data_list2 = obj.getJSONObject("list1");

                    Log.d("can67", gson.toJson(data_list2.getString("totalResults")));

                    if (data_list2.getString("totalResults").equals("1")) {
                        // An earlier cancel may have moved the row since the tap.
                        int at = order2List.indexOf(order);
                        order2List.remove(at);
                        // notifyItemRemoved animates the row out and notifyItemRangeChanged
                        // rebinds the rows after it so their captured positions shift down by one;
                        // notifyDataSetChanged then rebinds every row anyway.
                        notifyItemRemoved(at);
                        notifyItemRangeChanged(at, order2List.size());
                        OrderAdapter.this.notifyDataSetChanged();
                        Toast.makeText(context, "Order Canceled!", Toast.LENGTH_LONG).show();
                        Log.d("chk89", "ok");
                    }
                    else {
                        Log.d("chk89", "No");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("error", t.toString());
            }
        });
    }

    /**
     * Looks up the row's views once per holder; the ids match the order_lay_type layout also used
     * by PaginationAdapter.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageOffr;
        ProgressBar mProgress;
        TextView tvName, tvBrandName, tvQuantity, tvRate;
        Button btnReturn,btnCancel;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageOffr = (ImageView) itemView.findViewById(R.id.img_order);

            tvName = (TextView) itemView.findViewById(R.id.tv_ord_name);
            tvBrandName = (TextView) itemView.findViewById(R.id.tv_ord_brand);
            tvRate = (TextView) itemView.findViewById(R.id.tv_ord_price);
            tvQuantity = (TextView) itemView.findViewById(R.id.tv_ord_qty);
            btnCancel = (Button) itemView.findViewById(R.id.btn_order_cancel);
            mProgress = (ProgressBar) itemView.findViewById(R.id.order_progress);
        }
    }

}
