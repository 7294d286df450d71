/*
 * Registers a new account by phone number. register() checks the number's format, asks the server
 * whether the number already exists, and if it does not, asks the server to text a code built from
 * the random field. A dialog collects that code; on a match the user record is read back, stored
 * through LoginHandler, the session is marked logged in and the host activity is restarted. Resend
 * leads to a second and then a third dialog, each sending the same code, because random is set
 * only in onCreateView. Phone and random are the shared state every nested callback reads.
 */
package res.tm.posto.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.activity.CartActivity;
import res.tm.posto.helper.ApiService;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RegisterM extends Fragment {

    Gson gson = new GsonBuilder().create();
    /**
     * Built in onCreateView. register() and every nested callback call through it, so register()
     * cannot run before the view has been created.
     */
    private ApiService apiService;
    Button btnRegister;
    EditText etName, etPassword, etConfirmPass, etPhone;
    TextView tvLoginLink;
    ImageView imgLogo;
    /**
     * Receives the id and mobile number from the server's user record once the code matches, in
     * each of the three dialog paths.
     */
    LoginHandler loginHandler;
    /**
     * Phone is set by register() and read later by callbacks, both in requests and in dialog text.
     * A second tap on Register overwrites it while earlier requests may still be in flight.
     */
    String Name, Password, ConfirmPass, Phone;
    /**
     * Hidden when the first code request answers. Shown by the first Resend and by Ok in the third
     * dialog.
     */
    ProgressBar progressBar;
    CartActivity cartActivity;
    /**
     * Ranges from 0 to 9999 and is compared as text without padding. For example, 42 must be typed
     * as "42"; "0042" fails the equals check.
     */
    int random;
    private SessionManeger session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, handlers, the code and the Retrofit service are all created here, so every later
        // click works with values set in this method.
        View rootView = inflater.inflate(R.layout.fragment_register2, container, false);

        // Both helpers take the host activity as their context, so they are created only once the
        // fragment is attached.
        loginHandler = new LoginHandler(getActivity());
        session = new SessionManeger(getActivity());

        // one-time code sent by SMS and checked locally
        random = new SecureRandom().nextInt(10000);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_reg);
        etPhone = (EditText) rootView.findViewById(R.id.et_phone);
        tvLoginLink = (TextView) rootView.findViewById(R.id.login_link);
        imgLogo = (ImageView) rootView.findViewById(R.id.img_logo);
        // Draws the logo above any sibling views that overlap it in the layout.
        imgLogo.bringToFront();

        btnRegister = (Button) rootView.findViewById(R.id.btnRegister);

        tvLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps this screen for LoginM and adds the swap to the back stack, so Back
                // returns to registration.
                Fragment fragment = new LoginM();
                FragmentManager ffm = getActivity().getSupportFragmentManager();
                // getId() is the container this fragment stands in, whichever screen hosts it.
                ffm.beginTransaction().replace(getId(), fragment, "R").addToBackStack("Register").commit();
            }
        });

        // The scalars converter hands each response body over as a raw String, which the callbacks
        // parse by hand with org.json. ApiService paths resolve against this base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);

            // Registration starts only from this button; everything after it runs in the chained
            // asynchronous callbacks inside register().
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    register();
                }
            });

        return rootView;
    }


    /**
     * Runs three chained async steps: a user check, then the code SMS, then a read of the user
     * record after the code is entered. Each step is started only from the previous step's
     * callback or from a dialog button.
     */
    private void register() {
        Phone = etPhone.getText().toString();
        // Ten digits, the first from 6 to 9. "9876543210" passes; "5876543210" and "98765" fail
        // and fall through to the toast at the end.
        String MobilePattern = "^[6-9]\\d{9}$";

        if(!etPhone.getText().toString().isEmpty() && etPhone.getText().toString().matches(MobilePattern)) {

            // The "user-check" action asks whether this phone is already registered; the answer is
            // parsed below.
            Call<String> call = apiService.userRead(Phone, "user-check");
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // getActivity() is null if the fragment was detached while the request was in
                    // flight. Returning early keeps Toast and dialogs from receiving a null
                    // context.
                    if (getActivity() == null) {
                        return;
                    }
                    // Retrofit leaves body() null for non-2xx replies. Passing such a reply to
                    // onFailure shows the generic toast, and the status code goes into the
                    // exception text, such as "HTTP 500".
                    if (response.body() == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    try {
                        // Expects an object holding "list1" with a "totalResults" field. A missing
                        // key throws JSONException, which is caught below and reported as a
                        // failure.
                        JSONObject jobject = new JSONObject(response.body());
                        JSONObject list1 =  jobject.getJSONObject("list1");
                        // Only the exact text "1" counts as an existing user. Any other count,
                        // such as "0", goes on to send the code.
                        if(list1.getString("totalResults").equals("1")) {
                            Toast.makeText(getActivity(), "User already exist! Login..", Toast.LENGTH_LONG).show();
                        } else {

                            // The SMS text carries the code after a dash. With random = 4821 it
                            // reads "Dear User, -4821 is your OTP for Login. Thank you - SHOP".
                            Call<String> callOtp = apiService.register(Phone, "Dear User, -"+String.valueOf(random)+" is your OTP for Login. Thank you - SHOP", "user-registration");
                            callOtp.enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // This onFailure belongs to the code request and only logs, so
                                    // a non-2xx reply here shows nothing to the user.
                                    if (response.body() == null) {
                                        onFailure(call, new IOException("HTTP " + response.code()));
                                        return;
                                    }
                                    Log.d("usrChk9", String.valueOf(response.body()));
                                    // The body of this reply is only logged, not parsed. Any
                                    // non-null reply counts as the code having been sent.
                                    progressBar.setVisibility(View.GONE);

                                    // First code dialog. Ok checks input1 against random. Resend
                                    // sends the same code again and opens the second dialog.
                                    AlertDialog.Builder ab =new AlertDialog.Builder(getActivity());
                                    ab.setMessage("An OTP has been sent to "+Phone+" this number please verify via OTP");

                                    final EditText input1 = new EditText(getActivity());
                                    ab.setView(input1);
                                    // Resend shows the progress bar and sends a fresh request with
                                    // the same phone and message. The dialog button itself closes
                                    // the first dialog.
                                    ab.setNegativeButton("Resend", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            Call<String> callOtp1 = apiService.register(Phone, "Dear User, -"+String.valueOf(random)+" is your OTP for Login. Thank you - SHOP", "user-registration");
                                            callOtp1.enqueue(new Callback<String>() {
                                                @Override
                                                public void onResponse(Call<String> call, Response<String> responseOTP) {
                                                    if (getActivity() == null) {
                                                        return;
                                                    }
                                                    if (responseOTP.body() == null) {
                                                        onFailure(call, new IOException("HTTP " + responseOTP.code()));
                                                        return;
                                                    }
                                                    // Unlike the first send, this reply is parsed. One
                                                    // dialog is shown for each element of list1.items,
                                                    // so an empty items array shows no dialog at all.
                                                    try {
                                                        JSONObject jobject = new JSONObject(responseOTP.body());
                                                        JSONObject list1 = jobject.getJSONObject("list1");
                                                        JSONArray jarray = list1.getJSONArray("items");
                                                        for (int i = 0; i < jarray.length(); i++) {
                                                            JSONObject job1 = jarray.getJSONObject(i);
                                                            JSONObject job2 = job1.getJSONObject("post1");

                                                            // Second code dialog. Ok checks input against
                                                            // random. Resend dismisses this dialog and re-sends
                                                            // through callOtp.clone().
                                                            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                                                            ab.setMessage("An OTP has been sent to " + Phone + " this number please verify via OTP");

                                                            final EditText input = new EditText(getActivity());
                                                            ab.setView(input);
                                                            ab.setNegativeButton("Resend", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    dialogInterface.dismiss();


                                                                    // A Retrofit Call can be executed only once, so
                                                                    // clone() makes a new call with the same phone and
                                                                    // message. The user therefore receives the same code
                                                                    // again.
                                                                    callOtp.clone().enqueue(new Callback<String>() {
                                                                        @Override
                                                                        public void onResponse(Call<String> call, Response<String> responseOTP) {
                                                                            if (getActivity() == null) {
                                                                                return;
                                                                            }
                                                                            if (responseOTP.body() == null) {
                                                                                onFailure(call, new IOException("HTTP " + responseOTP.code()));
                                                                                return;
                                                                            }
                                                                            try {
                                                                                // Parsed the same way as the previous reply. Each
                                                                                // element of list1.items opens one third-level
                                                                                // dialog.
                                                                                JSONObject jobject = new JSONObject(responseOTP.body());
                                                                                JSONObject list1 = jobject.getJSONObject("list1");
                                                                                JSONArray jarray = list1.getJSONArray("items");
                                                                                for (int i = 0; i < jarray.length(); i++) {

                                                                                    JSONObject job1 = jarray.getJSONObject(i);
                                                                                    JSONObject job2 = job1.getJSONObject("post1");

                                                                                    // Third and last code dialog. It offers only Cancel
                                                                                    // and Ok, with no further Resend.
                                                                                    AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                                                                                    ab.setMessage("An OTP has been sent to " + Phone + " this number please verify via OTP");

                                                                                    final EditText input2 = new EditText(getActivity());
                                                                                    ab.setView(input2);
                                                                                    ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                                                            //cancel code
                                                                                            dialogInterface.dismiss();
                                                                                        }
                                                                                    });
                                                                                    // The third dialog's Ok is the only one that shows
                                                                                    // the progress bar while the user record is being
                                                                                    // read.
                                                                                    ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                                                            String key = input2.getText().toString();
                                                                                            // On a mismatch at this level the dialog only
                                                                                            // closes, with no toast. The user is left with no
                                                                                            // open dialog.
                                                                                            if (String.valueOf(random).equals(key)) {
                                                                                                progressBar.setVisibility(View.VISIBLE);

                                                                                                // The same userRead call as the check, but with the
                                                                                                // "user-registration" action. It returns the record
                                                                                                // as list1.items[].post1 with "id" and "mob" fields.
                                                                                                Call<String> callUser = apiService.userRead(Phone, "user-registration");
                                                                                                callUser.enqueue(new Callback<String>() {
                                                                                                    @Override
                                                                                                    public void onResponse(Call<String> call, Response<String> response) {

                                                                                                        // The bar is hidden before the body check, so both
                                                                                                        // the success path and the null-body path clear it.
                                                                                                        // onFailure does not hide it.
                                                                                                        progressBar.setVisibility(View.GONE);
                                                                                                        if (response.body() == null) {
                                                                                                            onFailure(call, new IOException("HTTP " + response.code()));
                                                                                                            return;
                                                                                                        }

                                                                                                        try {
                                                                                                            JSONObject jobject = new JSONObject(response.body());
                                                                                                            JSONObject list1 = jobject.getJSONObject("list1");
                                                                                                            JSONArray jarray = list1.getJSONArray("items");
                                                                                                            // Each item's id and mob are handed to loginHandler,
                                                                                                            // and the session is set to logged in, once per
                                                                                                            // element of items.
                                                                                                            for (int i = 0; i < jarray.length(); i++) {
                                                                                                                JSONObject job1 = jarray.getJSONObject(i);
                                                                                                                JSONObject job3 = job1.getJSONObject("post1");

                                                                                                                String id = job3.getString("id");
                                                                                                                String phone = job3.getString("mob");

                                                                                                                loginHandler.addUser(id, phone);
                                                                                                                session.setLogin(true);
                                                                                                                // Checked after storing the user, so the login is
                                                                                                                // saved even if the fragment was detached during the
                                                                                                                // request.
                                                                                                                if (getActivity() == null) {
                                                                                                                    return;
                                                                                                                }
                                                                                                                // Relaunches the host with its own launching intent
                                                                                                                // and then finishes the current instance.
                                                                                                                // FLAG_ACTIVITY_FORWARD_RESULT passes the pending
                                                                                                                // result target on to the new instance.
                                                                                                                getActivity().startActivity(getActivity().getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                                                                                                                getActivity().finish();

                                                                                                            }
                                                                                                        } catch (JSONException e) {
                                                                                                            // Malformed record JSON is only printed, so no user
                                                                                                            // is stored and the screen stays as it is.
                                                                                                            e.printStackTrace();
                                                                                                        }
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onFailure(Call<String> call, Throwable t) {
                                                                                                        if (getActivity() == null) {
                                                                                                            return;
                                                                                                        }
                                                                                                        Toast.makeText(getActivity(), "Some error occurred! please try again latter.", Toast.LENGTH_LONG).show();
                                                                                                    }
                                                                                                });

                                                                                            } else {
                                                                                                dialogInterface.dismiss();
                                                                                            }
                                                                                        }
                                                                                    });
                                                                                    ab.show();

                                                                                }
                                                                            } catch (JSONException e) {
                                                                                // A malformed resend reply is only printed, so no
                                                                                // third dialog appears.
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(Call<String> call, Throwable t) {
                                                                            if (getActivity() == null) {
                                                                                return;
                                                                            }
                                                                            Toast.makeText(getActivity(), "Some error occurred! please try again latter.", Toast.LENGTH_LONG).show();
                                                                        }
                                                                    });

                                                                }
                                                            });

                                                            // The second dialog's Ok. A mismatch shows a toast,
                                                            // and the dialog closes because AlertDialog buttons
                                                            // dismiss it by default.
                                                            ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    String key = input.getText().toString();
                                                                    if (String.valueOf(random).equals(key)) {

                                                                        // Same record read and login steps as the third
                                                                        // dialog's Ok, but without showing or hiding the
                                                                        // progress bar.
                                                                        Call<String> callUser = apiService.userRead(Phone, "user-registration");
                                                                        callUser.enqueue(new Callback<String>() {
                                                                            @Override
                                                                            public void onResponse(Call<String> call, Response<String> response) {
                                                                                // A null body is routed to the generic error toast
                                                                                // below.
                                                                                if (response.body() == null) {
                                                                                    onFailure(call, new IOException("HTTP " + response.code()));
                                                                                    return;
                                                                                }

                                                                                try {
                                                                                    JSONObject jobject = new JSONObject(response.body());
                                                                                    JSONObject list1 = jobject.getJSONObject("list1");
                                                                                    JSONArray jarray = list1.getJSONArray("items");
                                                                                    for (int i = 0; i < jarray.length(); i++) {
                                                                                        JSONObject job1 = jarray.getJSONObject(i);
                                                                                        JSONObject job3 = job1.getJSONObject("post1");

                                                                                        String id = job3.getString("id");
                                                                                        String phone = job3.getString("mob");

                                                                                        loginHandler.addUser(id, phone);
                                                                                        session.setLogin(true);

                                                                                        if (getActivity() == null) {
                                                                                            return;
                                                                                        }
                                                                                        getActivity().startActivity(getActivity().getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                                                                                        getActivity().finish();

                                                                                    }
                                                                                } catch (JSONException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onFailure(Call<String> call, Throwable t) {
                                                                                if (getActivity() == null) {
                                                                                    return;
                                                                                }
                                                                                Toast.makeText(getActivity(), "Some error occurred! please try again latter.", Toast.LENGTH_LONG).show();
                                                                            }
                                                                        });
                                                                    } else {
                                                                        // The user must press Resend on a fresh flow or
                                                                        // re-enter from Register, since this dialog is
                                                                        // already gone.
                                                                        Toast.makeText(getActivity(), "OTP Don't match", Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            });

                                                            // show() builds and displays its own dialog from the
                                                            // builder, so the object returned by create() here
                                                            // is not the one on screen.
                                                            ab.create();
                                                            ab.show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                @Override
                                                public void onFailure(Call<String> call, Throwable t) {
                                                    if (getActivity() == null) {
                                                        return;
                                                    }
                                                    Toast.makeText(getActivity(), "Some error occurred! please try again latter.", Toast.LENGTH_LONG).show();
                                                }
                                            });

                                        }
                                    });

                                    // The first dialog's Ok. A matching code reads the record and
                                    // logs in; a mismatch shows a toast.
                                    ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            String key = input1.getText().toString();
                                            // A plain string comparison of the typed text with the
                                            // code. For example, random = 705 and typed "705"
                                            // passes; " 705" does not.
                                            if(String.valueOf(random).equals(key)) {

                                                // Fetches the newly registered user by phone so its
                                                // server id can be stored locally.
                                                Call<String> callUser = apiService.userRead(Phone, "user-registration");
                                                callUser.enqueue(new Callback<String>() {
                                                    @Override
                                                    public void onResponse(Call<String> call, Response<String> response) {
                                                        if (response.body() == null) {
                                                            onFailure(call, new IOException("HTTP " + response.code()));
                                                            return;
                                                        }

                                                        try {
                                                            JSONObject jobject = new JSONObject(response.body());
                                                            JSONObject list1 = jobject.getJSONObject("list1");
                                                            JSONArray jarray = list1.getJSONArray("items");
                                                            for(int i=0; i<jarray.length(); i++) {
                                                                JSONObject job1 = jarray.getJSONObject(i);
                                                                JSONObject job3 = job1.getJSONObject("post1");

                                                                String id = job3.getString("id");
                                                                String phone = job3.getString("mob");

                                                                // These two calls are the only login state this
                                                                // screen writes, once for each returned item.
                                                                loginHandler.addUser(id, phone);
                                                                session.setLogin(true);

                                                                if (getActivity() == null) {
                                                                    return;
                                                                }
                                                                // Restarts the host screen through its own intent,
                                                                // the same as in the other two Ok paths.
                                                                getActivity().startActivity(getActivity().getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                                                                getActivity().finish();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<String> call, Throwable t) {
                                                        if (getActivity() == null) {
                                                            return;
                                                        }
                                                        Toast.makeText(getActivity(), "Some error occurred! please try again latter.", Toast.LENGTH_LONG).show();
                                                    }
                                                });

                                            } else {
                                                // Mismatch at the first level. The dialog has
                                                // already closed, so the user must tap Register
                                                // again to receive a new dialog.
                                                Toast.makeText(getActivity(), " Don't match", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                                    ab.show();
                                }

                                // A failure to send the code is only logged. No toast or dialog
                                // appears, and the progress bar is not changed.
                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    Log.d("usrChk", String.valueOf(t));
                                }
                            });


                        }
                    } catch (JSONException e) {
                        // A malformed user-check reply goes to onFailure as well, so it shows the
                        // same generic error toast as a network failure.
                        e.printStackTrace();
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Some error occurred! please try again latter.", Toast.LENGTH_LONG).show();
                }
            });

        } else {
            // Reached for an empty field or one not matching the pattern; no request is sent.
            Toast.makeText(getActivity(), "Please enter a valid 10 digit mobile number.", Toast.LENGTH_LONG).show();
        }
    }
}
