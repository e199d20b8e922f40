/*
 * Shows tracks by track and artist name and passes the tapped row's position to a listener. Taps
 * that come too soon after the last accepted one are ignored. updateList refills the same list
 * object in place and redraws every row.
 */
package talsara.in.ioslockscreenxs.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.model.MusicModel;

import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<MusicModel> itemList;
    /**
     * Interface
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Time of the last accepted tap. It is shared by all rows, so the 500 ms guard applies across
     * the whole list rather than per row.
     */
    private long mLastClickTime = 0;

    public MusicListAdapter(ArrayList<MusicModel> list, Context context, OnItemClickListener onItemClickListener) {
        this.itemList = list;
        this.mContext = context;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_music_normal, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.track_name.setText(itemList.get(position).getTrackName());
        // A missing or empty track name is replaced with the unknown-service string in angle
        // brackets.
        if (TextUtils.isEmpty(itemList.get(position).getTrackName()))
            holder.track_name.setText("<" + mContext.getString(R.string.service_unknown) + ">");
        holder.artist_name.setText(itemList.get(position).getArtistName());

        holder.rootView.setOnClickListener(view -> {
            // Example: after a tap accepted at 1000 ms, one at 1300 ms returns early, while one at
            // 1600 ms passes because 600 is not below 500. Rejected taps leave the timestamp
            // unchanged.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (onItemClickListener != null)
                onItemClickListener.onClick(position);
        });
    }

    public void updateList(ArrayList<MusicModel> mlist) {
        // Clears and refills the list the adapter was built with, so the list object the caller
        // passed in changes too.
        itemList.clear();
        itemList.addAll(mlist);

        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView track_name, artist_name;
        private View rootView;
        public ViewHolder(View itemView) {
            super(itemView);
            track_name = itemView.findViewById(R.id.track);
            artist_name = itemView.findViewById(R.id.artist);
            rootView = itemView.findViewById(R.id.root_view);
        }
    }
}
