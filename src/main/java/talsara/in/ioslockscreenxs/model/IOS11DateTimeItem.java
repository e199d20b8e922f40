/*
 * List entry with no fields, identified only by the date-time type code.
 */
package talsara.in.ioslockscreenxs.model;

public class IOS11DateTimeItem extends ListItem {


    public IOS11DateTimeItem() {

    }

    @Override
    public int getType() {
        return TYPE_DATE_TIME;
    }
}
