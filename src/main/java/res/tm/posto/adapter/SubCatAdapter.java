/*
 * Shows subcategory cards, each with an image and a name, inside a RecyclerView. A progress
 * spinner stays up until the image load succeeds or fails, and an empty image URL gets a default
 * drawable straight away. Tapping a card asks the owning SubCategoryN to refresh its count, then
 * replaces the full-screen frame with a Product fragment. That fragment receives the subcategory
 * id and name and goes onto the back stack.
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
import android.util.Log;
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
import res.tm.posto.activity.MainActivity;
import res.tm.posto.fragment.Product;
import res.tm.posto.fragment.SubCategoryN;
import res.tm.posto.model.SubCat;

public class SubCatAdapter extends RecyclerView.Adapter<SubCatAdapter.MyViewHolder> {

    List<SubCat> subCatList;
    Context context;
    Typeface typeface;
    /**
     * activity supplies the fragment manager for navigation, and subCategoryN receives the
     * requestCount call on each tap.
     */
    MainActivity activity;
    SubCategoryN subCategoryN;

    public SubCatAdapter(Context context, List<SubCat> subCatList, MainActivity mainActivity, SubCategoryN subCat) {
        this.context = context;
        this.subCatList = subCatList;
        this.activity = mainActivity;
        this.subCategoryN = subCat;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_cat_layout, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        typeface = Typeface.createFromAsset(context.getAssets(), "Roboto.ttf");

        final SubCat subCat = subCatList.get(position);

        // Rows are never recycled, so the Picasso callback below always hides the spinner of the
        // row it was started for.
        holder.setIsRecyclable(false);
        if (subCatList.size() == 0) {
            Toast.makeText(context, "Product size is 0, Please try again", Toast.LENGTH_LONG).show();
        } else {
            // The spinner is shown before loading starts. Every path below hides it: the empty-URL
            // path hides it at once, and the network path hides it in onSuccess or onError.
            holder.mProgress.setVisibility(View.VISIBLE);

            // An empty image string gets the bundled default picture instead of a network load.
            if (subCatList.get(position).getScatimg().equals("")) {
                Picasso.with(context).load(R.drawable.posto_default).into(holder.imageSubCategory);
                holder.mProgress.setVisibility(View.GONE);
            } else {
                // On a failed load Picasso shows ic_cat, and the onError callback hides the
                // spinner.
                Picasso.with(context).load(subCat.getScatimg()).error(R.drawable.ic_cat) //This is optional the image to display incase of error
                        .into(holder.imageSubCategory, new Callback() {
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

            Log.d("imageS", subCatList.get(position).getScatimg());

            holder.tvSubCategoryName.setText(Html.fromHtml(subCat.getSubcatname()));
            holder.tvSubCategoryName.setTypeface(typeface);


            holder.cardSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final String id = subCat.getId();
                    final String name = subCat.getSubcatname();
                    final String sid = subCat.getSid();

                    // The Product fragment receives the subcategory id and display name under
                    // key_id and key_name.
                    Bundle bundle = new Bundle();
                    bundle.putString("key_id", id);
                    bundle.putString("key_name", name);

                    // requestCount runs before navigating, so SubCategoryN can refresh its count
                    // while it is still the current fragment.
                    subCategoryN.requestCount();

                    Fragment fragment = new Product();
                    fragment.setArguments(bundle);
                    FragmentManager ffm = activity.getSupportFragmentManager();
                    // Replaces frame_layout_full and records the transaction under the back-stack
                    // name "SubCategory", so pressing back returns to this list.
                    ffm.beginTransaction().replace(R.id.frame_layout_full, fragment, "S").addToBackStack("SubCategory").commit();

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return subCatList.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvSubCategoryName;
        CardView cardSub;
        ProgressBar mProgress;

        ImageView imageSubCategory;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageSubCategory = (ImageView) itemView.findViewById(R.id.image_sub_cat);
            tvSubCategoryName = (TextView) itemView.findViewById(R.id.tv_sub_category);
            cardSub = (CardView) itemView.findViewById(R.id.card_subCat);
            mProgress = (ProgressBar) itemView.findViewById(R.id.sub_cat_progress);

        }
    }
}
