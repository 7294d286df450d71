/*
 * Keeps its own growing list of Demo rows for a RecyclerView that is filled page by page. Callers
 * append rows with add or addAll, and each row raises its own insert notification. A page load is
 * bracketed by addLoadingFooter, which appends an empty Demo, and removeLoadingFooter, which drops
 * the last entry. onCreateViewHolder makes a CateVH from the order row layout for the ITEM type
 * and a LoadingVH from item_progress for LOADING; binding fills only CateVH rows.
 */
package res.tm.posto.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;

import res.tm.posto.R;
import res.tm.posto.model2.Demo;

public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids that onCreateViewHolder and onBindViewHolder switch on.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Created empty in the constructor and owned here; addAll copies entries in, so later changes
     * to a caller's list do not reach it.
     */
    private List<Demo> demoList;
    private Context context;

    public PaginationAdapter(Context context) {
        this.context = context;
        demoList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }

        return viewHolder;
    }


    /**
     * Item rows reuse the order row layout, so CateVH looks up the same view ids as OrderAdapter's
     * holder.
     */
    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        final RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.order_lay_type, parent, false);
        viewHolder = new CateVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The entry is read before the type switch, so position must be valid for every type, the
        // footer included.
        final Demo result = demoList.get(position);

        // With recycling off, a holder's Glide listener stays with the row it was set for.
        holder.setIsRecyclable(false);

        switch (getItemViewType(position)) {
            case ITEM:
                final CateVH cateVH = (CateVH) holder;

                if (demoList.size() == 0) {
                    Toast.makeText(context, "Product size is 0, Please try again", Toast.LENGTH_LONG).show();
                } else {

                    // A null entry sets only the name, to the text Null; the other views keep
                    // whatever the layout supplies.
                    if (result == null) {
                        cateVH.tvName.setText("Null");
                    } else {
                        cateVH.tvName.setText(result.getName());
                        cateVH.tvBrandName.setText(result.getBrand_name());
                        cateVH.tvRate.setText(result.getRate());

                        cateVH.tvQuantity.setText(result.getQty());

                        // Both callbacks hide the spinner and return false, so Glide still sets
                        // the loaded image or its error drawable itself.
                        Glide.with(context)
                                .load(result.getImg())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        cateVH.mProgress.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        cateVH.mProgress.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(cateVH.imageOffr);
                    }
                }
                break;

            case LOADING:
//                Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {

        Log.d("lst_siz7", String.valueOf(demoList.size()));

        return (demoList == null) ? 0 : demoList.size();
    }


    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(Demo r) {
        // The new entry sits at the old size, so with 3 rows it lands at index 3 and only that
        // slot is announced.
        demoList.add(r);
        notifyItemInserted(demoList.size() - 1);
    }

    /**
     * The parameter hides the field. Each element goes through add, so a page of 10 raises 10
     * separate insert notifications.
     */
    public void addAll(List<Demo> demoList) {
        for (Demo result : demoList) {
            add(result);
        }
    }


    /**
     * The footer is a blank Demo appended last; removeLoadingFooter relies on it still being the
     * last entry.
     */
    public void addLoadingFooter() {
        add(new Demo());
    }

    /**
     * Must not run on an empty list, where position would be -1 and getItem throws. It removes
     * whatever sits last, so if rows were added after the footer, the newest row goes instead.
     */
    public void removeLoadingFooter() {
        int position = demoList.size() - 1;
        Demo result = getItem(position);

        // Only a null entry is left in place; the blank footer Demo is not null, so it is removed.
        if (result != null) {
            demoList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Demo getItem(int position) {
        return demoList.get(position);
    }


    /*
   View Holders
   _________________________________________________________________________________________________
    */

    protected class CateVH extends RecyclerView.ViewHolder {
        public ImageView imageOffr;
        ProgressBar mProgress;
        TextView tvName, tvBrandName, tvQuantity, tvRate;
        Button btnReturn,btnCancel;

        public CateVH(View itemView) {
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

    /**
     * Holds no views, since the progress layout needs no binding.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }



}
