package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.FormView;
import kd.bos.form.control.events.ClickListener;

/** Stand-in of the platform's control: a key on a view, with click listeners. */
public class Control {

    protected String key;
    protected FormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setView(FormView view) {
        this.view = view;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** The client clicked the control. */
    public void fireClick() {
        for (ClickListener listener : clickListeners) {
            listener.click(new EventObject(this));
        }
    }
}
