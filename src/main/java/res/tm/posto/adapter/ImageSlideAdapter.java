/*
 * Feeds a ViewPager one inflated image_row page per ProdImage, with Picasso loading that image's
 * URL into the page in the background. Pages are added to the container when created and removed
 * when destroyed. The page view itself is the key object the pager tracks, which is why
 * isViewFromObject compares by identity.
 */
package res.tm.posto.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import res.tm.posto.R;
import res.tm.posto.model.ProdImage;

/**
 * A PagerAdapter that shows one product image per page, loaded by Picasso from each ProdImage.
 */
public class ImageSlideAdapter extends PagerAdapter {
    ArrayList<ProdImage> imageList;
    Context context;

    public ImageSlideAdapter(Context context, ArrayList<ProdImage> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container below.
        View page = LayoutInflater.from(context).inflate(R.layout.image_row, container, false);
        ImageView slideImgUrl = (ImageView) page.findViewById(R.id.image_product);
        Picasso.with(context).load(imageList.get(position).getImg()).into(slideImgUrl);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
