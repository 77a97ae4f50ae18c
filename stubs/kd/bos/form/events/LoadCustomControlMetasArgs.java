package kd.bos.form.events;

import java.util.EventObject;

/** Stand-in of the platform's form event. */
public class LoadCustomControlMetasArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    public LoadCustomControlMetasArgs(Object source) {
        super(source);
    }
}
