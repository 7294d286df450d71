/*
 * Lists the pack variants (Pitem) of one product and lets the user highlight one of them. Each
 * bind joins the variant's unit values into the amount text and takes the last unit's attribute as
 * the pack label. It prices the row from its last offer: a flat offer rate is subtracted,
 * otherwise a percentage is taken off, otherwise the plain rate is shown alone. The highlighted
 * row is held in index; a tap stores the row's position and repaints every row, so only the
 * matching one gets the highlight colours.
 */
package res.tm.posto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import res.tm.posto.R;
import res.tm.posto.activity.Product_detail;
import res.tm.posto.model.Pitem;

import static android.graphics.Paint.STRIKE_THRU_TEXT_FLAG;

public class PitemAdapter extends RecyclerView.Adapter<PitemAdapter.ViewHolder> {
    Context context;
    List<Pitem> pitemList;//would return the list of the items i.e product
    Product_detail prdet;

    Typeface typeface, typeface_b;

    /**
     * Position of the highlighted row; -1 means none, so every row starts white.
     */
    int index = -1;


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView rs;
        public TextView tvAmmount;
        public TextView tvPack;
        public TextView tvRate;
        public TextView tvRateNew;

        LinearLayout liItem, liItemCheck;

        public ViewHolder(View v) {
            super(v);

            rs = v.findViewById(R.id.rs);
            tvAmmount = v.findViewById(R.id.tv_amount);
            tvPack = v.findViewById(R.id.tv_pack);
            tvRate = v.findViewById(R.id.tv_rate);
            tvRateNew = v.findViewById(R.id.tv_rate_new);
            liItem = v.findViewById(R.id.li_item);
            liItemCheck = v.findViewById(R.id.li_checkbar);
        }
    }


    public PitemAdapter(Context context, List<Pitem> pitemList) {
        this.context = context;
        this.pitemList = pitemList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // this will be called again every time this view scrolls to the visible area
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // Fonts are read from assets again on every bind and shared through these fields.
        typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans_r.ttf");
        typeface_b = Typeface.createFromAsset(context.getAssets(), "OpenSans_sb.ttf");

        Pitem pitem = pitemList.get(i);//gets the pitem inside the pitemlist

        StringBuffer stringBuffer = new StringBuffer();
        String pack = null;
        // Units "500" and "1" give amount text "500, 1, " with the trailing separator kept. pack
        // ends as the last unit's attribute and stays null when there are no units, which TextView
        // shows as empty.
        for( Pitem.CoreUnitsp coreUnits : pitemList.get(i).getCoreUnitsListp() )
        {
            stringBuffer.append(coreUnits.getAttrvp() + ", ");
            pack = coreUnits.getAttrp();
        }

        viewHolder.tvRate.setText(pitem.getRatep());
        viewHolder.tvRate.setTypeface(typeface_b);

        StringBuffer stringBuffer2 = new StringBuffer("0");// for offer rate
        StringBuffer stringPerc = new StringBuffer("0");//for offer perc
        // Each offer replaces the one before, so the last offer's values are used, as on the
        // product screens. With no offers both strings stay "0", the no-offer case.
        for( Pitem.CoreOffers coreOffers : pitemList.get(i).getCoreOffersList() )
        {
            stringBuffer2.setLength(0);
            stringPerc.setLength(0);
            stringBuffer2.append(coreOffers.getOffrate());
            stringPerc.append(coreOffers.getPerc());
            Log.d("strng-buff2", String.valueOf(coreOffers.getPerc()));
        }

        //Offer Rate Calculation 1
        viewHolder.tvRate.setVisibility(View.VISIBLE);
        // tvRate was made visible first because the no-offer branch below hides it and the view
        // may be rebound. A non-zero flat offer wins even when the same offer also has a
        // percentage. Example: rate 120 and offrate 20 give 100.00.
        if (!stringBuffer2.toString().equals("0"))
        {
            viewHolder.tvRate.setText(pitem.getRatep());
            viewHolder.tvRate.setTypeface(typeface_b);
            // OR keeps the view's other paint flags and only adds the strike-through on the
            // original rate.
            viewHolder.tvRate.setPaintFlags(viewHolder.tvRate.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);


            DecimalFormat precision = new DecimalFormat("0.00");
            // Rate and offer must parse as decimal numbers, otherwise Double.parseDouble throws
            // NumberFormatException and the bind fails.
            String finalRate = precision.format(Double.parseDouble(pitem.getRatep()) - Double.parseDouble(String.valueOf(stringBuffer2)));

            viewHolder.tvRateNew.setText(finalRate);
        }
         else if (!stringPerc.toString().equals("0"))
         {
             viewHolder.tvRate.setText(pitem.getRatep());
             viewHolder.tvRate.setTypeface(typeface_b);
             viewHolder.tvRate.setPaintFlags(viewHolder.tvRate.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);

             DecimalFormat precision = new DecimalFormat("0.00");
             // Example: rate 200 and perc 15 give 200 - 200 * 15 / 100 = 170.00.
             String finalRate = precision.format((Double.parseDouble(pitem.getRatep())) - (Double.parseDouble(pitem.getRatep()) * Double.parseDouble(String.valueOf(stringPerc)) / 100));

             viewHolder.tvRateNew.setText(finalRate);
         }
        else
         {
             DecimalFormat precision = new DecimalFormat("0.00");
             // No offer: the rate alone is shown with two decimals, e.g. 99.5 as 99.50, and the
             // struck original is hidden.
             viewHolder.tvRateNew.setText(precision.format((Double.parseDouble(pitem.getRatep()))));
             viewHolder.tvRate.setVisibility(View.GONE);
         }

        viewHolder.tvAmmount.setText(stringBuffer);
        viewHolder.tvAmmount.setTypeface(typeface);

        viewHolder.tvPack.setText(pack);
        viewHolder.tvPack.setTypeface(typeface);

        viewHolder.rs.setTypeface(typeface_b);

        viewHolder.liItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // i is the position captured at bind time. notifyDataSetChanged rebinds every row,
                // so the old highlight is cleared and the new one is drawn by the check below.
                index = i;
                notifyDataSetChanged();
            }
        });
        if(index == i)
        {
            viewHolder.liItem.setBackgroundColor(Color.parseColor("#f2f1d5"));
            viewHolder.liItemCheck.setBackgroundColor(Color.parseColor("#ccc200"));
        }
        else
        {
            viewHolder.liItem.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.liItemCheck.setBackgroundColor(Color.parseColor("#ffffff"));
        }

    }

    @Override
    public int getItemCount() {

        return pitemList.size();
    }

}
