package kd.bos.form.control.events;

import java.util.EventObject;

/** Stand-in of the platform's form event. */
public class CellClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int row;

    public CellClickEvent(Object source, int row) {
        super(source);
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
