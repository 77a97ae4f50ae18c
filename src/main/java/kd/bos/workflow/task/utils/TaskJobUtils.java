/*
 * Copies a finished engine job's id, state and exception message into its task-job record. It then
 * sets the record's to-do state from the job's success flag and saves the record through the given
 * manager.
 */
package kd.bos.workflow.task.utils;

import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.task.entity.TaskJobEntity;
import kd.bos.workflow.task.entity.TaskJobEntityManager;

public class TaskJobUtils {

    /** Writes the job's outcome into the record, DEALSUCCESS or DEALFAIL by the job's success, and updates it. */
    public static void updateTaskJob(CommandContext commandContext, TaskJobEntityManager taskJobEntityManager,
            TaskJobEntity taskJobEntity, JobEntity jobEntity) {
        taskJobEntity.setJobId(jobEntity.getId());
        taskJobEntity.setJobState(jobEntity.getState());
        taskJobEntity.setExceptionMessage(jobEntity.getExceptionMessage());
        // jobEntity.isSuccess() alone picks the outcome, and the enum's name is what gets stored,
        // a string such as DEALSUCCESS.
        TaskJobEntity.TodoState todoState = jobEntity.isSuccess() ? TaskJobEntity.TodoState.DEALSUCCESS : TaskJobEntity.TodoState.DEALFAIL;
        taskJobEntity.setTodoState(todoState.name());
        taskJobEntityManager.update(taskJobEntity);
    }
}
