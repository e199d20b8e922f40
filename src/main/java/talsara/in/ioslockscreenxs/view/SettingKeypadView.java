/*
 * Shows a three-column grid filled by SettingKeypadAdapter, with the item height and spacing
 * derived from screen height. Both constructors run init, so setKeypadViewListener can forward its
 * listener to the adapter either way.
 */
package talsara.in.ioslockscreenxs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.adapter.SettingKeypadAdapter;
import talsara.in.ioslockscreenxs.listener.KeypadViewListenerSettings;

public class SettingKeypadView extends RecyclerView {
    SettingKeypadAdapter mAdapter;
    GridLayoutManager mLayout;

    public SettingKeypadView(Context context) {
        super(context);
        init(context);
    }

    public SettingKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics displayMetrics =  context.getResources().getDisplayMetrics();
        // One unit is a hundred-and-eighth of the screen height: at 2160 px it is 20 px, giving
        // the adapter an item size of 160 px and a spacing of 20 px.
        int size = displayMetrics.heightPixels / 108;

        // Only left and bottom padding are set, both one unit.
        setPadding(size, 0, 0, size);
        setBackgroundColor(getResources().getColor(R.color.setting_keypad_background));
        setVerticalFadingEdgeEnabled(false);

        mAdapter = new SettingKeypadAdapter(context, size * 8, size);
        mLayout = new GridLayoutManager(context, 3);

        setAdapter(mAdapter);
        setLayoutManager(mLayout);
    }

    public void setKeypadViewListener(KeypadViewListenerSettings listener) {
        this.mAdapter.setKeypadViewListener(listener);
    }
}
