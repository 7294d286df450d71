/*
 * Lists the addresses stored on the device and offers a form that adds one. onCreateView reads the
 * logged-in uid, fills addrsList from AddressHandler and binds it to an AddressAdapter. The submit
 * button checks the form fields in sequence, and only if all pass does addAddress send them to the
 * server. On a reply, each returned id is set on the address and stored as a local row. The list
 * is then reloaded from the table into the same list object the adapter holds, so
 * notifyDataSetChanged shows the new row.
 */
package res.tm.posto.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.activity.EditAddress;
import res.tm.posto.adapter.AddressAdapter;
import res.tm.posto.helper.AddressHandler;
import res.tm.posto.helper.ApiService;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.model.Addrs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Checkout step after login, over the cart: the user's saved addresses (a tap goes on to Payment) and
 * a form that adds one on the server, then stores it locally under the server's id.
 */
public class Address extends Fragment {

    private ApiService apiService;
    RecyclerView reViewAddress;
    AddressAdapter adapter;
    List<Addrs> addrsList;
    AddressHandler addressHandler;
    LoginHandler loginHandler;
    TextInputLayout inputRoad, inputLandmark, inputCiti, inputState, inputName, inputPhone;
    EditText etHouse, etRoad, etLandmark, etCiti, etState, etPin, etName, etPhone;
    Button btnSubmit;
    ProgressBar progressBar;
    /**
     * Sent as the owner of the new address; stays "NULL" if no user row is stored.
     */
    String uid = "NULL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address, container, false);

        addressHandler = new AddressHandler(getActivity());
        loginHandler = new LoginHandler(getActivity());
        Cursor c = loginHandler.getData();
        // As elsewhere, the last stored user is the one logged in.
        if (c.moveToFirst()) {
            do {
                uid = c.getString(1);
            } while (c.moveToNext());
        }

        addrsList = new ArrayList<>();
        // Filled before the adapter is built, and the adapter is given this same list object,
        // which loadAddresses later refills in place.
        loadAddresses();
        reViewAddress = (RecyclerView) rootView.findViewById(R.id.re_view_address);
        reViewAddress.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AddressAdapter(addrsList, getActivity());
        reViewAddress.setAdapter(adapter);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_address);
        inputRoad = (TextInputLayout) rootView.findViewById(R.id.input_lay_road);
        inputLandmark = (TextInputLayout) rootView.findViewById(R.id.input_lay_landmark);
        inputCiti = (TextInputLayout) rootView.findViewById(R.id.input_lay_citi);
        inputState = (TextInputLayout) rootView.findViewById(R.id.input_lay_state);
        inputName = (TextInputLayout) rootView.findViewById(R.id.input_lay_name);
        inputPhone = (TextInputLayout) rootView.findViewById(R.id.input_lay_phone);
        etHouse = (EditText) rootView.findViewById(R.id.et_house);
        etRoad = (EditText) rootView.findViewById(R.id.et_road);
        etLandmark = (EditText) rootView.findViewById(R.id.et_landmark);
        etCiti = (EditText) rootView.findViewById(R.id.et_citi);
        etState = (EditText) rootView.findViewById(R.id.et_state);
        etPin = (EditText) rootView.findViewById(R.id.et_pincode);
        etName = (EditText) rootView.findViewById(R.id.et_name);
        etPhone = (EditText) rootView.findViewById(R.id.et_phone);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        apiService = retrofit.create(ApiService.class);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in EditAddress's order; only the first failing field shows its error.
                if (validate(etRoad, inputRoad, R.string.err_msg_road) && validate(etLandmark, inputLandmark, R.string.err_msg_landmark)
                        && validate(etCiti, inputCiti, R.string.err_msg_citi) && validate(etState, inputState, R.string.err_msg_state)
                        && validate(etName, inputName, R.string.err_msg_name) && validatePhone()) {
                    // etHouse and etPin are not checked, so they are sent as typed, even when
                    // empty.
                    addAddress();
                }
            }
        });
        return rootView;
    }

    /**
     * The stored rows. getAllAddress fills the local id that Payment needs.
     */
    private void loadAddresses() {
        // Cleared and refilled rather than replaced, because the adapter keeps a reference to this
        // list.
        addrsList.clear();
        addrsList.addAll(addressHandler.getAllAddress());
    }

    /**
     * EditAddress's rule: a field fails only when its trimmed text is empty and its raw length is
     * under 4.
     */
    private boolean validate(EditText editText, TextInputLayout input, int message) {
        // Example: "  " trims to empty and has length 2, so it fails; "    " trims to empty but
        // has length 4, so it passes.
        if (editText.getText().toString().trim().isEmpty() && editText.length() < 4) {
            input.setError(getString(message));
            editText.requestFocus();
            return false;
        }
        // Clears an error left over from an earlier failed attempt.
        input.setErrorEnabled(false);
        return true;
    }

    private boolean validatePhone() {
        // The phone rule comes from EditAddress.isValidPhone and is applied to the trimmed text.
        if (!EditAddress.isValidPhone(etPhone.getText().toString().trim())) {
            inputPhone.setError(getString(R.string.err_msg_phone));
            etPhone.requestFocus();
            return false;
        }
        inputPhone.setErrorEnabled(false);
        return true;
    }

    private void addAddress() {
        // A fresh Addrs for each submit; the callback below refers to this object.
        final Addrs addrs = new Addrs();
        addrs.setHouse(etHouse.getText().toString().trim());
        addrs.setRoad(etRoad.getText().toString().trim());
        addrs.setLandmark(etLandmark.getText().toString().trim());
        addrs.setCiti(etCiti.getText().toString().trim());
        addrs.setState(etState.getText().toString().trim());
        addrs.setPin(etPin.getText().toString().trim());
        addrs.setName(etName.getText().toString().trim());
        addrs.setPhone(etPhone.getText().toString().trim());

        progressBar.setVisibility(View.VISIBLE);
        // The arguments are positional: the action name, the uid, then the eight fields in this
        // order.
        Call<String> call = apiService.addAddress("address-add", uid, addrs.getHouse(), addrs.getRoad(), addrs.getLandmark(),
                addrs.getCiti(), addrs.getState(), addrs.getPin(), addrs.getName(), addrs.getPhone());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(View.GONE);
                Log.d("add-address", String.valueOf(response.body()));
                try {
                    JSONArray jarray = new JSONObject(response.body()).getJSONObject("list1").getJSONArray("items");
                    // Each returned item overwrites the id on the same object and inserts one more
                    // row; with no items, nothing is stored.
                    for (int i = 0; i < jarray.length(); i++) {
                        // The server's id keys this address alone (AddressAdapter's key_id).
                        addrs.setId(jarray.getJSONObject(i).getJSONObject("post1").getString("id"));
                        addrs.setMySid(addrs.getId());
                        addressHandler.addAddress(addrs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The new row's local id comes from the table.
                loadAddresses();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // The form keeps its text, so the user can submit again.
                Toast.makeText(getActivity(), "Some error occurred! please try again latter.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
