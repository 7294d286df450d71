/*
 * Full-screen host that, on creation, replaces the contents of frame_layout_full_reg with
 * RegisterM. The random number it draws is only written to the log.
 */
package res.tm.posto.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.Random;

import res.tm.posto.R;
import res.tm.posto.fragment.RegisterM;

/**
 * Hosts the RegisterM fragment full screen.
 */
public class LogReg extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_reg);

        Random random = new Random();
        // nextInt(15) yields 0 to 14, so i falls in 65 to 79 inclusive.
        int i = random.nextInt(15) + 65;
        Log.d("random" , String.valueOf(i));

        register();
    }

    private void register(){
        Fragment fragment = new RegisterM();
        FragmentManager ffm = getSupportFragmentManager();
        // The transaction goes on the back stack as "Register", so the first back press pops the
        // fragment and leaves the empty frame, and a second press closes the activity.
        ffm.beginTransaction().replace(R.id.frame_layout_full_reg, fragment,"R").addToBackStack("Register").commit();
    }
}
