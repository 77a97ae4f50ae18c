package kd.bos.form.control.events;

/** Stand-in of the platform's control listener. */
public interface ProgresssListener {

    void onProgress(ProgressEvent event);
}
