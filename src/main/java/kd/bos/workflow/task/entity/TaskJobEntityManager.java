package kd.bos.workflow.task.entity;

import java.util.List;

import kd.bos.workflow.engine.EntityNumberConstant;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.msg.ctx.MessageContext;
import kd.bos.workflow.engine.msg.info.ToDoInfo;

/**
 * Stores task job records. Its entity number is read at each call, so while the thread carries the
 * separate storage flag the records are stored in and read from the separate entity.
 */
public class TaskJobEntityManager extends AbstractEntityManager<TaskJobEntity> {

    @Override
    public String getEntityNumber() {
        return EntityNumberConstant.getTaskJobEntityNumber();
    }

    /** The one record of the root job, or null. */
    public TaskJobEntity getTaskJobByRootJobId(Long rootJobId) {
        List<TaskJobEntity> records = findByQuery(r -> rootJobId.equals(r.getRootJobId()));
        return records.isEmpty() ? null : records.get(0);
    }

    /** An unsaved record holding the job's id, handler type, state and exception message. */
    public TaskJobEntity copyFromJobEntity(JobEntity jobEntity) {
        TaskJobEntity taskJobEntity = new TaskJobEntity();
        taskJobEntity.setJobId(jobEntity.getId());
        taskJobEntity.setJobHandlerType(jobEntity.getJobHandlerType());
        taskJobEntity.setJobState(jobEntity.getState());
        taskJobEntity.setExceptionMessage(jobEntity.getExceptionMessage());
        return taskJobEntity;
    }

    public void packageTaskJobEntity(TaskJobEntity taskJobEntity, CommandContext commandContext, MessageContext messageContext,
            ToDoInfo toDoInfo, String serviceId, String todoState) {
        if (messageContext != null) {
            taskJobEntity.setProcessInstanceId(messageContext.getProcessInstanceId());
            taskJobEntity.setTaskId(messageContext.getTaskId());
            taskJobEntity.setBusinessKey(messageContext.getBusinessKey());
            taskJobEntity.setEntityNumber(messageContext.getEntityNumber());
        }
        taskJobEntity.setTodoTitle(toDoInfo.getTitle());
        taskJobEntity.setServiceId(serviceId);
        taskJobEntity.setTodoState(todoState);
    }
}
