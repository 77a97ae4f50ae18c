/*
 * Suspends or reactivates business tasks as a task-operation plugin. It reuses the
 * verify-then-suspend flow inherited from SuspendActiveTaskCmd but routes the before, handle and
 * after listener hooks to business-task listeners. executeTaskOperation copies the request's
 * reason, mode, operator and task ids into inherited fields, then runs verification and suspension
 * against the current command context. The result is the inherited batchOperateResult. The
 * isSuspendTask flag chosen there decides whether getOperation reports the suspend or the activate
 * operation to listeners.
 */
package kd.bos.workflow.task.cmd.operatelogic;

import java.util.Map;

import kd.bos.exception.KDException;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.cmd.task.taskmodel.ResultInfo;
import kd.bos.workflow.engine.impl.cmd.task.taskmodel.SuspendActiveTaskCmd;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.engine.task.BatchOperateResult;
import kd.bos.workflow.engine.task.TaskOperateResult;
import kd.bos.workflow.engine.task.operation.SuspendOperationParam;
import kd.bos.workflow.engine.task.operation.TaskOperationInfo;
import kd.bos.workflow.task.cmd.ITaskOperationPlugin;
import kd.bos.workflow.task.enumeration.TaskOperation;
import kd.bos.workflow.task.exception.TaskErrorCode;
import kd.bos.workflow.task.listeners.BizTaskListenerExecuteHelper;
import kd.bos.workflow.task.model.BizTask;

public class SuspendActiveBizTaskCmd extends SuspendActiveTaskCmd implements Command<BatchOperateResult>,ITaskOperationPlugin {

    private BizTask bizTask;
    
    /**
     * Leaves the operation fields unset; they are filled when executeTaskOperation receives a
     * SuspendOperationParam.
     */
    public SuspendActiveBizTaskCmd() {}
    
    public SuspendActiveBizTaskCmd(SuspendOperationParam suspendOperationParam) {
        super(suspendOperationParam);
    }
    
    /**
     * Each hook builds listener parameters from the variables and passes the operation value from
     * getOperation, so listeners can tell suspend from activate.
     */
    protected void executeBeforeHandleTaskListeners(TaskEntity taskEntity, Map<String, Object> variables) {
        BizTaskListenerExecuteHelper.create().executeBeforeHandleBizTaskListener(taskEntity, getOperation(), buildListenerParams(variables));
    }
    
    protected void executeHandleTaskListeners(TaskEntity taskEntity, Map<String, Object> variables) {
        BizTaskListenerExecuteHelper.create().executeHandleBizTaskListener(taskEntity, getOperation(), buildListenerParams(variables));
    }
    
    protected void executeAfterHandleTaskListeners(TaskEntity taskEntity, Map<String, Object> variables) {
        BizTaskListenerExecuteHelper.create().executeAfterHandleBizTaskListener(taskEntity, getOperation(), buildListenerParams(variables));
    }
    
    @Override
    public TaskOperateResult executeTaskOperation(TaskOperationInfo taskOperationInfo) {
        // Any other operation type is rejected with a task-model parse error.
        if (taskOperationInfo instanceof SuspendOperationParam) {
            this.suspendOperationParam = (SuspendOperationParam)taskOperationInfo;
            this.suspendReason = suspendOperationParam.getSuspendReason();
            this.isSuspendTask = suspendOperationParam.isSuspendTask();
            this.operaterId = suspendOperationParam.getOperaterId();
            this.taskIds = suspendOperationParam.getTaskIds();
            // Uses the command context already bound to the current thread rather than opening a
            // new one.
            CommandContext commandContext = Context.getCommandContext();
            suspendBizTask(commandContext);
            return batchOperateResult;
        }
        throw new KDException(TaskErrorCode.parseTaskModelError());
    }
    
    private void suspendBizTask(CommandContext commandContext) {
        ResultInfo resultInfo = verifyTaskEntity(commandContext);
        if(!resultInfo.isSuccess()) {
            // The message carries the operation name, the task ids joined with commas and the
            // verification description; suspendTasks is not reached.
            throw new KDException(TaskErrorCode.verifyNotPassError(), getOperationName(), WfUtils.listToString(taskIds, ","), resultInfo.getDescription());
        }
        suspendTasks(commandContext);
    }

    public String getOperation() {
        // For example, a request with isSuspendTask false reports the ACTIVATE value.
        return this.isSuspendTask ? TaskOperation.SUSPEND.getValue() : TaskOperation.ACTIVATE.getValue();
    }
    
}
