/*
 * Queries reporting whether content can scroll in each of four directions, plus an int scroll
 * direction.
 */
package talsara.in.ioslockscreenxs.listener;

public interface OverScrollCheckListener {

    public boolean canScrollUp();

    public boolean canScrollDown();

    public boolean canScrollLeft();

    public boolean canScrollRight();

    public int getContentViewScrollDirection();
}
