/*
 * Binds a list of Prod items to product rows and lets the user change each product's quantity in
 * the cart. Each bind fills in the image, name, brand, amount and price, works out a discounted
 * price from either a flat offer amount or a percentage, and wires the plus and minus buttons.
 * Those buttons edit the shopping list held by the CenterRepository singleton, matching items by
 * Prod equality. They then write the quantity and line total to SQLite through DatabaseHandler,
 * updating the row or adding it, and call the static updateItemCount methods of several screens so
 * cart badges follow along. Drag and swipe callbacks from ItemTouchHelperAdapter reorder or remove
 * entries in prodList only.
 */
package res.tm.posto.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.activity.Product_DetailsS;
import res.tm.posto.activity.Product_detail;
import res.tm.posto.fragment.Product;
import res.tm.posto.fragment.ProductM;
import res.tm.posto.fragment.SubCategoryN;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.ItemTouchHelperAdapter;
import res.tm.posto.model.Cart;
import res.tm.posto.model.CenterRepository;
import res.tm.posto.model.Prod;
import res.tm.posto.others.CustomListViewDialog;

public class ProdAdapter extends RecyclerView.Adapter<ProdAdapter.MyViewHolder> implements ItemTouchHelperAdapter {

    Context context;
    List<Prod> prodList;
    static String id;
    Typeface typeface, typeface2;
    Context context2;
    /**
     * When this is "0", every bound row shows quantity 0. Otherwise a row whose product is already
     * in the shopping list shows that entry's quantity.
     */
    String tvIncrement;
    /**
     * Static so the static MyViewHolder can reach it. This means one listener is shared by every
     * ProdAdapter instance, and the last SetOnItemClickListener call wins.
     */
    public static OnItemClickListener clickListener;
    /**
     * minusRate and percent hold the most recently formatted discounted price. They are
     * overwritten on each bind and only feed the row being bound.
     */
    String minusRate = "0";
    String percent = "0";
    MainActivity mActivity;

    int positionCheck = 0, positionCheck2 = 0, positionNew = 0;


    /**
     * context is later cast to MainActivity by getContext() on the decrement path, so it must be a
     * MainActivity instance or that cast throws ClassCastException.
     */
    public ProdAdapter(Context context, List<Prod> prodList, String tvInc, MainActivity mainActivity) {
        this.context = context;
        this.prodList = prodList;
        this.tvIncrement = tvInc;
        this.mActivity = mainActivity;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_lay_type, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");
        typeface2 = Typeface.createFromAsset(context.getAssets(), "Robotobold.ttf");
        // Lenient Gson is used here only to log cart items as JSON.
        final Gson gson = new GsonBuilder().setLenient().create();
        final Prod prod = prodList.get(position);

        Log.d("ch_img_lnk9",prodList.get(position).getImg());

        // Rows are never recycled, so state set below stays with this product's row and is not
        // carried to another product. That state includes the strike-through paint flag, GONE
        // visibilities and the click listeners.
        holder.setIsRecyclable(false);
        if (prodList.size() == 0) {
            Toast.makeText(context, "Product size is 0, Please try again", Toast.LENGTH_LONG).show();
        } else {

            // The server sends the literal text "null" or "NULL" when there is no image, and that
            // text gets the bundled placeholder drawable.
            if (prodList.get(position).getImg().equals("null") || prodList.get(position).getImg().equals("NULL")) {

                Picasso.with(context).load(R.drawable.ic_prd).into(holder.imageProd);

            } else {

                Picasso.with(context).load(prodList.get(position).getImg()).into(holder.imageProd);
            }

            holder.tvName.setText(Html.fromHtml(prod.getPrdname()));
            holder.tvName.setTypeface(typeface);
            holder.tvBrandName.setText(Html.fromHtml(prod.getBrandname()));
            holder.tvBrandName.setTypeface(typeface2);

            // A flat offer amount wins over a percentage. For example, rate "120" and offrate "20"
            // give a new price of "100.00", with "120.00" shown struck through.
            if (!prod.getOffrate().equals("0")) {
                DecimalFormat df23 = new DecimalFormat("0.00");
                minusRate = df23.format(Double.parseDouble(prod.getRate()) - Double.parseDouble(prod.getOffrate()));
                holder.tvRateNew.setText(minusRate);
                holder.tvRateNew.setTypeface(typeface);
                holder.tvRate.setText(df23.format(Double.parseDouble(prod.getRate())));
                holder.tvRate.setTypeface(typeface);
                holder.tvRate.setPaintFlags(holder.tvRate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else if(!prod.getPerc().equals("0")){
                DecimalFormat df23 = new DecimalFormat("0.00");
                percent = df23.format(Double.parseDouble(prod.getRate())-(Double.parseDouble(prod.getRate())*Double.parseDouble(prod.getPerc()))/100);
                Log.d("persent67",percent);
                holder.tvRateNew.setText(percent);
                holder.tvRateNew.setTypeface(typeface);
                holder.tvRate.setText(df23.format(Double.parseDouble(prod.getRate())));
                holder.tvRate.setTypeface(typeface);
                holder.tvRate.setPaintFlags(holder.tvRate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {
                DecimalFormat df23 = new DecimalFormat("0.00");
                holder.tvRateNew.setText(df23.format(Double.parseDouble(prod.getRate())));
                holder.tvRateNew.setTypeface(typeface);
                holder.tvRate.setVisibility(View.GONE);
            }

            holder.tvAmount.setText(Html.fromHtml(prod.getAttrvname()));
            holder.tvAmount.setTypeface(typeface);

            // The offer badge depends only on perc, so a product discounted by a flat offrate
            // alone shows no badge.
            if(prod.getPerc().equals("0")){
                holder.reOffer.setVisibility(View.GONE);
            }else{
                holder.tvOffer.setText(prod.getPerc());
                holder.tvOffer.setTypeface(typeface);
            }

            // An attrvname of "0" means there is no amount or unit to show, so the tappable amount
            // selector is hidden.
            if (prod.getAttrvname().equals("0")) {

                holder.liPrdAmm.setVisibility(View.GONE);
            }


            // These values are captured once at bind time and written to SQLite by both
            // saveToSqlite helpers. The exception is rate, which those helpers read from prod at
            // click time.
            final String id = prod.getId();
            final String storeid = prod.getStoreid();
            final String master_pid = prod.getMaster_pid();
            final String name = prod.getPrdname();
            final String brandID = prod.getBrandid();
            final String brand_name = prod.getBrandname();
            final String slug = prod.getSlug();
            final String cat_name = prod.getCatname();
            final String sub_cat = prod.getScatname();
            final String pitem_id = prod.getIid();
            final String rate = prod.getRate();
            final String pid = prod.getPid();
            final String v1 = prod.getV1();
            final String v2 = prod.getV2();
            final String v3 = prod.getV3();
            final String v4 = prod.getV4();
            final String skuid = prod.getSkuid();
            final String offrfor = prod.getOffrfor();
            final String offrrate = prod.getOffrate();
            final String offrperc = prod.getPerc();
            final String offrcode = prod.getOffrcode();
            final String attrv = prod.getAttrvname();
            final String attr = prod.getAttrname();
            final String image = prodList.get(position).getImg();
            final String unid = prod.getUnid();
            final String unitarray = prod.getUnitarray();
            final String imgarray = prod.getImgarray();


            Log.d("prod_rate",prod.getRate());


            holder.liPrdAmm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index at bind time. notifyItemMoved does not rebind, so
                    // after a drag this can differ from the row's current index.
                    holder.customDialog = new CustomListViewDialog(context, name, id, mActivity , String.valueOf(position));
                    holder.customDialog.show();
                    holder.customDialog.setCanceledOnTouchOutside(true);

                }
            });

            Log.d("ch_pr_ls", String.valueOf(prodList));

            if (!String.valueOf(tvIncrement).equals("0")) {

                Prod tempObj = prodList.get(position);
                if (CenterRepository.getCenterRepository().getListOfProductsInShoppingList().contains(tempObj)) {

                    int indexOfTempInShopingList = CenterRepository.getCenterRepository().getListOfProductsInShoppingList().indexOf(tempObj);
                    CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList).setOrderQty(String.valueOf(Integer.valueOf(tempObj.getOrderQty())));
                    holder.tvQuantity.setText(CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList).getOrderQty());
                }

            } else {
                holder.tvQuantity.setText("0");
            }

            holder.incriment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // This is the product the row shows, even after a drag has moved the row.
                    // contains and indexOf rely on Prod equality.
                    Prod tempObj = prod;

                    // An entry can already be in the list with quantity 0. Stepping it from 0 to 1
                    // makes it count again, so the badge counters are told to increase first.
                    if (CenterRepository.getCenterRepository().getListOfProductsInShoppingList().contains(tempObj)) {
                        Log.d("uiom5", "contain");
                        int indexOfTempInShopingList = CenterRepository.getCenterRepository().getListOfProductsInShoppingList().indexOf(tempObj); // Index of the products
                        if (Integer.parseInt(tempObj.getOrderQty()) == 0) {

                            SubCategoryN.updateItemCount(true);
                            Product.updateItemCount(true);
                            ProductM.updateItemCount(true);
                            MainActivity.updateItemCount(true);
                            Product_detail.updateItemCount(true);
                            Product_DetailsS.updateItemCount(true);
                        }

                        CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList).setOrderQty(String.valueOf(Integer.parseInt(tempObj.getOrderQty()) + 1)); // I increased the Qty for each product
                        holder.tvQuantity.setText(tempObj.getOrderQty());
                        // Line total = quantity × sellMRP. For example, a quantity of 3 at 45.5
                        // gives 136.5.
                        final double totMRP = Integer.parseInt(tempObj.getOrderQty()) * Double.valueOf(tempObj.getSellMRP());
                        Log.d("chMRP1", gson.toJson(CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList)));

                        saveToSqlite(tempObj.getOrderQty(), totMRP, tempObj);

                    } else {
                        Log.d("uiom5", "not-contain");

                        Log.d("inc_dhj8", gson.toJson(CenterRepository.getCenterRepository().getListOfProductsInShoppingList()));
                        // The product is not yet in the cart. It starts at quantity 1, is appended
                        // to the shared shopping list and then saved.
                        tempObj.setOrderQty(String.valueOf(1)); // I added new product of Qty One
                        holder.tvQuantity.setText(tempObj.getOrderQty());
                        CenterRepository.getCenterRepository().getListOfProductsInShoppingList().add(tempObj);
                        Log.d("chMRP", gson.toJson(tempObj));
                        final double totMRP = Integer.parseInt(tempObj.getOrderQty()) * Double.valueOf(tempObj.getSellMRP());

                        saveToSqlite(tempObj.getOrderQty(), totMRP, tempObj);

                    }
                }

                // Upserts the cart row keyed by the product id string: updateData if isExist1
                // finds it, otherwise addCart. id, pitem_id, unid and mQuantity must be integer
                // strings, or parseInt throws NumberFormatException. attrv is passed in two
                // argument slots.
                public void saveToSqlite(String mQuantity, double sellMrp, Prod tempObj) {

                    DatabaseHandler db = new DatabaseHandler(context);
                    if (db.isExist1(id)==true) {
                        Log.d("exst4", mQuantity + "/" + sellMrp);
                        db.updateData(Integer.parseInt(id), id, storeid, name, brandID, brand_name, slug,
                               cat_name, sub_cat, Integer.parseInt(pitem_id), Double.parseDouble(prod.getRate()), pid, v1, v2, v3, v4, skuid, offrfor, offrrate, offrperc, offrcode,
                                attrv, Integer.parseInt(unid), attrv, attr, image, unitarray, imgarray, Integer.parseInt(mQuantity),
                                sellMrp
                               );
                    } else {
                        Log.d("exst4", mQuantity + "/" + sellMrp);
                        db.addCart(new Cart(Integer.parseInt(id), id, storeid, name, brandID, brand_name, slug,
                                cat_name, sub_cat, Integer.parseInt(pitem_id), Double.parseDouble(prod.getRate()), pid, v1, v2, v3, v4, skuid, offrfor, offrrate, offrperc, offrcode,
                                attrv, Integer.parseInt(unid), attrv, attr, image, unitarray, imgarray, Integer.parseInt(mQuantity),
                                sellMrp));

                        //for remaining item view in main activity cart
                        SubCategoryN.updateItemCount(true);
                        Product.updateItemCount(true);
                        ProductM.updateItemCount(true);
                        MainActivity.updateItemCount(true);
                        Product_detail.updateItemCount(true);
                        Product_DetailsS.updateItemCount(true);
                    }
                }
            });


            // Decrement acts only when an equal Prod is in the shopping list with a nonzero
            // quantity. Otherwise the click does nothing.
            holder.decriment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Prod tempObj = prod;

                    if (CenterRepository.getCenterRepository().getListOfProductsInShoppingList().contains(tempObj)) {
                        int indexOfTempInShopingList = CenterRepository.getCenterRepository().getListOfProductsInShoppingList().indexOf(tempObj); // Index of the products
                        if (Integer.valueOf(tempObj.getOrderQty()) != 0) {
                            CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList).setOrderQty(String.valueOf(Integer.parseInt(tempObj.getOrderQty()) - 1)); //Product Quantity
                            holder.tvQuantity.setText(CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList).getOrderQty());

                            // Reaching 0 removes the entry from the shopping list and lowers every
                            // screen's counter. The SQLite row is still saved below with quantity
                            // 0 and total 0. For example, going from quantity 1 to 0 removes the
                            // entry and stores 0 × sellMRP = 0.
                            if (Integer.parseInt(CenterRepository.getCenterRepository().getListOfProductsInShoppingList().get(indexOfTempInShopingList).getOrderQty()) == 0) {
                                CenterRepository.getCenterRepository().getListOfProductsInShoppingList().remove(indexOfTempInShopingList);
                                getContext().updateItemCount(false);
                                SubCategoryN.updateItemCount(false);
                                Product.updateItemCount(false);
                                ProductM.updateItemCount(false);
                                Product_detail.updateItemCount(false);
                                Product_DetailsS.updateItemCount(false);
                            }

                            double totMRP = Integer.parseInt(tempObj.getOrderQty()) * Double.valueOf(tempObj.getSellMRP());
                            // The MainActivity counter is lowered through the instance returned by
                            // getContext(), while the other screens are lowered through their
                            // classes.
                            saveToSqlite(tempObj.getOrderQty(), totMRP);
                        }
                    }
                }

                // Like the increment path, this writes the row's unid, and the list rate in the
                // rate slot.
                public void saveToSqlite(String mQuantity, double sellMrp) {

                    DatabaseHandler db = new DatabaseHandler(context);
                    if (db.isExist1(id)==true) {
                        db.updateData(Integer.parseInt(id), id, storeid, name, brandID, brand_name, slug,
                                cat_name, sub_cat, Integer.parseInt(pitem_id), Double.parseDouble(prod.getRate()), pid, v1, v2, v3, v4, skuid, offrfor, offrrate, offrperc, offrcode,
                                attrv, Integer.parseInt(unid), attrv, attr, image, unitarray, imgarray, Integer.parseInt(mQuantity),
                                sellMrp);

                    } else {
                        // Unlike the increment helper, adding a new row here does not touch any
                        // counters.
                        db.addCart(new Cart(Integer.parseInt(id), id, storeid, name, brandID, brand_name, slug,
                                cat_name, sub_cat, Integer.parseInt(pitem_id), Double.parseDouble(prod.getRate()), pid, v1, v2, v3, v4, skuid, offrfor, offrrate, offrperc, offrcode,
                                attrv, Integer.parseInt(unid), attrv, attr, image, unitarray, imgarray, Integer.parseInt(mQuantity),
                                sellMrp));
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return prodList.size();
    }


    /**
     * Each row forwards a tap on the whole item to the shared static clickListener with the
     * holder's position. It does not check whether a listener has been set.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageProd;
        TextView tvName, tvBrandName, tvRate, tvRateNew, tvAmount, tvOffer, tvQuantity, incriment, decriment;
        LinearLayout liPrdAmm;
        private CustomListViewDialog customDialog;
        RelativeLayout inDec,reOffer;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageProd = (ImageView) itemView.findViewById(R.id.img_prd);
            tvName = (TextView) itemView.findViewById(R.id.tv_prd_name);
            tvBrandName = (TextView) itemView.findViewById(R.id.tv_prd_brand);
            tvRate = (TextView) itemView.findViewById(R.id.tv_prd_price);
            tvRateNew = (TextView) itemView.findViewById(R.id.tv_prd_price_new);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_prd_kg);
            tvOffer = (TextView) itemView.findViewById(R.id.tv_offer);
            tvQuantity = (TextView) itemView.findViewById(R.id.tv_quantity);
            incriment = (TextView) itemView.findViewById(R.id.add_item);
            decriment = (TextView) itemView.findViewById(R.id.remove_item);
            liPrdAmm = (LinearLayout) itemView.findViewById(R.id.li_amm_holder);
            inDec = (RelativeLayout) itemView.findViewById(R.id.re_in_dec);
            reOffer = (RelativeLayout) itemView.findViewById(R.id.re_offer);

            // Draws the offer badge above its siblings in the same parent layout, so overlapping
            // views do not cover it.
            reOffer.bringToFront();
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {

            clickListener.onItemClick(v, getPosition());

        }
    }

    /**
     * Assigns the static field, so this replaces the listener for every ProdAdapter instance, not
     * just this one.
     */
    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;

    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

    }

    /**
     * Unchecked cast of the constructor's context. It only works when the adapter was built with a
     * MainActivity.
     */
    private MainActivity getContext() {
        return (MainActivity) context;
    }


    /**
     * Moves one item by a chain of neighbour swaps, which shifts the items in between by one
     * place. For example, moving from 1 to 4 swaps (1,2), (2,3) and (3,4). The item ends at index
     * 4, and the old items at 2 to 4 move to 1 to 3.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(prodList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(prodList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Removes the product from this list only. The shared shopping list, the SQLite cart and the
     * counters are left as they are.
     */
    @Override
    public void onItemDismiss(int position) {
        prodList.remove(position);
        notifyItemRemoved(position);
    }


}
