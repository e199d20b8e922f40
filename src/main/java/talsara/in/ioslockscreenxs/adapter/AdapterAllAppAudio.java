/*
 * Lists installed apps as rows with a check box and lets the user pick at most one as the default
 * media app. The chosen package is read from preferences once, at construction. A bind checks the
 * row whose package matches it. A tap calls the listener, toggles the choice, stores or clears it
 * through saveData, and redraws all rows.
 */
package talsara.in.ioslockscreenxs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.model.AppModel;
import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;

import java.util.ArrayList;

public class AdapterAllAppAudio extends RecyclerView.Adapter<AdapterAllAppAudio.ViewHolder> {
    /**
     * Position of the chosen row, or -1 when none is chosen. It is set when the matching row is
     * bound or when a row is tapped.
     */
    private int savePosition = -1;

    public interface OnItemClickListener {
        void onClick(int position, AppModel model);
    }

    private OnItemClickListener itemClickListener;

    private ArrayList<AppModel> arrApp;
    private Context context;
    private DPreference pref;
    private String savedPackage;
    public AdapterAllAppAudio(ArrayList<AppModel> arrApp, Context context, OnItemClickListener mOnItemClickListener) {
        this.arrApp = arrApp;
        this.context = context;
        pref = Utils.getPref(context);
        itemClickListener = mOnItemClickListener;
        // Defaults to an empty string when nothing is saved, which is also what saveData writes
        // when the choice is cleared.
        savedPackage = Database.getData(pref, Const.PACKET_ACTIVE_MEDIA_DEFAULT, "");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_app_player, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final AppModel appModel = arrApp.get(position);
        holder.tvApp.setText(appModel.getTitle());
        holder.tvAppPacket.setText(appModel.getPack());
        holder.imApp.setImageDrawable(appModel.getIcon());
        // The check state is set on both branches because a recycled holder keeps the state of the
        // row it showed before.
        if (appModel.getPack().equals(savedPackage)) {
            savePosition = position;
            holder.switchButton.setChecked(true);
        } else {
            holder.switchButton.setChecked(false);
        }

        holder.container.setOnClickListener(view -> {
            if (itemClickListener != null) {
                // If the listener throws, the catch skips the toggle, the save and the redraw, so
                // the stored choice stays as it was.
                try {
                    itemClickListener.onClick(position, appModel);
                    // Tapping the chosen row clears the choice, and tapping any other row moves it
                    // there. Example: with savePosition 2, a tap on row 2 sets it to -1 and clears
                    // the keys, while a tap on row 5 sets it to 5 and saves that app.
                    if (savePosition == position) {
                        savePosition = -1;
                        savedPackage = "";
                        saveData(appModel, false);
                    } else {
                        savePosition = position;
                        savedPackage = appModel.getPack();
                        saveData(appModel, true);
                    }
                    // A full refresh is needed so the previously checked row is rebound and
                    // unchecked, not only the tapped one.
                    notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Each call writes the title, component name and package together, so the three keys describe
     * the same app. Clearing sets all three to empty strings.
     */
    private void saveData(AppModel model, boolean isActive) {
        if (isActive) {
            Database.setData(pref, Const.MEDIA_APP_NAME_DEFAULT, model.getTitle());
            Database.setData(pref, Const.COMPONENT_ACTIVE_MEDIA_DEFAULT, model.getName());
            Database.setData(pref, Const.PACKET_ACTIVE_MEDIA_DEFAULT, model.getPack());
        } else {
            Database.setData(pref, Const.MEDIA_APP_NAME_DEFAULT, "");
            Database.setData(pref, Const.COMPONENT_ACTIVE_MEDIA_DEFAULT, "");
            Database.setData(pref, Const.PACKET_ACTIVE_MEDIA_DEFAULT, "");
        }
    }

    @Override
    public int getItemCount() {
        return arrApp.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvApp;
        ImageView imApp;
        TextView tvAppPacket;
        AppCompatCheckBox switchButton;
        RelativeLayout container;

        ViewHolder(View itemView) {
            super(itemView);

            imApp = itemView.findViewById(R.id.im_item_app);
            tvApp = itemView.findViewById(R.id.tv_item_app);
            tvAppPacket = itemView.findViewById(R.id.tv_item_app_packet);
            container = itemView.findViewById(R.id.container);
            switchButton = itemView.findViewById(R.id.switchButton);
        }
    }
}
