package kd.bos.form.control.events;

/** Stand-in of the platform's control listener. */
public interface EntryGridBindDataListener {

    void entryGridBindData(EntryGridBindDataEvent event);
}
