package talsara.in.ioslockscreenxs;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's AppCompat screens.
 */
public class AppcompatActivityBase extends AppCompatActivity {
}
