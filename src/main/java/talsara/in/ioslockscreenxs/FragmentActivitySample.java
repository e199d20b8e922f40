/*
 * Activity that shows FragmentSample, which inflates the about layout and then has AboutFragment
 * fill it through the host activity.
 */
package talsara.in.ioslockscreenxs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class FragmentActivitySample extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is then placed into android.R.id.content, so it replaces this empty
        // LinearLayout in the window content.
        setContentView(new LinearLayout(this));

        // After a recreate the retained fragment is restored by the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FragmentSample())
                    .commit();
        }

    }

    public static class FragmentSample extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.about_activity, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The same fragment object is kept across configuration changes instead of being
            // rebuilt with the activity.
            this.setRetainInstance(true);
            // Runs after the fragment's view is created and the activity has finished onCreate, so
            // both exist when AboutFragment uses them.
            AboutFragment.with(getActivity()).init().loadAbout();
        }

    }
}
