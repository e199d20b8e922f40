/*
 * One over-scroll callback for each edge: top, bottom, left and right.
 */
package talsara.in.ioslockscreenxs.listener;

public interface OnOverScrollListener {

    public void onTopOverScroll();

    public void onBottomOverScroll();

    public void onLeftOverScroll();

    public void onRightOverScroll();
}
