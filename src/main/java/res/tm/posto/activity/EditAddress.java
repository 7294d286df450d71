/*
 * Lets the user edit one saved shipping address. The row for the uid in the "key_id" extra is read
 * from AddressHandler's places table into the form, and fields are revalidated as they are typed
 * and again on submit. On submit the new values are posted to the server, and only after the reply
 * parses are they written into the local row before the screen returns to the cart. onCreate reads
 * the list, then after a one-second delay getAddress fills the fields. submitForm runs the
 * validators in order and stops at the first failure, so addToSQL is reached only when all of them
 * pass.
 */
package res.tm.posto.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.helper.AddressHandler;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.model.Addrs;

public class EditAddress extends AppCompatActivity {
    EditText etName, etPhone, etHouse, etRoad, etLandmark, etCiti, etState, etPin;

    TextInputLayout inputName, inputPhone, inputHouse, inputRoad, inputLandmark, inputCiti, inputState, inputPin;

    String Name, Phone, House, Road, Landmark, Citi , State, Pin;

    String ID, SID;

    ProgressBar progressBar;

    LoginHandler loginHandler;
    AddressHandler addressHandler;

    List<Addrs> addrsList;

    String getSid, getId;

    Button btnSubmit;

    CartActivity cartActivity;

    /**
     * Created on the first submit and stopped in onDestroy, so every request from this screen
     * shares one set of dispatcher threads.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_address);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_address);
        loginHandler = new LoginHandler(this);
        addressHandler = new AddressHandler(this);


        Intent intent = getIntent();
        // getId keys the local row and is sent as "uid", while getSid is sent to the server as
        // "id".
        getId = intent.getStringExtra("key_id");
        getSid = intent.getStringExtra("key_sid");

        Log.d("IDDD" , getId );

        inputHouse = (TextInputLayout) findViewById(R.id.input_lay_house);
        inputRoad = (TextInputLayout) findViewById(R.id.input_lay_road);
        inputLandmark = (TextInputLayout) findViewById(R.id.input_lay_landmark);
        inputCiti = (TextInputLayout) findViewById(R.id.input_lay_citi);
        inputState = (TextInputLayout) findViewById(R.id.input_lay_state);
        inputPin = (TextInputLayout) findViewById(R.id.input_lay_pin);
        inputName = (TextInputLayout) findViewById(R.id.input_lay_name);
        inputPhone = (TextInputLayout) findViewById(R.id.input_lay_phone);

        etHouse = (EditText) findViewById(R.id.et_house);
        etRoad = (EditText) findViewById(R.id.et_road);
        etLandmark = (EditText) findViewById(R.id.et_landmark);
        etCiti = (EditText) findViewById(R.id.et_citi);
        etState = (EditText) findViewById(R.id.et_state);
        etPin = (EditText) findViewById(R.id.et_pincode);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);

        // House and pin get no watcher, and submitForm has no validator for them either, so they
        // are never checked.
        etRoad.addTextChangedListener(new MyTextWatcher(etRoad));
        etLandmark.addTextChangedListener(new MyTextWatcher(etLandmark));
        etCiti.addTextChangedListener(new MyTextWatcher(etCiti));
        etState.addTextChangedListener(new MyTextWatcher(etState));
        etName.addTextChangedListener(new MyTextWatcher(etName));
        etPhone.addTextChangedListener(new MyTextWatcher(etPhone));

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        addressHandler = new AddressHandler(this);
        addrsList = addressHandler.getAddress(getId);

        // Requires at least one stored address for getId; with none, get(0) throws before the form
        // is wired up.
        String road = addrsList.get(0).getRoad();

        Log.d("add-pos", road );

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        // The spinner shows until getAddress runs. The Handler is created on the main thread, so
        // getAddress later runs on the main thread too.
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAddress();
            }
        }, 1000);
    }

    /**
     * Reads the places rows whose uid equals getId, taking columns by position 1 through 10 and
     * skipping column 0. When several rows match, each pass overwrites the fields, so the last row
     * wins.
     */
    private void getAddress(){
        String selectQuery = "SELECT  * FROM places WHERE uid = ?";
        SQLiteDatabase db = addressHandler.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{getId});
        if (cursor.moveToFirst()){
            do{
                ID = cursor.getString(1);
                SID = cursor.getString(2);
                House = cursor.getString(3);
                Road = cursor.getString(4);
                Landmark = cursor.getString(5);
                Citi = cursor.getString(6);
                State = cursor.getString(7);
                Pin = cursor.getString(8);
                Name = cursor.getString(9);
                Phone = cursor.getString(10);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        progressBar.setVisibility(View.GONE);

        // setText on a watched field fires its MyTextWatcher, so a loaded value that fails its
        // check shows an error at once.
        etHouse.setText(House);
        etRoad.setText(Road);
        etLandmark.setText(Landmark);
        etCiti.setText(Citi);
        etState.setText(State);
        etPin.setText(Pin);
        etName.setText(Name);
        etPhone.setText(Phone);
    }

    private void submitForm() {
        // The || chain short-circuits: the first failing validator sets its error and takes focus,
        // and the later fields are not checked on this submit.
        if (!validateRoad() || !validateLandmark() || !validateCiti() || !validateState() || !validateName() || !validatePhone()){
            return;
        }
        addToSQL();
    }

    private boolean validateRoad() {
        boolean b = false;
        // The check fails only when the trimmed text is empty and the raw length is under 4. For
        // example, "MG Rd" passes, while "" or "  " sets the error. The other text validators
        // below apply the same rule to their own field.
        if (etRoad.getText().toString().trim().isEmpty() && etRoad.length() < 4){
            inputRoad.setError(getString(R.string.err_msg_road));
            requestFocus(etRoad);
            b = false;
        }else {
            inputRoad.setErrorEnabled(false);
            b = true;
        }
        return b;
    }

    private boolean validateLandmark() {
        boolean b = false;
        if (etLandmark.getText().toString().trim().isEmpty() && etLandmark.length() < 4){
            inputLandmark.setError(getString(R.string.err_msg_landmark));
            requestFocus(etLandmark);
            b = false;
        }else {
            inputLandmark.setErrorEnabled(false);
            b = true;
        }
        return b;
    }

    private boolean validateCiti() {
        boolean b = false;
        if (etCiti.getText().toString().trim().isEmpty() && etCiti.length() < 4){
            inputCiti.setError(getString(R.string.err_msg_citi));
            requestFocus(etCiti);
            b = false;
        }else {
            inputCiti.setErrorEnabled(false);
            b = true;
        }
        return b;
    }

    private boolean validateState() {
        boolean b = false;
        if (etState.getText().toString().trim().isEmpty() && etState.length() < 4){
            inputState.setError(getString(R.string.err_msg_state));
            requestFocus(etState);
            b = false;
        }else {
            inputState.setErrorEnabled(false);
            b = true;
        }
        return b;
    }

    private boolean validateName() {
        boolean b = false;
        if (etName.getText().toString().trim().isEmpty() && etName.length() < 4){
            inputName.setError(getString(R.string.err_msg_name));
            requestFocus(etName);
            b = false;
        }else {
            inputName.setErrorEnabled(false);
            b = true;
        }
        return b;
    }

    private boolean validatePhone() {
        boolean b = false;
        String phone = etPhone.getText().toString().trim();
        // Both the emptiness test and isValidPhone must pass for the error to clear. Any failure
        // sets the phone error and moves focus there.
        if (!phone.isEmpty() && isValidPhone(phone)){
            inputPhone.setErrorEnabled(false);
            b = true;
        }else {
            inputPhone.setError(getString(R.string.err_msg_phone));
            requestFocus(etPhone);
            b = false;
        }
        return b;
    }

    public static boolean isValidPhone(String phone) {
        // Needs a match of Android's PHONE pattern and exactly 10 characters. "9876543210" passes,
        // while "987654321" matches the pattern but fails on length.
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches() && (phone.length() == 10 );
    }

    private void requestFocus(View view) {
        // The keyboard is forced open only when the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Each instance is bound to one EditText and, after every edit, reruns only that field's
     * validator, chosen by the view id. Ids with no case, such as house and pin, do nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;
        private MyTextWatcher (View view){
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()){
                case R.id.et_road:
                    validateRoad();
                    break;
                case R.id.et_landmark:
                    validateLandmark();
                    break;
                case R.id.et_state:
                    validateState();
                    break;
                case R.id.et_citi:
                    validateCiti();
                    break;
                case R.id.et_name:
                    validateName();
                    break;
                case R.id.et_phone:
                    validatePhone();
                    break;
            }
        }
    }

    /**
     * Reads the trimmed field values into final locals, because the response listener and
     * getParams run later and must see the values as they were at submit.
     */
    private void addToSQL(){
        final String house = etHouse.getText().toString().trim();
        final String road = etRoad.getText().toString().trim();
        final String landmark = etLandmark.getText().toString().trim();
        final String citi = etCiti.getText().toString().trim();
        final String state = etState.getText().toString().trim();
        final String pincode = etPin.getText().toString().trim();
        final String name = etName.getText().toString().trim();
        final String phone = etPhone.getText().toString().trim();

        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://shop.example/api/views/user_read.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden before parsing, so it also disappears when the
                        // reply fails to parse or holds no items.
                        progressBar.setVisibility(View.GONE);
                        Log.d("edit-add4" , response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject jsons;
                            jsons = obj.getJSONObject("list1");
                            // The local update only happens inside this loop. An empty "items"
                            // array therefore changes nothing and leaves the screen open, and a
                            // reply lacking "list1" or "items" is caught below with the same
                            // effect.
                            JSONArray jarray = jsons.getJSONArray("items");
                            for (int i=0; i<jarray.length(); i++){
                                JSONObject job1;
                                job1 = jarray.getJSONObject(i);
                                JSONObject job = job1.getJSONObject("post1");
                                // The value is discarded, but a "post1" without "id" throws
                                // JSONException here, which skips the local update and the
                                // navigation.
                                job.getString("id");

                                // The local row is overwritten only after the server reply has
                                // parsed this far, so a failed request leaves the stored address
                                // untouched.
                                addressHandler.updateData(getId, house, road, landmark, citi, state, pincode, name, phone);
                                finish();
                                // This screen finishes first, then the cart is brought forward.
                                // CLEAR_TOP finishes any activities above an existing CartActivity
                                // in the task.
                                startActivity(new Intent(EditAddress.this, CartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                progressBar.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "user-shipping-update");
                params.put("id", getSid);
                params.put("uid", getId);
                params.put("houseno", house);
                params.put("larea", road);
                params.put("landmark", landmark);
                params.put("city", citi);
                params.put("state", state);
                params.put("pincode", pincode);
                params.put("name", name);
                params.put("phone", phone);


                return params;
            }
        };
        // Every submit goes through the screen's one queue, made at the first submit.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue ends its dispatcher threads with the screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
