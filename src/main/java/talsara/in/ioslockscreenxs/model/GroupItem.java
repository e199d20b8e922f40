/*
 * Holds a list of notifications under a group type code. These codes run from 1 to 5 and are
 * separate from ListItem's 0 to 3, so TYPE_BLANK is 5 here but 3 there; the two sets must not be
 * mixed.
 */
package talsara.in.ioslockscreenxs.model;

import java.util.ArrayList;
import java.util.List;

public class GroupItem {
    public static final int TYPE_ONE        = 1;
    public static final int TYPE_MULTIL     = 2;
    public static final int TYPE_GROUP_HEADER     = 3;
    public static final int TYPE_DATE_TIME     = 4;
    public static final int TYPE_BLANK     = 5;
    public int id;
    public int groupType = TYPE_ONE;
    public List<Notifications> childs = new ArrayList<>();

    public List<Notifications> getChilds() {
        return childs;
    }

    public void setChilds(List<Notifications> childs) {
        this.childs = childs;
    }
}
