/*
 * Shows one card per Items1 entry, each with a Picasso-loaded picture, an HTML-decoded category
 * name and a click that opens SubCategoryN. The constructor stores the list, context and fragment
 * manager. onCreateViewHolder inflates category_layout, and onBindViewHolder fills one row and
 * wires its click, using the shared typeface field. Every row reads its data through getPost1(),
 * so each Items1 must carry a non-null post. Tapping a card replaces frame_layout_full with a
 * SubCategoryN built from that category's id and name, and pushes the change on the back stack.
 */
package res.tm.posto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import res.tm.posto.R;
import res.tm.posto.fragment.SubCategoryN;
import res.tm.posto.model2.Items1;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    /**
     * Backing data, read by position. It may be null; getItemCount then reports 0, so no row is
     * ever bound.
     */
    List<Items1> items1List;
    Context context;
    FragmentManager supportFragmentManager;
    /**
     * Overwritten on every bind with Roboto.ttf loaded from assets, then applied to the name text.
     */
    Typeface typeface;

    // Provide a suitable constructor (depends on the kind of dataset)
    public CategoryAdapter(ArrayList<Items1> items1List,Context context, FragmentManager supportFragmentManager) {
        this.context = context;
        this.items1List = items1List;
        this.supportFragmentManager = supportFragmentManager;
    }
    // Provide a reference to the views for each data item
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageCategory;
        TextView tvCategoryName;
        CardView catCard;
        private ProgressBar mProgress;

        /**
         * Looks up the four child views once per inflated row. findViewById returns null for an id
         * missing from category_layout, which would leave that field null.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            imageCategory = (ImageView) itemView.findViewById(R.id.image_cat);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_category);
            mProgress = (ProgressBar) itemView.findViewById(R.id.movie_progress);
            catCard = (CardView) itemView.findViewById(R.id.cat_card);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_layout, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        typeface = Typeface.createFromAsset(context.getAssets(),"Roboto.ttf");
        // Final, so the click listener below reads this row's id and name when the card is tapped.
        final Items1 items1 = items1List.get(position);
        //to prevet duplicacy of list
        holder.setIsRecyclable(false);

        if (items1List.size() == 0){
            Toast.makeText(context, "Product size is 0, Please try again", Toast.LENGTH_LONG).show();
        }else {
            // Both an empty string and the literal text "null" mean there is no image, and ic_cat
            // is shown without a request or spinner. getPost1() and its image must not be null.
            if (items1List.get(position).getPost1().getImg().equals("") ||
                    items1List.get(position).getPost1().getImg().equals("null")){
                Picasso.with(context).load(R.drawable.ic_cat).into(holder.imageCategory);
                holder.mProgress.setVisibility(View.GONE);
            }
            else {
                // Remote load: the spinner is hidden on both success and failure, and a failed
                // load shows ic_cat in place of the picture.
                Picasso.with(context) .load(items1List.get(position).getPost1().getImg())
                        .error(R.drawable.ic_cat)
                        .into(holder.imageCategory, new Callback() {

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
            // Html.fromHtml turns markup or entities in the name into displayable text, e.g. &amp;
            // becomes &.
            holder.tvCategoryName.setText(Html.fromHtml(items1.getPost1().getCat_name()));
            holder.tvCategoryName.setTypeface(typeface);


            holder.catCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // SubCategoryN receives the category in its arguments under key_id and
                    // key_name.
                    bundle.putString("key_id",items1.getPost1().getId());
                    bundle.putString("key_name",items1.getPost1().getCat_name());

                    Fragment fragment = new SubCategoryN();
                    fragment.setArguments(bundle);

                    // replace swaps the fragment in frame_layout_full for the new one, tagged C.
                    // addToBackStack lets Back restore the category screen, and commit queues the
                    // whole change.
                    FragmentManager ffm = supportFragmentManager;
                    ffm.beginTransaction()
                            .replace(R.id.frame_layout_full, fragment , "C")
                            .addToBackStack("Category")
                            .commit();

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items1List == null ? 0 : items1List.size();
    }
}
