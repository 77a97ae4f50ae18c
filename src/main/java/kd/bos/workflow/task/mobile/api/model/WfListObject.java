/*
 * The result of getList; ListUtils.sort reads the rows of each app's object to merge them.
 */
package kd.bos.workflow.task.mobile.api.model;

import java.util.ArrayList;
import java.util.List;

/** A page of a to-do service's list; it starts empty and successful. */
public class WfListObject {

    /**
     * getList replaces it with its page of rows.
     */
    private List<ListItemObject> ilist = new ArrayList<>();
    /**
     * getList leaves it true, so an empty list with success means no tasks matched.
     */
    private boolean success = true;
    private String message;

    public List<ListItemObject> getIlist() {
        return ilist;
    }

    public void setIlist(List<ListItemObject> ilist) {
        this.ilist = ilist;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
