package kd.bos.form.cardentry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.PullRefreshEvent;
import kd.bos.form.control.events.PullRefreshListener;

/** Stand-in of the platform's card entry: a list of card rows. */
public class CardEntry extends Control {

    private final List<CellClickListener> cellClickListeners = new ArrayList<>();
    private final List<PullRefreshListener> pullRefreshListeners = new ArrayList<>();
    private final List<EntryGridBindDataListener> dataBindListeners = new ArrayList<>();

    public void addCellClickListener(CellClickListener listener) {
        cellClickListeners.add(listener);
    }

    public void addPullRefreshlisteners(PullRefreshListener listener) {
        pullRefreshListeners.add(listener);
    }

    public void addDataBindListener(EntryGridBindDataListener listener) {
        dataBindListeners.add(listener);
    }

    public void fireCellClick(int row) {
        for (CellClickListener listener : cellClickListeners) {
            listener.cellClick(new CellClickEvent(this, row));
        }
    }

    public void firePullRefresh() {
        for (PullRefreshListener listener : pullRefreshListeners) {
            listener.pullRefesh(new PullRefreshEvent(this));
        }
    }

    public void fireBindData(Map<String, Object> data) {
        for (EntryGridBindDataListener listener : dataBindListeners) {
            listener.entryGridBindData(new EntryGridBindDataEvent(this, data));
        }
    }
}
