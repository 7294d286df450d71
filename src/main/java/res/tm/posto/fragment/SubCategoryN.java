/*
 * Loads one category's subcategories from the server into a two-column grid and fetches the next
 * page whenever the last row is fully visible. onCreateView reads the arguments, installs this
 * fragment's own toolbar as the activity's action bar and requests page 1. Each getSubCategories
 * call queues the current page and advances rqstCount, and each reply appends its rows until an
 * empty page sets lastPage. This fragment handles its own cart and logout menu items while it is
 * inside MainActivity, which the adapter is given as a cast.
 */
package res.tm.posto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.activity.CartActivity;
import res.tm.posto.activity.MainActivity;
import res.tm.posto.adapter.SubCatAdapter;
import res.tm.posto.helper.ApiService;
import res.tm.posto.helper.DatabaseHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;
import res.tm.posto.model.SubCat;
import res.tm.posto.notification.NotificationCountSetClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Lists the subcategories of one category (arguments key_id and key_name), page by page as the user
 * scrolls. A card opens the Product list of that subcategory. Like Product, it keeps the cart badge
 * count in static state.
 */
public class SubCategoryN extends Fragment {
    /**
     * getId is the category key sent with every page request, and getName is the bar title.
     */
    String getId, getName;
    private ApiService apiService;
    Toolbar toolbar;
    AppCompatActivity activity;
    RecyclerView reViewSubCat;
    List<SubCat> subCatList;
    SubCatAdapter adapter;
    ProgressBar progressBar;
    SessionManeger session;
    LoginHandler loginHandler;
    /**
     * Number of the next page to request, starting at 1.
     */
    int rqstCount = 1;
    /**
     * Set from every reply; while it is true, the scroll listener stops asking for pages.
     */
    boolean lastPage = false;
    /**
     * Static so updateItemCount can change it without an instance; onCreateView resets it from the
     * database.
     */
    private static int itemCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sub_category, container, false);
        // Without this call, the fragment's menu callbacks below are not invoked.
        setHasOptionsMenu(true);
        getId = getArguments().getString("key_id");
        getName = getArguments().getString("key_name");
        session = new SessionManeger(getActivity());
        loginHandler = new LoginHandler(getActivity());
        DatabaseHandler db = new DatabaseHandler(getActivity());
        itemCount = db.getItemCount();
        db.close();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_sub_cat);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_sub_cat);
        activity = (AppCompatActivity) getActivity();
        // Takes over from MainActivity's toolbar as the action bar; MainActivity puts its own
        // toolbar back when the overlay empties.
        activity.setSupportActionBar(toolbar);
        // An empty name shows the app title instead of an empty bar.
        activity.getSupportActionBar().setTitle(getName.equals("") ? "POSTO" : Html.fromHtml(getName));
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        reViewSubCat = (RecyclerView) rootView.findViewById(R.id.re_view_sub_cat);
        // GridLayoutManager extends LinearLayoutManager, so the cast in the scroll listener holds.
        reViewSubCat.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        subCatList = new ArrayList<>();
        adapter = new SubCatAdapter(getActivity(), subCatList, (MainActivity) getActivity(), this);
        reViewSubCat.setAdapter(adapter);
        reViewSubCat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // Example: with 10 rows loaded, a last fully visible position of 9 equals size
                // minus 1, so the next page is requested. The isEmpty check keeps a scroll from
                // asking for a further page before page 1 has arrived.
                if (!lastPage && !subCatList.isEmpty() && last == subCatList.size() - 1) {
                    getSubCategories();
                }
            }
        });

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        apiService = retrofit.create(ApiService.class);
        // Both the flag and the list start fresh each time the view is rebuilt.
        lastPage = false;
        getSubCategories();
        return rootView;
    }

    /**
     * Called before a subcategory opens: this instance stays on the back stack, and coming back
     * rebuilds the view with an empty list that must load again from page 1.
     */
    public void requestCount() {
        rqstCount = 1;
    }

    /**
     * The page counter advances when the request is queued, so each call asks for the next page.
     */
    private void getSubCategories() {
        // The page number is sent as text, followed by the category id.
        Call<String> call = apiService.getSubcategory(String.valueOf(rqstCount), getId, "1", "1");
        rqstCount++;
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("chkSubRes", String.valueOf(response.body()));
                // The spinner hides on the first reply and is not shown again for later pages.
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject list1 = new JSONObject(response.body()).getJSONObject("list1");
                    // The toast is only a notice: the items array is still read, so an empty first
                    // page also sets lastPage.
                    if (list1.getString("totalResults").equals("0")) {
                        Toast.makeText(getActivity(), "No Item Found!", Toast.LENGTH_SHORT).show();
                    }
                    JSONArray jarray = list1.getJSONArray("items");
                    // A page with no rows is past the end.
                    lastPage = jarray.length() == 0;
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject job = jarray.getJSONObject(i).getJSONObject("post1");
                        SubCat subCat = new SubCat();
                        subCat.setId(job.getString("id"));
                        subCat.setSid(job.getString("scat_id"));
                        subCat.setSubcatname(job.getString("scat_name"));
                        subCat.setScatslug(job.getString("scat_slug"));
                        subCat.setScatimg(job.getString("img"));
                        subCatList.add(subCat);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error and redraws whatever rows were added before it.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("error_sub", t.toString());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Some error occurred, please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_product, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The badge uses the static count, which updateItemCount may have changed since the view
        // was built.
        NotificationCountSetClass.setAddToCart(getContext(), menu.findItem(R.id.action_cart_prod), itemCount);
        // Logout is shown only while the session flag is set.
        menu.findItem(R.id.logout).setVisible(session.isLoggedIn());
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cart_prod) {
            startActivity(new Intent(getActivity(), CartActivity.class));
            return true;
        }
        if (id == R.id.logout) {
            Toast.makeText(getActivity(), "Successfully Logout!", Toast.LENGTH_SHORT).show();
            session.setLogin(false);
            loginHandler.deleteUsers();
            // This reruns onPrepareOptionsMenu, which now hides logout.
            activity.invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Works on this class's own count, in the same way as MainActivity.updateItemCount: a count of
     * 3 becomes 2 on a decrement, and 0 stays 0.
     */
    public static void updateItemCount(boolean ifIncrement) {
        if (ifIncrement) {
            ++itemCount;
            NotificationCountSetClass.setNotifyCount(itemCount);
        } else {
            // The count never goes below 0.
            NotificationCountSetClass.setNotifyCount(itemCount <= 0 ? 0 : --itemCount);
        }
    }
}
