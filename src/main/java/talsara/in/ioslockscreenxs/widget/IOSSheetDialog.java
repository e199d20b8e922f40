/*
 * Builds the whole sheet in code. Builder.show creates the dialog and fills a vertical root with
 * an item panel and a cancel panel. It then makes the window full width, transparent and pinned to
 * the bottom, and shows it. setData must be called before show, because show loops over mItems.
 * Item taps report the item's index through DialogInterface.OnClickListener and then dismiss the
 * sheet; the cancel row calls cancel instead.
 */
package talsara.in.ioslockscreenxs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Action sheet at the bottom of the screen: a panel of items and a separate cancel row. A tap on
 * an item tells the listener its position and closes the sheet; cancel only closes it.
 */
public class IOSSheetDialog extends Dialog {

    private static final int PANEL_COLOR = 0xFFF7F7F7;
    private static final int DIVIDER_COLOR = 0xFFD0D0D0;

    public IOSSheetDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set; show calls setContentView
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class SheetItem {
        /**
         * Also the colour of the cancel row.
         */
        public static final int BLUE = 0xFF007AFF;

        private String name;
        private int color;

        public SheetItem(String name, int color) {
            this.name = name;
            this.color = color;
        }
    }

    public static class Builder {
        private Context mContext;
        private List<SheetItem> mItems;
        private DialogInterface.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Keeps the caller's list reference; rows are built from it only when show runs.
         */
        public Builder setData(List<SheetItem> items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mListener = listener;
            return this;
        }

        public IOSSheetDialog show() {
            final IOSSheetDialog dialog = new IOSSheetDialog(mContext);
            float density = mContext.getResources().getDisplayMetrics().density;
            // 8 dp in pixels (16 px at density 2.0). It pads the root and separates the two
            // panels.
            int margin = (int) (8 * density);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(margin, margin, margin, margin);

            LinearLayout panel = newPanel(density);
            for (int i = 0; i < mItems.size(); i++) {
                // Dividers go only between rows, so n items get n - 1 one-pixel lines.
                if (i > 0) {
                    View divider = new View(mContext);
                    divider.setBackgroundColor(DIVIDER_COLOR);
                    panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                // Final copy of i for the click lambda, which cannot capture the changing loop
                // variable.
                final int position = i;
                TextView row = newRow(mItems.get(i).name, mItems.get(i).color, density);
                row.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClick(dialog, position);
                    }
                    // Dismiss runs after the listener returns, so the listener still sees the
                    // dialog showing.
                    dialog.dismiss();
                });
                panel.addView(row);
            }
            root.addView(panel);

            LinearLayout cancelPanel = newPanel(density);
            TextView cancel = newRow(mContext.getString(android.R.string.cancel), SheetItem.BLUE, density);
            // cancel, unlike dismiss, also fires an OnCancelListener set on the returned dialog;
            // no position is reported.
            cancel.setOnClickListener(v -> dialog.cancel());
            cancelPanel.addView(cancel);
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cancelParams.topMargin = margin;
            root.addView(cancelPanel, cancelParams);

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            // A transparent window background lets the panels' rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Set after setContentView so the window spans the full width and is only as tall as
            // its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
            return dialog;
        }

        private LinearLayout newPanel(float density) {
            LinearLayout panel = new LinearLayout(mContext);
            panel.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(PANEL_COLOR);
            // 12 dp corner radius, for example 24 px at density 2.0.
            background.setCornerRadius(12 * density);
            panel.setBackground(background);
            return panel;
        }

        private TextView newRow(String text, int color, float density) {
            TextView row = new TextView(mContext);
            row.setText(text);
            row.setTextColor(color);
            // SP units, so the text follows the user's font scale.
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setGravity(Gravity.CENTER);
            // At least 56 dp tall (112 px at density 2.0), even for short text.
            row.setMinHeight((int) (56 * density));
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }
    }
}
