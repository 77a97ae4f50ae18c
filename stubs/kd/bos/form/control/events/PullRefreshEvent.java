package kd.bos.form.control.events;

import java.util.EventObject;

/** Stand-in of the platform's form event. */
public class PullRefreshEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public PullRefreshEvent(Object source) {
        super(source);
    }
}
