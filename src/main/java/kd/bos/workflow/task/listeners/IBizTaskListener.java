/*
 * Three hooks, before, during and after an operation, which BizTaskListenerExecuteHelper calls on
 * every registered listener with the task, the operation and its parameters.
 */
package kd.bos.workflow.task.listeners;

import java.util.Map;

import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;

/**
 * Hears operations on business tasks. Implementations are registered under
 * META-INF/services/kd.bos.workflow.task.listeners.IBizTaskListener.
 */
public interface IBizTaskListener {

    void beforeHandle(TaskEntity taskEntity, String operation, Map<String, Object> params);

    void handle(TaskEntity taskEntity, String operation, Map<String, Object> params);

    void afterHandle(TaskEntity taskEntity, String operation, Map<String, Object> params);
}
