/*
 * Lists the cart's lines in a RecyclerView, showing each line's total after its offer and letting
 * the user delete a line or change its quantity. Each bind prices the line from its rate and offer
 * strings, then wires three listeners that capture the row's Cart and position. Quantity changes
 * go through the shared CenterRepository2 shopping list, then update the row, the stored line
 * through DatabaseHandler.updateCartRate and the cart total. Removing a line, by delete or by
 * counting down to zero, deletes the stored line, calls updateItemCount(false) on six screens and
 * restarts the cart activity.
 */
package res.tm.posto.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import res.tm.posto.R;
import res.tm.posto.activity.CartActivity;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.activity.Product_DetailsS;
import res.tm.posto.activity.Product_detail;
import res.tm.posto.fragment.Product;
import res.tm.posto.fragment.ProductM;
import res.tm.posto.fragment.SubCategoryN;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.model.Cart;
import res.tm.posto.model.CenterRepository2;
import res.tm.posto.model.Prod;
import res.tm.posto.model.entity.Money2;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvBrandName, tvRate, tvAmount, tvOffer, tvQuantity;
        ImageView imageProd;
        TextView incriment, decriment;
        LinearLayout liPrdAmm;
        RelativeLayout reOffer;
        RelativeLayout inDec;
        ImageView ivDelete;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageProd = itemView.findViewById(R.id.img_prdC);
            tvName = itemView.findViewById(R.id.tv_prd_nameC);
            tvBrandName = itemView.findViewById(R.id.tv_prd_brandC);
            tvRate = itemView.findViewById(R.id.tv_prd_priceC);
            tvAmount = itemView.findViewById(R.id.tv_prd_kgC);
            tvOffer = itemView.findViewById(R.id.tv_offerC);
            tvQuantity = itemView.findViewById(R.id.tv_quantityC);
            incriment = itemView.findViewById(R.id.add_itemC);
            decriment = itemView.findViewById(R.id.remove_itemC);
            inDec = itemView.findViewById(R.id.re_in_decC);
            ivDelete = itemView.findViewById(R.id.img_delete);
            reOffer = itemView.findViewById(R.id.re_offerC);

            // Raising the offer label in its parent's drawing order keeps it above sibling views
            // that overlap it.
            reOffer.bringToFront();
        }
    }

    Context context;
    List<Cart> cartList;
    CartActivity activity;
    Intent intent;
    DatabaseHandler databaseHandler;
    Typeface typeface, typeface2;
    List<Prod> prodList = new ArrayList<>();
    Prod tempObjP = null;
    private int mQuantity = 0;

    /**
     * The intent is the one used to start the cart screen. After a removal the activity is
     * started again with it, which rebuilds the whole list, and finished; the new one gives the
     * caller its result.
     */
    public CartAdapter(List<Cart> cartList, Context context, CartActivity activity, Intent intent) {
        this.cartList = cartList;
        this.context = context;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_cart_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    /**
     * Shared by all rows: each bind overwrites it with that row's total just before showing it, so
     * it only holds the last bound row's value.
     */
    private double mTotalPrice;
    private Handler handler = new Handler();

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The lenient Gson instance is used only to write log output.
        final Gson gson = new GsonBuilder().setLenient().create();
        final Cart cart = cartList.get(position);
        // cart and tempObj are the same list element fetched twice, so a quantity or rate set
        // through one is seen through the other.
        final Cart tempObj = cartList.get(position);
        Log.d("chPrdLst", gson.toJson(prodList));
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
        typeface2 = Typeface.createFromAsset(context.getAssets(), "Robotobold.ttf");
        // Holders are not reused for other rows, so the listeners below keep the position and id
        // captured in this bind.
        holder.setIsRecyclable(false);
        final int id = cart.getId();
        // The literal text "null" as image means no picture, and a local placeholder drawable is
        // shown instead.
        if (cartList.get(position).getImage().equals("null")){
            Picasso.with(context).load(R.drawable.ic_prd).into(holder.imageProd);
        } else {
            Picasso.with(context).load(cartList.get(position).getImage()).into(holder.imageProd);
        }

        holder.tvName.setText(Html.fromHtml(cart.getProdname()));
        holder.tvName.setTypeface(typeface);

        holder.tvBrandName.setText(Html.fromHtml(cart.getBrandname()));
        holder.tvBrandName.setTypeface(typeface2);

        // A flat offer wins over a percentage one, as in the listeners below. Offer fields are
        // strings, and the exact text "0" or "NULL" counts as "no offer". Example: rate 200 with
        // offrperc "10" gives 200 - 20 = 180, and qty 3 gives 540. Rate 200 with offrrate "25"
        // gives 175, whatever offrperc is.
        double atrOffrRt;
        Log.d("minus66", cart.getOffrrate());
        if (!cart.getOffrperc().equals("0") && !cart.getOffrperc().equals("NULL")
                && (cart.getOffrrate().equals("0") || cart.getOffrrate().equals("NULL"))) {
            double mult = cart.getRate() * Double.parseDouble(cart.getOffrperc()) / 100;

            atrOffrRt = cart.getRate() - mult;
            Log.d("offrtyu", "1");
        } else if (!cart.getOffrrate().equals("0")){
            atrOffrRt = cart.getRate() - Double.parseDouble(cart.getOffrrate());
            Log.d("offrtyu", String.valueOf(cart.getRate()));
        } else {
            atrOffrRt = cart.getRate();
            Log.d("offrtyu", "3");
        }
        mTotalPrice = cart.getQty() * atrOffrRt;
        // The pattern always shows two decimals. Example: 540 prints as "540.00", and 179.5 prints
        // as "179.50".
        DecimalFormat precision = new DecimalFormat("0.00");
        holder.tvRate.setText(precision.format(mTotalPrice));
        holder.tvRate.setTypeface(typeface);

        // The label depends on offrperc only, so a line with just a flat offer shows the reduced
        // price but no offer label.
        if (cart.getOffrperc().equals("NULL") || cart.getOffrperc().equals("0")) {
            holder.reOffer.setVisibility(View.GONE);
        } else {
            holder.tvOffer.setText(cart.getOffrperc());
            holder.tvOffer.setTypeface(typeface);
        }

        holder.tvAmount.setText(Html.fromHtml(cart.getAttrv()));
        holder.tvAmount.setTypeface(typeface);

        holder.tvQuantity.setText(String.valueOf(cart.getQty()));

        mQuantity = cart.getQty();

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming runs the removal below; "No" only closes the dialog.
                AlertDialog.Builder ab = new AlertDialog.Builder(context);
                ab.setMessage("Do you want ro remove this item from cart!!").setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                databaseHandler = new DatabaseHandler(context);
                                // The stored line is deleted by its id before the six screens'
                                // counters are lowered and the row leaves the list.
                                databaseHandler.deleteName(id);
                                MainActivity.updateItemCount(false);
                                SubCategoryN.updateItemCount(false);
                                Product.updateItemCount(false);
                                ProductM.updateItemCount(false);
                                Product_detail.updateItemCount(false);
                                Product_DetailsS.updateItemCount(false);
                                cartList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, cartList.size());
                                CartActivity.update_cart_total(context);
                                activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                                activity.finish();
                                // Product.updateItem runs only when the removed line was the last
                                // one in the cart.
                                if (cartList.isEmpty()) {
                                    Product.updateItem();
                                }
                            }

                        })
                        .create();
                ab.show();
            }
        });

        // These are read once at bind time, so every tap prices from the original rate even after
        // cart.setRate has replaced it. Example: with rate 200 and off_rate "25", the rate becomes
        // 175 after a tap, yet the next tap still computes 200 - 25 = 175, not 150.
        final double org_rate = cart.getRate();
        final String off_rate = cart.getOffrrate();
        final String off_perc = cart.getOffrperc();
        holder.incriment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("idChk3", gson.toJson(tempObjP));
                // If the row is already in the shared shopping list, that entry's quantity goes up
                // by one. Otherwise the first tap adds the row to the list, goes up by one too and
                // saves the line with its offer rate.
                if (CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList().contains(tempObj)) {

                    // The index is looked up again because the entry to update is the one held in
                    // the shared list.
                    int indexOfTempInShopingList = CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList().indexOf(tempObj);

                    Log.d("ch_index0", String.valueOf(indexOfTempInShopingList));
                    Log.d("hjsklo8", gson.toJson(CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList()));

                    CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList()
                            .get(indexOfTempInShopingList).setQty(tempObj.getQty() + 1);

                    displayQuantity(tempObj.getQty());
                    // The cost uses cart.getRate(), which the first tap or a decrement may have
                    // replaced with the offer rate, so later taps keep the discounted price.
                    // Example: after the rate was set to 175, qty 3 gives 525.
                    displayCost(tempObj.getQty() * cart.getRate());
                    saveToSqlite(tempObj.getQty(), tempObj.getQty() * cart.getRate());

                } else {
                    tempObj.setQty(tempObj.getQty() + 1);
                    displayQuantity(tempObj.getQty());
                    // Adding tempObj itself means later taps find this same object, so its
                    // quantity and the list entry's quantity stay one value.
                    CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList().add(tempObj);
                    Log.d("ch_qty6", String.valueOf(tempObj.getQty()));
                    // A flat offer is checked before a percentage one, as at bind time. Example:
                    // org_rate 200 with off_rate "25" gives 175 each, and qty 2 gives 350.
                    if (!off_rate.equals("0")){
                        double offerPrice = org_rate - Double.parseDouble(off_rate);
                        // The offer rate goes through Money2.rupees and back to a double before it
                        // is stored on the Cart, and later taps that find the row in the list
                        // price with that stored value.
                        cart.setRate(Double.parseDouble(Money2.rupees(BigDecimal.valueOf(offerPrice))));
                        double toMRP = tempObj.getQty() * offerPrice;
                        displayCost(toMRP);
                        saveToSqlite(tempObj.getQty(), toMRP);
                    } else if (!off_perc.equals("0") && !off_perc.equals("NULL")){
                        // Example: org_rate 200 with off_perc "10" gives 200 - 20 = 180 each, and
                        // qty 2 gives 360.
                        double offerPrice = org_rate - org_rate * Double.parseDouble(off_perc) / 100;
                        cart.setRate(Double.parseDouble(Money2.rupees(BigDecimal.valueOf(offerPrice))));
                        double toMRP1 = tempObj.getQty() * offerPrice;
                        displayCost(toMRP1);
                        saveToSqlite(tempObj.getQty(), toMRP1);
                    } else {
                        cart.setRate(org_rate);
                        double toMRP = tempObj.getQty() * org_rate;
                        displayCost(toMRP);
                        saveToSqlite(tempObj.getQty(), toMRP);
                    }
                }
            }

            // The parameter hides the mQuantity field, so only the row's text changes here.
            private void displayQuantity(int mQuantity) {
                holder.tvQuantity.setText(String.valueOf(mQuantity));
            }

            // Costs after a tap are formatted by Money2.rupees, while the bind uses DecimalFormat
            // "0.00".
            private void displayCost(double mTotalPrice) {
                holder.tvRate.setText(Money2.rupees(BigDecimal.valueOf(mTotalPrice)));
            }

            // A new DatabaseHandler is made for each save; the line's quantity and total are
            // stored under this row's id, and then the cart total is recomputed so the screen
            // follows the database.
            private void saveToSqlite(int qty, double totAmm) {
                DatabaseHandler db = new DatabaseHandler(context);
                db.updateCartRate(id, qty, totAmm);
                CartActivity.update_cart_total(context);
            }
        });
        holder.decriment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is added to the shared list once, if it is not there yet, so indexOf
                // always finds it.
                if (!CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList().contains(tempObj)) {
                    CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList().add(tempObj);
                }
                int indexOfTempInShopingList = CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList().indexOf(tempObj);
                // At quantity 0 a tap does nothing, so the count never goes below zero.
                if (tempObj.getQty() != 0) {
                    CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList()
                            .get(indexOfTempInShopingList).setQty(tempObj.getQty() - 1);
                    displayQuantity(CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList()
                            .get(indexOfTempInShopingList).getQty());
                    // Pricing follows the same order as a tap on plus. Example: qty 3 on rate 200
                    // with off_perc "10" becomes qty 2 at 180 each, which shows and stores 360.
                    if (!off_rate.equals("0")){
                        double offerPrice = org_rate - Double.parseDouble(off_rate);
                        cart.setRate(Double.parseDouble(Money2.rupees(BigDecimal.valueOf(offerPrice))));
                        double toMRP = tempObj.getQty() * offerPrice;
                        displayCost(toMRP);
                        saveToSqlite(tempObj.getQty(), toMRP);
                    } else if (!off_perc.equals("0") && !off_perc.equals("NULL")){
                        double offerPrice = org_rate - org_rate * Double.parseDouble(off_perc) / 100;
                        cart.setRate(Double.parseDouble(Money2.rupees(BigDecimal.valueOf(offerPrice))));
                        double toMRP1 = tempObj.getQty() * offerPrice;
                        displayCost(toMRP1);
                        saveToSqlite(tempObj.getQty(), toMRP1);
                    } else {
                        cart.setRate(org_rate);
                        displayCost(org_rate * tempObj.getQty());
                        saveToSqlite(tempObj.getQty(), org_rate * tempObj.getQty());
                    }
                    Log.d("ind0", gson.toJson(CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList()
                            .get(indexOfTempInShopingList).getId()));
                    // Counting down to zero removes the line as the delete button does. Example:
                    // qty 1 drops to 0, the stored line is deleted and the cart screen is
                    // restarted from the saved intent, which rebuilds the list.
                    if (CenterRepository2.getCenterRepository2().getListOfProductsInShoppingList()
                            .get(indexOfTempInShopingList).getQty() == 0) {
                        databaseHandler = new DatabaseHandler(context);
                        databaseHandler.deleteName(id);
                        MainActivity.updateItemCount(false);
                        SubCategoryN.updateItemCount(false);
                        Product.updateItemCount(false);
                        ProductM.updateItemCount(false);
                        Product_detail.updateItemCount(false);
                        Product_DetailsS.updateItemCount(false);
                        notifyItemRangeChanged(position, getItemCount());
                        notifyItemRemoved(position);
                        cartList.remove(position);
                        CartActivity.update_cart_total(context);
                        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                        activity.finish();
                        Log.d("id-pos", id + "/" + position + "/" + gson.toJson(cartList));
                    }
                 }
            }
            // These helpers repeat the increment listener's: each anonymous listener has its own
            // copy, and both update the same row and stored line.
            private void saveToSqlite(int qty, double totAmm) {
                DatabaseHandler db = new DatabaseHandler(context);
                db.updateCartRate(id, qty, totAmm);
                CartActivity.update_cart_total(context);
            }
            private void displayQuantity(int mQuantity) {
                holder.tvQuantity.setText(String.valueOf(mQuantity));
            }
            private void displayCost(double mTotalPrice) {
                holder.tvRate.setText(Money2.rupees(BigDecimal.valueOf(mTotalPrice)));
            }
        });
    }
    @Override
    public int getItemCount() {
        // The count follows cartList, which shrinks when a line is removed by delete or by
        // counting down to zero.
        return cartList.size();
    }
}
