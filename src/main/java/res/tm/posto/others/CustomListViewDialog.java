/*
 * Shows, in a dialog, the item entries (pitems) of one product fetched from the server, and opens
 * a detail screen for the row tapped. onCreate sets up the layout, attaches a tap listener to the
 * list and then calls fetchPitem. fetchPitem posts the product id, fills pitemsNList from the JSON
 * reply and hands the list to DataAdapter. The tap handler reads that same pitemsNList by
 * position, so rows must keep the order in which they were added. The detail screen is started
 * through the MainActivity passed in, so its result returns there, and the dialog then dismisses
 * itself.
 */
package res.tm.posto.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.activity.Product_DetailsS;
import res.tm.posto.adapter.DataAdapter;
import res.tm.posto.model.PitemsN;

public class CustomListViewDialog extends Dialog{
    public Activity activity;
    /**
     * Request code given to startActivityForResult, so MainActivity receives 0 as the request code
     * for results coming from this dialog.
     */
    int activityBrequestCode = 0;
    TextView tvHeading;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    String id;
    String name;
    Context context;
    DataAdapter adapter;
    /**
     * Filled by fetchPitem and read by the tap handler by position; both use one list, so a row
     * index maps straight to its entry.
     */
    List<PitemsN> pitemsNList;
    StringBuffer stringBuffar, stringBuffer2;
    MainActivity mActivity;
    MainActivity activity2;
    /**
     * Position string from the caller, forwarded unchanged to the detail screen as key_prod_pos.
     */
    String gPos;
    /**
     * Kept as a field so that the response and error listeners can stop the queue created in
     * fetchPitem.
     */
    RequestQueue requestQueue;

    /**
     * Only stores its arguments; the views are looked up in onCreate, which Dialog runs when the
     * dialog is first shown.
     */
    public CustomListViewDialog(Context context, String name, String id, MainActivity mActivity, String gPos) {
        super(context);
        this.context = context;
        this.id = id;
        this.name = name;
        this.mActivity = mActivity;
        this.gPos = gPos;
        setupLayout();
    }

    private void setupLayout() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_layout);
        // A fresh list each time onCreate runs, made before fetchPitem starts adding rows to it.
        pitemsNList = new ArrayList<>();
        Log.d("iddddd", id);

        progressBar = (ProgressBar) findViewById(R.id.progress_dialog);
        tvHeading = (TextView) findViewById(R.id.tv_title);
        // name is parsed as HTML, so entities such as &amp; render as characters.
        tvHeading.setText(Html.fromHtml(name));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context,
                recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The RecyclerView's position indexes pitemsNList directly, which holds because
                // the adapter is built on that same list.
                PitemsN pitemsN = pitemsNList.get(position);
                String iid = pitemsN.getIid();

                // Collect the unit values and names of the selected item
                stringBuffar = new StringBuffer();
                stringBuffer2 = new StringBuffer();
                // Values run together with no separator: units (attr size, attrv 500) and (attr
                // pack, attrv 2) give key_unit 5002 and key_value sizepack.
                for (PitemsN.CoreUnits coreUnits : pitemsNList.get(position).getCoreUnitsList()) {

                    stringBuffar.append(coreUnits.getAttrvn());
                    stringBuffer2.append(coreUnits.getAttrn());
                }

                Intent intent = new Intent(getContext(), Product_DetailsS.class);
                // CLEAR_TOP means that if a Product_DetailsS is already in the task, the
                // activities above it are finished and the intent goes to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("pos", String.valueOf(position));
                intent.putExtra("subcategoryKey", pitemsN.getScat_name());
                intent.putExtra("key_iid", iid);
                intent.putExtra("key_pro_id", id);
                intent.putExtra("key_unit", String.valueOf(stringBuffar));
                intent.putExtra("key_value", String.valueOf(stringBuffer2));
                intent.putExtra("key_prod_pos", gPos);
                // Started through mActivity rather than this dialog's context, so the result goes
                // to MainActivity's onActivityResult; the dialog then closes at once.
                mActivity.startActivityForResult(intent, activityBrequestCode);
                dismiss();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Called last, once the list, the progress bar and the recycler exist for the callbacks to
        // use.
        fetchPitem();
    }

    private void fetchPitem() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL_PRODUCT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue's one request has answered, so its threads are stopped.
                requestQueue.stop();
                // Hidden on any response, even one that fails to parse.
                progressBar.setVisibility(View.GONE);
                Log.d("cust-resp", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONObject data_list = obj.getJSONObject("list1");
                    // totalResults is compared as text, so only the exact string 0 skips parsing;
                    // if the key is missing, getString throws and no row is added.
                    if (!data_list.getString("totalResults").equals("0")) {
                        JSONArray jarray = data_list.getJSONArray("items");
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject job1 = jarray.getJSONObject(i);
                            // Each items entry keeps its data under post1, and each element of its
                            // pitems array becomes one row; for example, two items with three and
                            // two pitems give five rows.
                            JSONObject job = job1.getJSONObject("post1");
                            JSONArray jarry = job.getJSONArray("pitems");
                            for (int j = 0; j < jarry.length(); j++) {
                                JSONObject job3 = jarry.getJSONObject(j);
                                PitemsN pitemsN = new PitemsN();
                                Log.d("lojg4", job.getString(Config.KEY_PRD_SUB_CAT_NAME));
                                // The subcategory name comes from the enclosing post1, so every
                                // row from one post shares the same name.
                                pitemsN.setScat_name(job.getString(Config.KEY_PRD_SUB_CAT_NAME));
                                pitemsN.setIid(job3.getString(Config.KEY_PRD_IID));
                                pitemsN.setPidn(job3.getString(Config.KEY_PRD_PID));
                                pitemsN.setSkuidn(job3.getString(Config.KEY_PRD_SKUID));
                                pitemsN.setRaten(job3.getString(Config.KEY_PRD_RATE));
                                List<PitemsN.CoreUnits> coreUnitsList = new ArrayList<>();
                                // Every pitem needs a core_units array, even an empty one; if it
                                // is missing, the call throws and the rows after it are not
                                // parsed.
                                JSONArray jarray_core = job3.getJSONArray("core_units");
                                for (int n = 0; n < jarray_core.length(); n++) {
                                    PitemsN.CoreUnits coreUnits = new PitemsN.CoreUnits();
                                    JSONObject job4 = jarray_core.getJSONObject(n);
                                    Log.d("core-unit", String.valueOf(job4));
                                    coreUnits.setAttrn(job4.getString(Config.KEY_PRD_ATTR_NAME));
                                    coreUnits.setAttrvn(job4.getString(Config.KEY_PRD_ATTRV_NAME));
                                    coreUnitsList.add(coreUnits);
                                }
                                pitemsN.setCoreUnitsList(coreUnitsList);

                                pitemsNList.add(pitemsN);
                                // The adapter is rebuilt and set after every row, so the last one
                                // set covers all rows parsed before the loops ended or an
                                // exception stopped them.
                                adapter = new DataAdapter(context, pitemsNList);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; rows added before the error stay in the list
                    // and on screen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows Volley's error message and hides the progress bar.
                requestQueue.stop();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields of the POST; storeid and location are always the literal 1
                // and are not read from any field of this dialog.
                Map<String, String> params = new HashMap<>();
                params.put("product_id", id);
                params.put(Config.KEY_STORE_ID, "1");
                params.put("location", "1");
                return params;
            }
        };
        // A new queue is built for every fetch and stopped once it has answered. Volley delivers
        // callbacks on the main thread, so the listeners can touch views directly.
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

}
