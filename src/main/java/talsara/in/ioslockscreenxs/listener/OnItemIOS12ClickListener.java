package talsara.in.ioslockscreenxs.listener;

/**
 * Interface for handling click events.
 *
 * Implement this on your Activity and/or Fragment in order to retrieve item events.
 */
public interface OnItemIOS12ClickListener {

    /**
     * Positions are a group index plus an index within that group.
     */
    public void onSwipeableButtonViewClicked(int groupPosition, int position);
    public void onSwipeableButtonDeleteClicked(int groupPosition, int position);
    /**
     * The two clear actions are for the blank area and for a whole group.
     */
    public void onBlankClearClicked();

    public void onGroupClearClicked(int groupPosition);
}
