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

import java.util.List;

import res.tm.posto.R;
import res.tm.posto.fragment.SubCategoryN;
import res.tm.posto.model.Cate;

/**
 * Binds each Cate to a category card. Tapping a card opens SubCategoryN in frame_layout_full, and
 * Back returns to this list.
 */
public class CatAdapter extends RecyclerView.Adapter<CatAdapter.MyViewHolder> {
    List<Cate> catList;
    Context context;
    FragmentManager supportFragmentManager;
    Typeface typeface;
    // Provide a suitable constructor (depends on the kind of dataset)
    public CatAdapter(Context context, List<Cate> catList, FragmentManager supportFragmentManager) {
        this.context = context ;
        this.catList = catList;
        this.supportFragmentManager = supportFragmentManager;
    }
    // Provide a reference to the views for each data item
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageCategory;
        TextView tvCategoryName;
        CardView catCard;
        private ProgressBar mProgress;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageCategory = (ImageView) itemView.findViewById(R.id.image_cat);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_category);
            catCard = (CardView) itemView.findViewById(R.id.cat_card);
            mProgress = (ProgressBar) itemView.findViewById(R.id.movie_progress);

        }
    }
    // Create new views (invoked by the layout manager)
    @Override
    public CatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_layout, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        typeface = Typeface.createFromAsset(context.getAssets(),"Roboto.ttf");
        final Cate cate = catList.get(position);
        //to prevet duplicacy of list
        holder.setIsRecyclable(false);

        if (catList.size() == 0){
            Toast.makeText(context, "Product size is 0, Please try again", Toast.LENGTH_LONG).show();
        }else {
            // An empty image string loads the bundled posto_default picture and makes no network
            // request, so the spinner is hidden at once. getCatimg() must not be null, because
            // equals is called on it.
            if (catList.get(position).getCatimg().equals("")){
                Picasso.with(context).load(R.drawable.posto_default).into(holder.imageCategory);
                holder.mProgress.setVisibility(View.GONE);
            }else{
                // A remote image falls back to ic_cat if loading fails. The spinner is hidden on
                // both success and failure, so it never stays visible once a request ends.
                Picasso.with(context) .load(catList.get(position).getCatimg())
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
            // The name goes through Html.fromHtml, so any markup or entities in it show as
            // formatted text rather than raw tags.
            holder.tvCategoryName.setText(Html.fromHtml(cate.getCatname()));
            holder.tvCategoryName.setTypeface(typeface);

            holder.catCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // SubCategoryN receives the category under "key_id" and "key_name". Renaming
                    // either key here means changing the code that reads it too.
                    bundle.putString("key_id",cate.getId());
                    bundle.putString("key_name",cate.getCatname());

                    Fragment fragment = new SubCategoryN();
                    fragment.setArguments(bundle);
                    FragmentManager ffm = supportFragmentManager;
                    // The back stack entry "Category" makes Back undo the replace. The tag "C" is
                    // the lookup name for the new fragment.
                    ffm.beginTransaction()
                            .replace(R.id.frame_layout_full, fragment , "C")
                            .addToBackStack("Category")
                            .commit();

                }
            });
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // There is no null guard, so catList must be non-null while the adapter is attached.
        return catList.size();
    }
}
