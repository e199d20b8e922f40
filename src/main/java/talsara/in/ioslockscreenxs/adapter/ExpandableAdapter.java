package talsara.in.ioslockscreenxs.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows groups and their children in one flat list. Each group is one row; its children follow it
 * only while the group is expanded. Expansion is kept by group position.
 */
public abstract class ExpandableAdapter<G extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View type of every child row; group rows use getGroupItemViewType.
    private static final int TYPE_CHILD = Integer.MIN_VALUE;

    private Set<Integer> mExpandedGroups = new HashSet<>();

    protected abstract int getGroupCount();

    protected abstract int getChildCount(int groupPosition);

    public abstract int getGroupItemViewType(int groupPosition);

    protected abstract G onCreateGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindGroupViewHolder(G holder, int groupPosition);

    protected abstract C onCreateChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindChildViewHolder(C holder, int groupPosition, int childPosition);

    public boolean isExpanded(int groupPosition) {
        return mExpandedGroups.contains(groupPosition);
    }

    public void expandGroup(int groupPosition) {
        if (mExpandedGroups.add(groupPosition)) {
            notifyItemRangeInserted(getGroupAdapterPosition(groupPosition) + 1, getChildCount(groupPosition));
        }
    }

    public void collapseGroup(int groupPosition) {
        if (mExpandedGroups.remove(groupPosition)) {
            notifyItemRangeRemoved(getGroupAdapterPosition(groupPosition) + 1, getChildCount(groupPosition));
        }
    }

    public void collapseAllGroup() {
        if (!mExpandedGroups.isEmpty()) {
            mExpandedGroups.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Call after the child has been removed from the data. Nothing shows while the group is
     * folded, so nothing is notified then.
     */
    public void notifyChildItemRemoved(int groupPosition, int childPosition) {
        if (isExpanded(groupPosition)) {
            notifyItemRemoved(getGroupAdapterPosition(groupPosition) + 1 + childPosition);
        }
    }

    public void notifyChildItemRangeChanged(int groupPosition, int childPosition, int itemCount) {
        if (isExpanded(groupPosition)) {
            notifyItemRangeChanged(getGroupAdapterPosition(groupPosition) + 1 + childPosition, itemCount);
        }
    }

    // Flat list position of a group's own row.
    private int getGroupAdapterPosition(int groupPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += 1 + getVisibleChildCount(i);
        }
        return position;
    }

    private int getVisibleChildCount(int groupPosition) {
        return isExpanded(groupPosition) ? getChildCount(groupPosition) : 0;
    }

    /**
     * Turns a flat list position into {group, child}; child is -1 for the group row itself.
     */
    private int[] getPositionInfo(int position) {
        int groupCount = getGroupCount();
        for (int group = 0; group < groupCount; group++) {
            if (position == 0) {
                return new int[]{group, -1};
            }
            position--;
            int children = getVisibleChildCount(group);
            if (position < children) {
                return new int[]{group, position};
            }
            position -= children;
        }
        throw new IndexOutOfBoundsException("No row at this position");
    }

    @Override
    public int getItemCount() {
        // Where a group after the last one would start.
        return getGroupAdapterPosition(getGroupCount());
    }

    @Override
    public int getItemViewType(int position) {
        int[] info = getPositionInfo(position);
        return info[1] == -1 ? getGroupItemViewType(info[0]) : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHILD) {
            return onCreateChildViewHolder(parent, viewType);
        }
        return onCreateGroupViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] info = getPositionInfo(position);
        if (info[1] == -1) {
            onBindGroupViewHolder((G) holder, info[0]);
        } else {
            onBindChildViewHolder((C) holder, info[0], info[1]);
        }
    }
}
