/*
 * Lists the lines of an order, one row per Order2, showing name, brand, rate, quantity and an
 * attribute label with its value. onCreateViewHolder inflates current_order_layout, and the holder
 * finds the six text views. onBindViewHolder decodes each field through Html.fromHtml and applies
 * the Roboto typeface. Rows show the strings as received, with no price or quantity arithmetic.
 */
package res.tm.posto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import res.tm.posto.R;
import res.tm.posto.model.Order2;

public class CurrentOrder extends RecyclerView.Adapter<CurrentOrder.MyViewHolder> {
    List<Order2> order2List;
    /**
     * Static, so every CurrentOrder instance shares one context, and each constructor call
     * replaces it.
     */
    static Context context;
    Typeface typeface;
    Typeface typeface2;
    private int mQuantity = 0;
    private double mTotalPrice;
    static String id;

    public CurrentOrder(Context context, List<Order2> order2List) {
        this.context = context;
        this.order2List = order2List;

    }

    @Override
    public CurrentOrder.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.current_order_layout, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    /**
     * RequiresApi only tells lint that callers need API 26; it adds no runtime version check.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Both fonts are loaded from assets on every bind; only the regular one is applied below.
        typeface = Typeface.createFromAsset(context.getAssets(),"Roboto.ttf");
        typeface2 = Typeface.createFromAsset(context.getAssets(),"Robotobold.ttf");
        final Order2 o2 = order2List.get(position);
        // A holder marked not recyclable is not reused for other positions, so each row keeps the
        // text set here.
        holder.setIsRecyclable(false);

        if (order2List.size() == 0){
            Toast.makeText(context, "Product size is 0, Please try again", Toast.LENGTH_LONG).show();
        }else {

            holder.tvName.setText(Html.fromHtml(o2.getName()));
            holder.tvName.setTypeface(typeface);
            holder.tvBrandName.setText(Html.fromHtml(o2.getBrand_name()));
            holder.tvBrandName.setTypeface(typeface);
            holder.tvRate.setText(Html.fromHtml(o2.getRate()));
            holder.tvRate.setTypeface(typeface);
            // Quantity and rate are strings shown as given, e.g. "2" stays "2", with no number
            // formatting.
            holder.tvQuantity.setText(Html.fromHtml(o2.getQty()));
            holder.tvQuantity.setTypeface(typeface);
            holder.tvAttrv.setText(Html.fromHtml(o2.getAttrv()));
            holder.tvAttrv.setTypeface(typeface);
            holder.tvAttr.setText(Html.fromHtml(o2.getAttr()));
            holder.tvAttr.setTypeface(typeface);

        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The list must be non-null; its size fixes how many rows are bound.
        return order2List.size();
    }

    // Provide a reference to the views for each data item
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvBrandName, tvRate, tvQuantity,tvAttr,tvAttrv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_ord_name);
            tvBrandName = (TextView) itemView.findViewById(R.id.tv_ord_brand);
            tvRate = (TextView) itemView.findViewById(R.id.tv_ord_price);
            tvQuantity = (TextView) itemView.findViewById(R.id.tv_ord_qty);
            tvAttr = (TextView) itemView.findViewById(R.id.tv_attr);
            tvAttrv = (TextView) itemView.findViewById(R.id.tv_attrv);
        }
    }
}
