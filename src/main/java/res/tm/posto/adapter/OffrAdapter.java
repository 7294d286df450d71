/*
 * Shows offer cards, each with an image, product and brand names, a current price and, for
 * discounted items, a struck-through old price and a percentage. onBindViewHolder loads the image
 * with Picasso, works out the price from rate, offrate and perc, and wires the card to start
 * Product_detail through the MainActivity passed in. Prices are parsed with Double.parseDouble, so
 * rate and any set offrate or perc must be numeric text. The percentage step runs after the
 * flat-offer step, so when both are set, its price is the one left on screen.
 */
package res.tm.posto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.activity.Product_detail;
import res.tm.posto.model.Offers;

public class OffrAdapter extends RecyclerView.Adapter<OffrAdapter.MyViewHolder>{
    List<Offers> offerList;
    Context context;
    Typeface typeface;
    Typeface typeface2;
    /**
     * Used as the Intent's context and to start Product_detail on tap.
     */
    MainActivity activity;


    // Provide a suitable constructor (depends on the kind of dataset)
    public OffrAdapter(Context context, List<Offers> offerList,MainActivity activity) {
        this.context = context ;
        this.offerList = offerList;
        this.activity = activity;
    }
    // Provide a reference to the views for each data item
    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looks up the ten child views of offer_layout once per inflated card.
         */
        public ImageView imageOffr;
        TextView tvOfrBrnd,tvOfrPrd,tvRsTxt,tvRs,tvRsOld,tvOfrPerc;
        CardView cardOffer;
        ProgressBar mProgress;
        RelativeLayout reOffer;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageOffr = (ImageView) itemView.findViewById(R.id.img_offr);
            tvOfrBrnd = (TextView) itemView.findViewById(R.id.tv_brand_name);
            tvOfrPrd = (TextView) itemView.findViewById(R.id.tv_prd_name);
            tvRsTxt = (TextView) itemView.findViewById(R.id.tv_rs_txt);
            tvRs = (TextView) itemView.findViewById(R.id.tv_rs);
            tvRsOld = (TextView) itemView.findViewById(R.id.tv_rs_old);
            tvOfrPerc = (TextView) itemView.findViewById(R.id.tv_ofr_perc);
            cardOffer = (CardView) itemView.findViewById(R.id.card_view_order);
            mProgress = (ProgressBar) itemView.findViewById(R.id.offer_progress);
            reOffer = (RelativeLayout) itemView.findViewById(R.id.re_offer);
            // bringToFront moves reOffer to the top of its parent's drawing order, so it draws
            // over its sibling views.
            reOffer.bringToFront();

        }
    }
    // Create new views (invoked by the layout manager)
    @Override
    public OffrAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_layout, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final OffrAdapter.MyViewHolder holder, final int position) {
        // The regular face goes to the getPrdname text and the prices, and the bold face goes to
        // the getBrandname text.
        typeface = Typeface.createFromAsset(context.getAssets(),"Roboto.ttf");
        typeface2 = Typeface.createFromAsset(context.getAssets(),"Robotobold.ttf");

        // Final, so the click listener reads this offer's id, iid and scatname.
        final Offers offers = offerList.get(position);
        //to prevet duplicacy of list
        holder.setIsRecyclable(false);

        if (offerList.size() == 0) {
            Toast.makeText(context, "Product size is 0, Please try again", Toast.LENGTH_LONG).show();
        } else {

            // Only the literal text "null" selects the bundled default picture, with no spinner.
            // Any other value is passed to Picasso.
            if (offerList.get(position).getImg().equals("null")) {
                Picasso.with(context).load(R.drawable.posto_default).into(holder.imageOffr);
                holder.mProgress.setVisibility(View.GONE);
            }
            else {
                // The spinner hides on both outcomes, and a failed load shows ic_cat.
                Picasso.with(context) .load(offers.getImg())
                        .error(R.drawable.ic_cat)
                        .into(holder.imageOffr, new Callback() {

                            @Override
                            public void onSuccess() {
                                holder.mProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.mProgress.setVisibility(View.GONE);
                            }
                        });
            }
        }
        Log.d("check-det6", offerList.get(position).getImg());

        holder.tvOfrBrnd.setText(Html.fromHtml(offers.getPrdname()));
        holder.tvOfrBrnd.setTypeface(typeface);
        holder.tvOfrPrd.setText(Html.fromHtml(offers.getBrandname()));
        holder.tvOfrPrd.setTypeface(typeface2);


        // An offrate of "NULL" or "0" means no flat reduction, so only the rate is shown with two
        // decimals, e.g. "99.5" becomes 99.50.
        if (offers.getOffrate().equals("NULL") || offers.getOffrate().equals("0")){
            DecimalFormat precision = new DecimalFormat("0.00");
            holder.tvRs.setText(precision.format(Double.parseDouble(offers.getRate())));
            holder.tvRs.setTypeface(typeface);
        }else {
            // A flat offer hides the reOffer block and subtracts offrate from rate. For example,
            // rate 100 and offrate 20 give 80.00, with 100.00 struck through.
            holder.reOffer.setVisibility(View.GONE);
            DecimalFormat precision = new DecimalFormat("0.00");
            holder.tvRs.setText(precision.format(Double.parseDouble(offers.getRate()) - Double.parseDouble(offers.getOffrate())));
            holder.tvRs.setTypeface(typeface);

            holder.tvRsOld.setText(precision.format(Double.parseDouble(offers.getRate())));
            holder.tvRsOld.setTypeface(typeface);
            // OR-ing STRIKE_THRU_TEXT_FLAG keeps the existing paint flags and adds a line through
            // the old price.
            holder.tvRsOld.setPaintFlags(holder.tvRsOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A perc of "NULL" or "0" hides reOffer, so reOffer stays visible only when offrate is
        // "NULL" or "0" and perc is set.
        if (offers.getPerc().equals("NULL") || offers.getPerc().equals("0")){
            holder.reOffer.setVisibility(View.GONE);
        }else {
            holder.tvOfrPerc.setText(offers.getPerc());
            holder.tvOfrPerc.setTypeface(typeface);
            DecimalFormat precision = new DecimalFormat("0.00");
            // The discount is rate times perc over 100. For example, rate 250 and perc 10 give 25,
            // so 225.00 is shown and 250.00 is struck through. This overwrites any flat-offer
            // price set above.
            double discount = (Double.parseDouble(offers.getRate()) * Double.parseDouble(offers.getPerc()) / 100);
            holder.tvRs.setText(precision.format(Double.parseDouble(offers.getRate()) - discount));
            holder.tvRs.setTypeface(typeface);

            holder.tvRsOld.setText(precision.format(Double.parseDouble(offers.getRate())));
            holder.tvRsOld.setTypeface(typeface);
            holder.tvRsOld.setPaintFlags(holder.tvRsOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        holder.cardOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = offers.getId();
                String iid = offers.getIid();
                Log.d("scat8", offers.getScatname());

                Intent intent = new Intent(activity, Product_detail.class);
                // CLEAR_TOP clears the activities above an existing Product_detail in the task
                // before it is shown.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // pos is the adapter position at bind time, as text. subcategoryKey and key_from
                // both mark the source as offer.
                intent.putExtra("pos", String.valueOf(position));
                intent.putExtra("subcategoryKey", "offer");
                intent.putExtra("key_iid", iid);
                intent.putExtra("key_pro_id", id);
                intent.putExtra("key_from", "offer");
                activity.startActivity(intent);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The list must be non-null; its size fixes the number of cards.
        return offerList.size();
    }

}
