package kd.bos.form.control.events;

/** Stand-in of the platform's control listener. */
public interface CellClickListener {

    void cellClick(CellClickEvent event);

    void cellDoubleClick(CellClickEvent event);
}
