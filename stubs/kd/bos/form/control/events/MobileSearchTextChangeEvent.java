package kd.bos.form.control.events;

import java.util.EventObject;

/** Stand-in of the platform's form event. */
public class MobileSearchTextChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String text;

    public MobileSearchTextChangeEvent(Object source, String text) {
        super(source);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
