package kd.bos.workflow.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntityManager;
import kd.bos.workflow.engine.task.TaskInfo;

/** Stand-in of the engine's task service over the in-memory task store. */
public class TaskService {

    private static final ErrorCode COMPLETE_ERROR = new ErrorCode("bos.wf.completeTaskError", "任务%s无法处理：%s");

    private final TaskEntityManager taskEntityManager = new TaskEntityManager();

    public List<TaskInfo> getTasksByIdsBatchCmd(List<Long> taskIds, String selectFields) {
        return new ArrayList<>(taskEntityManager.findByQuery(t -> taskIds.contains(t.getId())));
    }

    /** type "toHandle" finds a task still to handle, "handled" one already handled. */
    public TaskInfo findTaskByIdAndType(Long taskId, String type) {
        TaskEntity task = taskEntityManager.findById(taskId);
        return task != null && type.equals(task.isCompleted() ? "handled" : "toHandle") ? task : null;
    }

    /** The open tasks that the user handles, hidden ones left out. */
    public List<TaskInfo> getToHandleTasks(Long userId) {
        return new ArrayList<>(taskEntityManager.findByQuery(t -> userId.equals(t.getAssigneeId()) && !t.isCompleted() && !t.isHidden()));
    }

    /** How many process instances that the user started still have an open task. */
    public long getApplyingCount(Long starterId) {
        return taskEntityManager.findByQuery(t -> starterId.equals(t.getStarterId()) && !t.isCompleted()).stream()
            .map(TaskInfo::getProcessInstanceId).distinct().count();
    }

    public void completeTask(Long taskId, Long userId, String opinion) {
        TaskEntity task = taskEntityManager.findById(taskId);
        String reason = task == null ? "任务不存在" : task.isCompleted() ? "任务已处理"
            : !Objects.equals(userId, task.getAssigneeId()) ? "不是任务的处理人" : task.isSuspended() ? "任务已挂起" : null;
        if (reason != null) {
            throw new KDException(COMPLETE_ERROR, taskId, reason);
        }
        task.setCompleted(true);
        task.setOpinion(opinion);
        taskEntityManager.update(task);
    }

    public void hideTasks(List<Long> taskIds) {
        for (TaskEntity task : taskEntityManager.findByQuery(t -> taskIds.contains(t.getId()))) {
            task.setHidden(true);
            taskEntityManager.update(task);
        }
    }
}
