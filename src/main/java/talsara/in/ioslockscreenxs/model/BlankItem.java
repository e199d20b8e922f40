/*
 * List entry with no data of its own, identified only by the blank type code.
 */
package talsara.in.ioslockscreenxs.model;

public class BlankItem extends ListItem {

    @Override
    public int getType() {
        return TYPE_BLANK;
    }
}
