/*
 * Two int counts come back from IWFService.getCount. Both start at 0, so a service that sets
 * neither of them reports zero for each.
 */
package kd.bos.workflow.task.mobile.api.model;

/** A to-do service's counters. */
public class WfCountObject {

    private int todoCount;
    private int myTodoCount;

    public int getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public int getMyTodoCount() {
        return myTodoCount;
    }

    public void setMyTodoCount(int myTodoCount) {
        this.myTodoCount = myTodoCount;
    }
}
