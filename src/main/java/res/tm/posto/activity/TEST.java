/*
 * Shows a screen with one button. Each press inflates a popup layout and shows it centered over
 * the root layout. Picasso then loads a remote image into the popup, logging success or failure,
 * and the popup's close icon dismisses it.
 */
package res.tm.posto.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import res.tm.posto.R;

public class TEST extends AppCompatActivity {
    Button btnSub;
    LinearLayout linearLayout1;
    PopupWindow popupWindow;
    ImageView closePopupBtn,imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        btnSub = findViewById(R.id.showPopupBtn);
        linearLayout1 = findViewById(R.id.linearLayout1);
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the popup's size comes from the WRAP_CONTENT
                // values given to the PopupWindow below.
                View customView = layoutInflater.inflate(R.layout.popup,null);
                closePopupBtn = customView.findViewById(R.id.ic_delet);
                imageView=customView.findViewById(R.id.pop_img);

                //instantiate popup window
                popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A final local copy lets the close listener dismiss the popup from this press,
                // even if a later press replaces the field.
                final PopupWindow popup = popupWindow;

                //display the popup window
                popupWindow.showAtLocation(linearLayout1, Gravity.CENTER, 0, 0);

                // Picasso loads the image in the background and calls back on the main thread, so
                // the popup shows before the image arrives.
                Picasso.with(TEST.this).load("https://images.unsplash.com/photo-1503023345310-bd7c1de61c7d?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&w=1000&q=80").into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e("tag", "onSuccess");
                    }

                    @Override
                    public void onError() {
                        Log.e("tag", "OnError");
                    }
                });
                //close the popup window on button click
                closePopupBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
            }

        });
    }
}
