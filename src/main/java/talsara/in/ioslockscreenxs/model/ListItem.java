/*
 * Base class for list entries; each subclass shown here returns one fixed code from 0 to 3 through
 * getType.
 */
package talsara.in.ioslockscreenxs.model;

public abstract class ListItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_DATE_TIME = 2;
    public static final int TYPE_BLANK = 3;

    public abstract int getType();
}
