package res.tm.posto.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import res.tm.posto.R;
import res.tm.posto.model.PitemsN;

/**
 * Each row joins the attribute values of one PitemsN's core units and shows that item's rate.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
  private String[] mDataset;
    List<PitemsN> pitemsNList;
    Context context;


    // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and
  // you provide access to all the views for a data item in a view holder
  public class ViewHolder extends RecyclerView.ViewHolder {
    public TextView mTextView;
    public TextView mRate;
    public ViewHolder(View v) {
      super(v);
      mTextView = (TextView) v.findViewById(R.id.textView);
      mRate = (TextView) v.findViewById(R.id.tv_rate);
    }
  }

  // Provide a suitable constructor (depends on the kind of dataset)
  public DataAdapter(Context context, List<PitemsN> pitemsNList) {
    this.context = context;
    this.pitemsNList = pitemsNList;
  }

  // Create new views (invoked by the layout manager)
  @NonNull
  @Override
  public DataAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // create a new view
    View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.dialogue_item, parent, false);
    DataAdapter.ViewHolder vh = new DataAdapter.ViewHolder(v);
    return vh;
  }

  // Replace the contents of a view (invoked by the layout manager)
  @Override
  public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

      final PitemsN pitemsN = pitemsNList.get(position);
      // Log.d rejects a null message, so getRaten() must be non-null here.
      Log.d("items-dat2", pitemsNList.get(position).getRaten());
      StringBuilder stringBuilder = new StringBuilder();
      // Every value is followed by ", ", so the label keeps a trailing separator. For example,
      // "Red" and "XL" give "Red, XL, ". An empty unit list gives an empty label.
      for (PitemsN.CoreUnits coreUnits : pitemsNList.get(position).getCoreUnitsList()){
          stringBuilder.append(coreUnits.getAttrvn()+", ");
      }
      viewHolder.mTextView.setText(stringBuilder);
      // The rate is shown exactly as received, without number formatting.
      viewHolder.mRate.setText(pitemsN.getRaten());

  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
        return pitemsNList.size();
  }
}
