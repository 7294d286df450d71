/*
 * Logs a user in by mobile number, using two requests and a check on the device. login checks the
 * number's format and asks the server for the user. With exactly one match, sendOtp texts the code
 * drawn in onCreateView and opens a dialog for it. A matching entry stores the user id and number,
 * sets the session flag and restarts the host activity from its own intent. The register link
 * swaps this fragment for RegisterM in the same container, on the back stack.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import res.tm.posto.R;
import res.tm.posto.helper.ApiService;
import res.tm.posto.helper.LoginHandler;
import res.tm.posto.helper.SessionManeger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Login of a registered mobile number. The server finds the user, an OTP goes out by SMS, and the code
 * is checked here on the device, as RegisterM does it. The host activity restarts logged in.
 */
public class LoginM extends Fragment {

    private ApiService apiService;
    Button btnLogin;
    EditText etPhone;
    TextView tvRegisterLink;
    ProgressBar progressBar;
    LoginHandler loginHandler;
    SessionManeger session;
    String Phone;
    /**
     * A new code is drawn each time onCreateView runs, so a code sent before the view was rebuilt
     * no longer matches.
     */
    int random;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        loginHandler = new LoginHandler(getActivity());
        session = new SessionManeger(getActivity());

        // one-time code sent by SMS and checked locally
        random = new SecureRandom().nextInt(10000);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_login);
        etPhone = (EditText) rootView.findViewById(R.id.et_phone);
        btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        tvRegisterLink = (TextView) rootView.findViewById(R.id.register_link);

        tvRegisterLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://shop.example/api/views/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return rootView;
    }

    private void openRegister() {
        // Because the replace is added to the back stack, Back from RegisterM returns to this
        // login screen.
        FragmentManager ffm = getActivity().getSupportFragmentManager();
        // getId() is the container this fragment stands in.
        ffm.beginTransaction().replace(getId(), new RegisterM(), "R").addToBackStack("Register").commit();
    }

    private void login() {
        Phone = etPhone.getText().toString();
        // Accepts exactly ten digits that start with 6, 7, 8 or 9: "9876543210" passes, while
        // "5876543210" and "987654321" fail. The text is not trimmed, so a trailing space fails.
        if (!Phone.matches("^[6-9]\\d{9}$")) {
            Toast.makeText(getActivity(), "Please enter a valid 10 digit mobile number.", Toast.LENGTH_LONG).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        apiService.userRead(Phone, "user-check").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject list1 = new JSONObject(response.body()).getJSONObject("list1");
                    // Only a count of exactly "1" counts as registered; "0" or any other count
                    // shows the register prompt.
                    if (list1.getString("totalResults").equals("1")) {
                        JSONObject user = list1.getJSONArray("items").getJSONObject(0).getJSONObject("post1");
                        // The code goes to the number the server returns, not to the typed text.
                        sendOtp(user.getString("id"), user.getString("mob"));
                    } else {
                        Toast.makeText(getActivity(), "You are not registered! Register first.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Some error occurred! please try again latter.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendOtp(final String id, final String mob) {
        // The dialog opens once this request returns, whatever its body says; only a transport
        // failure skips it.
        apiService.getOTP(mob, "Dear User, -" + String.valueOf(random) + " is your OTP for Login. Thank you - SHOP", "user-login").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("loginOtp", String.valueOf(response.body()));
                AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                ab.setMessage("An OTP has been sent to " + mob + " this number please verify via OTP");
                // A bare EditText, so the entry is compared as plain text with exact string
                // equality.
                final EditText input = new EditText(getActivity());
                ab.setView(input);
                ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // After a mismatch the dialog has already closed, and tapping login again
                        // sends another message with the same code.
                        if (String.valueOf(random).equals(input.getText().toString())) {
                            loginHandler.addUser(id, mob);
                            session.setLogin(true);
                            // Restarting from the activity's own intent rebuilds it with the
                            // session flag now set; FLAG_ACTIVITY_FORWARD_RESULT passes any
                            // pending result on to the new instance.
                            getActivity().startActivity(getActivity().getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "OTP Don't match", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                ab.show();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getActivity(), "Some error occurred! please try again latter.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
