/*
 * List entry that wraps one Notifications object and reports the event type code.
 */
package talsara.in.ioslockscreenxs.model;

public class EventItem extends ListItem {

    private Notifications event;

    public EventItem(Notifications event) {
        this.event = event;
    }

    public Notifications getEvent() {
        return event;
    }

    @Override
    public int getType() {
        return TYPE_EVENT;
    }
}
