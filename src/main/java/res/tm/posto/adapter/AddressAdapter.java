/*
 * Shows stored shipping addresses as cards in a RecyclerView and wires each card to three actions.
 * onBindViewHolder fills a card from the Addrs at its position and attaches listeners that capture
 * that position and the address's ids. Delete asks for confirmation, removes the stored address
 * through AddressHandler and the entry from the list, then recomputes the cart total. Edit opens
 * EditAddress with the ids, and tapping the card opens Payment with the address's iid.
 */
package res.tm.posto.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import res.tm.posto.R;
import res.tm.posto.activity.CartActivity;
import res.tm.posto.activity.EditAddress;
import res.tm.posto.activity.Payment;
import res.tm.posto.helper.AddressHandler;
import res.tm.posto.model.Addrs;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {
    // Used to prevent quickly clicking views causes multiple activities to pop up
    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 600;
    public static boolean isViewClicked = false;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPhone, tvRoad, tvMob;
        TextView tvLandMark, tvCiti, tvState;
        ImageView ivEdit, ivDelet;
        CardView crdAddress;
        Button btnSelect;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_a_name);
            tvPhone = itemView.findViewById(R.id.tv_a_phone);
            tvRoad = itemView.findViewById(R.id.tv_a_road);
            tvMob = itemView.findViewById(R.id.mobhj);

            ivEdit = itemView.findViewById(R.id.img_a_edit);
            ivDelet = itemView.findViewById(R.id.img_a_delete);
            crdAddress = itemView.findViewById(R.id.card_address);
        }
    }

    Context context;
    List<Addrs> addrsList;
    Typeface typefaceOpen, typefaceOpenSB;

    /**
     * The list is kept by reference, not copied, so removals made by the delete listener also
     * change the caller's list.
     */
    public AddressAdapter(List<Addrs> addrsList, Context context) {
        this.addrsList = addrsList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the card the parent's layout
        // params, while RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_lay_type, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    AddressHandler addressHandler;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both typefaces are loaded from assets on every bind and stored in fields shared by all
        // rows.
        typefaceOpen = Typeface.createFromAsset(context.getAssets(), "OpenSans_r.ttf");
        typefaceOpenSB = Typeface.createFromAsset(context.getAssets(), "OpenSans_sb.ttf");

        final Addrs addrs = addrsList.get(position);
        holder.tvName.setText(addrs.getName());
        holder.tvName.setTypeface(typefaceOpenSB);

        holder.tvPhone.setText(addrs.getPhone());
        holder.tvPhone.setTypeface(typefaceOpenSB);

        // Each part goes through Html.fromHtml and then string concatenation, so tags and entities
        // are resolved but styling is lost; a card reads like "road, landmark, city, state".
        holder.tvRoad.setText(Html.fromHtml(addrs.getRoad()) + ", " + Html.fromHtml(addrs.getLandmark()) + ", "
                + Html.fromHtml(addrs.getCiti()) + ", "
                + Html.fromHtml(addrs.getState()));
        holder.tvRoad.setTypeface(typefaceOpen);

        holder.tvMob.setTypeface(typefaceOpenSB);

        // Holders are not reused for other rows, so the listeners set below, which capture
        // position, id and sid, stay with this row until it is bound again.
        holder.setIsRecyclable(false);

        // id is used by both delete and edit; sid is only passed on to the edit screen.
        final String id = addrs.getId();
        final String sid = addrs.getMySid();


        holder.ivDelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built on the adapter's context, so that context has to be one that
                // can show a dialog, such as an Activity.
                AlertDialog.Builder ab = new AlertDialog.Builder(context);
                ab.setMessage("Do you want ro remove this shipping address?").setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the stored address first, then the list entry. The whole
                                // list is then rebound, which drops the removed card: holders are
                                // not recyclable, so an animated removal would keep it on screen.
                                // The cart total is recomputed last.
                                addressHandler = new AddressHandler(context);
                                // The stored address is deleted by id before the in-memory list is
                                // touched.
                                addressHandler.deleteAddressNew(id);
                                addrsList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, addrsList.size());
                                notifyDataSetChanged();
                                CartActivity.update_cart_total(context);
                            }
                        })
                        .create();
                ab.show();
            }
        });

        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context, EditAddress.class)
                        .putExtra("key_id", id)
                        .putExtra("key_sid", sid));
            }
        });

        holder.crdAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLastClickTime is shared by all cards, so a tap on any card within 1000 ms of
                // the last accepted one is ignored. Example: taps at 5000 ms and 5600 ms open
                // Payment once; a tap at 6000 ms is accepted again.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                // The Payment screen gets the address's iid under "key_id", not the id that edit
                // and delete use.
                final String iid = addrs.getIid();

                context.startActivity(new Intent(context, Payment.class)
                        .putExtra("key_id", iid));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count always follows the backing list, which shrinks when an address is deleted.
        return addrsList.size();
    }
}
