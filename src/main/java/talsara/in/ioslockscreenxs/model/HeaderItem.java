/*
 * List entry that holds a date string, which toString returns as it was given.
 */
package talsara.in.ioslockscreenxs.model;

public class HeaderItem extends ListItem {

    private String date;

    public HeaderItem(String t) {
        this.date = t;
    }

    public String toString() {
        return date;
    }


    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
