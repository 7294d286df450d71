/*
 * Builds a product search screen whose suggestions come from one POST to the product endpoint,
 * made when the view is created. The reply is flattened into strArrData, five strings per product.
 * Each keystroke filters that array by case-insensitive prefix into a MatrixCursor that feeds the
 * SearchView's suggestion list. Picking a suggestion copies its text into the query and opens
 * ProductM with that text as the product name. searchView must be assigned before searchData runs,
 * since the request body is read from it.
 */
package res.tm.posto.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;

public class Search extends Fragment {

    Toolbar toolbar;
    /**
     * The host activity cast to AppCompatActivity. The cast fails if the fragment is hosted by any
     * other kind of activity.
     */
    AppCompatActivity activity;
    SearchView searchView = null;
    TextView tvSearch;
    /**
     * Starts with no cursor. Its cursor is replaced on every query change.
     */
    private SimpleCursorAdapter myAdapter;
    /**
     * Placeholder until the reply arrives. Typing "no" before then offers "No Suggestions" as a
     * clickable entry.
     */
    private String[] strArrData = {"No Suggestions"};
    Typeface typefaceOpen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        // Lets this fragment take part in the host's options menu while it is shown.
        setHasOptionsMenu(true);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_sub);
        activity = (AppCompatActivity) getActivity();
        // Makes this screen's toolbar the activity's action bar, so the title and up arrow below
        // apply to it.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("Search");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow pops the back stack, returning to whatever screen added this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        typefaceOpen = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans_l.ttf");

        tvSearch = rootView.findViewById(R.id.tv_rearch_txt);
        tvSearch.setTypeface(typefaceOpen);

        searchView = rootView.findViewById(R.id.searchView);

        // search_src_text is the SearchView's inner text field. It is reached directly to apply
        // the font, and again in initSearchView for colours.
        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        searchText.setTypeface(typefaceOpen);

        // The adapter and listeners are attached before the data request, so keystrokes work at
        // once, filtering the placeholder until the reply lands.
        initSearchView();

        searchData();

        return rootView;
    }

    private void initSearchView() {
        SearchManager mSearchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final String[] from = new String[] {"name"};
        final int[] to = new int[] {android.R.id.text1};
        // Shows only the "name" column of each row in text1, using the platform spinner dropdown
        // layout.
        myAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, null,
                from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);


        if (null != searchView) {
            // Takes the searchable configuration of the host activity's component. That
            // configuration decides what a keyboard submit launches.
            searchView.setSearchableInfo(mSearchManager.getSearchableInfo(getActivity().getComponentName()));
            // Opens the field expanded rather than as an icon.
            searchView.setIconified(false);
            searchView.setSuggestionsAdapter(myAdapter);
            searchView.setQueryHint("Search product");

            EditText searchEdit = (EditText) searchView.findViewById(R.id.search_src_text);
            searchEdit.setTextColor(getResources().getColor(R.color.text_400));
            searchEdit.setHintTextColor(getResources().getColor(R.color.text_400));

            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int i) {
                    return true;
                }

                @Override
                public boolean onSuggestionClick(int i) {
                    CursorAdapter ca = searchView.getSuggestionsAdapter();
                    Cursor cursor = ca.getCursor();
                    // Moves to the clicked row. Its "name" column holds the same string as every
                    // other column, so a brand or category row puts that brand or category into
                    // the query.
                    cursor.moveToPosition(i);
                    searchView.setQuery(cursor.getString(cursor.getColumnIndex("name")), false);

                    // Read back from the SearchView after setQuery, which was called with submit
                    // set to false, so no search intent is fired.
                    String prod_name = searchView.getQuery().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_prod_name", prod_name);
                    bundle.putString("key_from", "search");

                    Fragment fragment = new ProductM();
                    fragment.setArguments(bundle);
                    FragmentManager ffm = getActivity().getSupportFragmentManager();
                    // Replaces the full-screen container and adds to the back stack, so Back
                    // returns to this search screen.
                    ffm.beginTransaction().replace(R.id.frame_layout_full, fragment, "M")
                            .addToBackStack("MainActivity").commit();
                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves submit to the SearchView's default handling with the
                    // searchable info set above.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // CursorAdapter requires an "_id" column, filled below with the array index.
                    // The other columns all repeat the same string.
                    String[] columns = new String[] { "_id", "id", "name", "scat_name", "cat_name", "brand_name"};

                    MatrixCursor cursor = new MatrixCursor(columns);

                    // An empty query matches every entry, since any string starts with "". For
                    // example, "ri" matches "Rice" and "RICE BRAND" but not "Brown Rice".
                    for (int i = 0; i < strArrData.length; i++) {
                        if (strArrData[i].toLowerCase().startsWith(s.toLowerCase()))
                            cursor.addRow(new Object[]{i, strArrData[i], strArrData[i], strArrData[i], strArrData[i], strArrData[i]});
                    }

                    // changeCursor also closes the previous cursor, so each keystroke releases the
                    // last result set.
                    myAdapter.changeCursor(cursor);
                    return false;
                }
            });

        }
    }

    /**
     * Runs once per view creation. Typing afterwards only filters the stored array and never calls
     * the server again.
     */
    private void searchData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/api/views/product_read.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("search-response", response);
                ArrayList<String> dataList = new ArrayList<>();
                JSONObject job1;
                JSONObject job2;
                try {
                    job1 = new JSONObject(response);
                    job2 = job1.getJSONObject("list1");
                    JSONArray jsonArray = job2.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject job = jsonArray.getJSONObject(i);
                        JSONObject job3 = job.getJSONObject("post1");

                        // Five entries are added for each product, in a fixed order. A product
                        // {name "Rice", scat_name "Grains", cat_name "Food", brand_name "X", id
                        // "7"} adds "Rice", "Grains", "Food", "X", "7", so ids also appear as
                        // suggestions.
                        dataList.add(job3.getString("name"));
                        dataList.add(job3.getString("scat_name"));
                        dataList.add(job3.getString("cat_name"));
                        dataList.add(job3.getString("brand_name"));
                        dataList.add(job3.getString("id"));
                    }

                    // The array is replaced only after the whole reply parses. A JSONException
                    // keeps the previous contents, including the placeholder.
                    strArrData = dataList.toArray(new String[dataList.size()]);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("str", searchView.getQuery().toString());
                return params;
            }
        };
        // A new Volley queue is created and started for each call of searchData.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
}
