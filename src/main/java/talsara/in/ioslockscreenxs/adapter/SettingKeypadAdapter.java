/*
 * Feeds a RecyclerView with keypad cells built in code. The digit and letter labels come from two
 * string-array resources read once in the constructor. Position 11 gets a transparent clear
 * ImageButton and every other position gets a SettingKeypadItem. A digit tap parses the cell's
 * number text and passes the int to the listener, and a clear tap calls its clear method, so
 * setKeypadViewListener must run before the user can tap a cell.
 */
package talsara.in.ioslockscreenxs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.listener.KeypadViewListenerSettings;
import talsara.in.ioslockscreenxs.view.SettingKeypadItem;

import java.util.Arrays;
import java.util.List;

public class SettingKeypadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    //data
    private List<String> mNumber;
    private List<String> mAlphabet;
    private KeypadViewListenerSettings mKeypadViewListener;
    private int mItemHeight;
    private int mItemMargin;

    public SettingKeypadAdapter(Context context, int itemHeight, int margin){
        mContext = context;
        mItemHeight = itemHeight;
        mItemMargin = margin;
        // Both arrays are indexed by the same adapter position, so the alphabet array needs at
        // least as many entries as the number array, which alone sets the item count.
        mNumber = Arrays.asList(mContext.getResources().getStringArray(R.array.setting_keypad_number));
        mAlphabet = Arrays.asList(mContext.getResources().getStringArray(R.array.setting_keypad_alphabet));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Type 2 builds the clear button and every other type builds a digit cell.
        if(viewType == 2){
            ImageButton clearView = new ImageButton(mContext);
            clearView.setBackgroundColor(Color.TRANSPARENT);
            clearView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_delete, null));
            holder = new SettingKeypadClearHolder(clearView);

        }else{
            SettingKeypadItem view = new SettingKeypadItem(mContext, mItemHeight, mItemMargin);
            holder = new SettingKeypadHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The clear holder is skipped here, so the string-array entries at its position are never
        // shown.
        if(viewHolder == null || !(viewHolder instanceof SettingKeypadHolder)){
            return;
        }

        SettingKeypadHolder holder = (SettingKeypadHolder) viewHolder;
        holder.mTextNumber.setText(mNumber.get(pos));
        holder.mTextAlphabet.setText(mAlphabet.get(pos));

        // Position 9 is made unclickable, which also keeps its text from ever reaching parseInt in
        // onClick.
        if(pos == 9){
            //disable click bogus view
            holder.mContainerView.setClickable(false);
            holder.mContainerView.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return mNumber.size();
    }

    public void setKeypadViewListener(KeypadViewListenerSettings keypadViewListener){
        mKeypadViewListener = keypadViewListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 11 is type 2, so the clear button appears only when the number array has
        // at least twelve entries.
        return (position == 11) ? 2 : 1;
    }

    class SettingKeypadHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private LinearLayout mContainerView;
        private TextView mTextNumber;
        private TextView mTextAlphabet;

        public SettingKeypadHolder(View view){
            super(view);
            // The ids are looked up inside the SettingKeypadItem view; if the container id is
            // absent, mContainerView is null and registering the click listener throws.
            mContainerView = view.findViewById(R.id.setting_keypad_item);
            mTextNumber = view.findViewById(R.id.setting_keypad_number);
            mTextAlphabet = view.findViewById(R.id.setting_keypad_alphabet);
            mContainerView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            // The number label must hold a plain integer, or parseInt throws
            // NumberFormatException.
            mKeypadViewListener.onKeypadItemClick(Integer.parseInt(mTextNumber.getText().toString()));
        }
    }

    class SettingKeypadClearHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageButton mView;

        public SettingKeypadClearHolder(View view){
            super(view);
            mView = (ImageButton) view;
            mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            mKeypadViewListener.onKeypadClearItemClick();
        }
    }

}
