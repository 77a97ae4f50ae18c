package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.Map;

/** Stand-in of the platform's form event: the client asks for a page of an entry grid. */
public class EntryGridBindDataEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Map<String, Object> data;

    public EntryGridBindDataEvent(Object source, Map<String, Object> data) {
        super(source);
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
