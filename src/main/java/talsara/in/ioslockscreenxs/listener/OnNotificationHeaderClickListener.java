package talsara.in.ioslockscreenxs.listener;

public interface OnNotificationHeaderClickListener {
    /**
     * The argument is the view type of the header that was clicked.
     */
    public void OnHeaderDeleteClicked(int viewType);
}
