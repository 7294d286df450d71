/*
 * Adapter over a list of ProdD products that uses the same item_layout row as PitemAdapter, with
 * one row per product. Binding reads the product's id, names and category fields, walks its pitems
 * and writes the collected values to the log under item-det122.
 */
package res.tm.posto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import res.tm.posto.R;
import res.tm.posto.model.ProdD;

public class PitemAdapter2 extends RecyclerView.Adapter<PitemAdapter2.ViewHolder>
{

    Context context;
    List<ProdD> prodList;//would return the list of the items i.e product
    List<ProdD.Pitems>  pitemsList;
    List<ProdD.Pitems.CoreUnits> coreUnitsList2;
    List<ProdD.Pitems.CoreImages> coreImagesList;

    Typeface typeface, typeface_b;
    /**
     * -1 means no row is highlighted.
     */
    int index = -1;


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView rs;
        public TextView tvAmmount;
        public TextView tvPack;
        public TextView tvRate;

        LinearLayout liItem, liItemCheck;

        public ViewHolder(View v) {
            super(v);

            rs = v.findViewById(R.id.rs);
            tvAmmount = v.findViewById(R.id.tv_amount);
            tvPack = v.findViewById(R.id.tv_pack);
            tvRate = v.findViewById(R.id.tv_rate);
            liItem = v.findViewById(R.id.li_item);
            liItemCheck = v.findViewById(R.id.li_checkbar);
        }
    }


    /**
     * Stores the caller's lists as given; binding and getItemCount read prodList.
     */
    public PitemAdapter2(Context context, List<ProdD> prodList, List<ProdD.Pitems>  pitemsList, List<ProdD.Pitems.CoreUnits> coreUnitsList2, List<ProdD.Pitems.CoreImages> coreImagesList)
    {
        this.context = context;
        this.prodList = prodList;
        this.pitemsList = pitemsList;
        this.coreUnitsList2 = coreUnitsList2;
        this.coreImagesList = coreImagesList;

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
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans_r.ttf");
        typeface_b = Typeface.createFromAsset(context.getAssets(), "OpenSans_sb.ttf");

        ProdD prodD = prodList.get(i);

        String proID = prodD.getId();
        String proName = prodD.getPrdname();
        String catName = prodD.getCatname();
        String brndName = prodD.getBrandname();
        String scatName = prodD.getScatname();

        String iid=null, pid=null,skuid=null,rt=null ;
        // Collects each pitem's iid followed by ", ", e.g. "7, 9, " for two pitems.
        StringBuffer stringBuffur = new StringBuffer();
        for(ProdD.Pitems pitemUnit : prodList.get(i).getPitemsList())
        {
            stringBuffur.append(pitemUnit.getIid() + ", ");

            // All four take getIid, so after the loop each holds the last pitem's iid; with no
            // pitems they stay null and appear as null in the log.
            iid = pitemUnit.getIid();
            pid = pitemUnit.getIid();
            skuid = pitemUnit.getIid();
            rt =pitemUnit.getIid();
        }

        Log.d("item-det122", proID+"/"+proName+"/"+catName+"/"+brndName+"/"+scatName+"/"+iid+"/"+pid+"/"+skuid+"/"+rt);

    }

    @Override
    public int getItemCount() {

        // One row per product in prodList.
        return prodList.size();
    }

}
