/*
 * Feeds an adapter view with image rows, one per ImageDetails. getView passes straight to
 * initView, which reuses convertView when one is given and otherwise inflates image_row. It then
 * has Picasso load that entry's image URL into image_product.
 */
package res.tm.posto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import res.tm.posto.R;
import res.tm.posto.model.ImageDetails;

public class ImageArrayAdapter extends ArrayAdapter<ImageDetails> {
    ArrayList<ImageDetails> imageList;
    Context context;
    ImageArrayAdapter adapter;

    public ImageArrayAdapter(Context context, ArrayList<ImageDetails> objects) {
        super(context, R.layout.image_row, objects);
        this.context = context;
        this.imageList = objects;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {

        // check if the view already exists
        // if so, no need to inflate and findViewById again!
        if (convertView == null) {
            // With no parent, the row inflates without a root, so the root layout parameters from
            // the XML are not applied. With a parent, false keeps the row unattached, because the
            // adapter view adds it itself.
            if (parent == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.image_row, null);
            }else {

                // Inflate the custom row layout from your XML.

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.image_row, parent, false);
            }
        }

            ImageView slideImgUrl = (ImageView)convertView.findViewById(R.id.image_product);

        if (imageList.size() == 0) {
            Toast.makeText(context, "Product size is 0, Please try again", Toast.LENGTH_LONG).show();
        } else {

            String n_id = imageList.get(position).getId();
            String n_img = imageList.get(position).getImg();
            // Picasso cancels any earlier request on the same ImageView, so a reused row is not
            // later overwritten by the previous entry's image.
            Picasso.with(context).load(imageList.get(position).getImg()).into(slideImgUrl);
            }

        return convertView;
    }
}
