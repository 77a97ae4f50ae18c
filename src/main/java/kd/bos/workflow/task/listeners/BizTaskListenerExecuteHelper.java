/*
 * Forwards each phase of a business task operation to every IBizTaskListener that ServiceLoader
 * finds, passing the same task, operation and parameters.
 */
package kd.bos.workflow.task.listeners;

import java.util.Map;
import java.util.ServiceLoader;

import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;

/** Tells every registered biz task listener of an operation on a business task. */
public class BizTaskListenerExecuteHelper {

    /**
     * The loader keeps the listener instances it has created, so one helper reuses them across
     * phases; each create() starts a new loader.
     */
    private final ServiceLoader<IBizTaskListener> listeners = ServiceLoader.load(IBizTaskListener.class);

    public static BizTaskListenerExecuteHelper create() {
        return new BizTaskListenerExecuteHelper();
    }

    public void executeBeforeHandleBizTaskListener(TaskEntity taskEntity, String operation, Map<String, Object> params) {
        // Listeners run in load order, and an exception from one stops the rest of that phase.
        listeners.forEach(l -> l.beforeHandle(taskEntity, operation, params));
    }

    public void executeHandleBizTaskListener(TaskEntity taskEntity, String operation, Map<String, Object> params) {
        listeners.forEach(l -> l.handle(taskEntity, operation, params));
    }

    public void executeAfterHandleBizTaskListener(TaskEntity taskEntity, String operation, Map<String, Object> params) {
        listeners.forEach(l -> l.afterHandle(taskEntity, operation, params));
    }
}
