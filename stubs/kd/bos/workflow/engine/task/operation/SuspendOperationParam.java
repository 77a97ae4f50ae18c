package kd.bos.workflow.engine.task.operation;

import java.util.List;

/** Stand-in of the engine's parameter of suspending (or activating) tasks. */
public class SuspendOperationParam extends TaskOperationInfo {

    private final List<Long> taskIds;
    private final boolean suspendTask;
    private final Long operaterId;
    private final String suspendReason;

    public SuspendOperationParam(List<Long> taskIds, boolean suspendTask, Long operaterId, String suspendReason) {
        this.taskIds = taskIds;
        this.suspendTask = suspendTask;
        this.operaterId = operaterId;
        this.suspendReason = suspendReason;
    }

    public List<Long> getTaskIds() {
        return taskIds;
    }

    public boolean isSuspendTask() {
        return suspendTask;
    }

    public Long getOperaterId() {
        return operaterId;
    }

    public String getSuspendReason() {
        return suspendReason;
    }
}
