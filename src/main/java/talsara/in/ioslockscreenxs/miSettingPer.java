/*
 * A full-screen screen that sends the user to this app's system details page. Its Next button
 * records that it was pressed, then moves on to SettingsActivity.
 */
package talsara.in.ioslockscreenxs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class miSettingPer extends AppCompatActivity {
    TextView tvEnableSet, tvNextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miset_permission);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Click: Text View
        tvEnableSet = findViewById(R.id.tvEnableSet);
        tvNextBtn = findViewById(R.id.tvNext);
        // Shared Pref
        SharedPreferences SharedPref = getApplicationContext().getSharedPreferences("ioslockscreen", Context.MODE_PRIVATE);
        // The Next flag is kept in the private preferences file ioslockscreen under the key
        // wasNextClickeds.
        final SharedPreferences.Editor SetPrefEditor = SharedPref.edit();
        // Shared Boolean
        Boolean wasNextClickeds = SharedPref.getBoolean("wasNextClickeds", false);

        tvEnableSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system details page for this app, addressed by a package URI built
                // from getPackageName.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            }
        });

        // Text View Next Button
        tvNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // move to next activity
                Intent i = new Intent(miSettingPer.this, SettingsActivity.class);
                // commit writes synchronously, so the flag is stored before SettingsActivity
                // starts.
                SetPrefEditor.putBoolean("wasNextClickeds", true).commit();
                startActivity(i);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
