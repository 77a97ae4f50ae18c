package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;

/** Stand-in of the platform's mobile search box. */
public class MobileSearch extends Control {

    private final List<MobileSearchTextChangeListener> textChangeListeners = new ArrayList<>();

    public void addMobileSearchTextChangeListener(MobileSearchTextChangeListener listener) {
        textChangeListeners.add(listener);
    }

    public void setText(String text) {
        view.invokeControlMethod(key, "setText", text);
    }

    /** The client searched for the text. */
    public void fireTextChange(String text) {
        for (MobileSearchTextChangeListener listener : textChangeListeners) {
            listener.click(new MobileSearchTextChangeEvent(this, text));
        }
    }
}
