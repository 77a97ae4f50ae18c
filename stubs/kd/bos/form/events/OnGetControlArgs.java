package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.control.Control;

/** Stand-in of the platform's form event: a plugin may supply the control of a key. */
public class OnGetControlArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String key;
    private transient Control control;

    public OnGetControlArgs(Object source, String key) {
        super(source);
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }
}
