package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

/** Stand-in of the platform's progress bar: starting it delivers the progress event. */
public class ProgressBar extends Control {

    private final List<ProgresssListener> progressListeners = new ArrayList<>();

    public void addProgressListener(ProgresssListener listener) {
        progressListeners.add(listener);
    }

    public void start() {
        view.invokeControlMethod(key, "start");
        for (ProgresssListener listener : progressListeners) {
            listener.onProgress(new ProgressEvent(this));
        }
    }
}
