package talsara.in.ioslockscreenxs.listener;

public interface OnNotificationHeaderClickListener {
    /**
     * The argument is the adapter position of the header that was clicked.
     */
    public void OnHeaderDeleteClicked(int position);
}
