package kd.bos.form.control.events;

import java.util.EventObject;

/** Stand-in of the platform's control listener. */
public interface ClickListener {

    void click(EventObject evt);
}
