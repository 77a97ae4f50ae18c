package kd.bos.workflow.engine.impl.cmd.task.taskmodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntityManager;
import kd.bos.workflow.engine.task.BatchOperateResult;
import kd.bos.workflow.engine.task.operation.SuspendOperationParam;

/**
 * Stand-in of the engine's suspend/activate command: verifies the tasks, then suspends or activates
 * each one, with listener hooks around the change.
 */
public class SuspendActiveTaskCmd implements Command<BatchOperateResult> {

    protected SuspendOperationParam suspendOperationParam;
    protected String suspendReason;
    protected boolean isSuspendTask;
    protected Long operaterId;
    protected List<Long> taskIds;
    protected BatchOperateResult batchOperateResult = new BatchOperateResult();

    public SuspendActiveTaskCmd() {
    }

    public SuspendActiveTaskCmd(SuspendOperationParam suspendOperationParam) {
        this.suspendOperationParam = suspendOperationParam;
        this.suspendReason = suspendOperationParam.getSuspendReason();
        this.isSuspendTask = suspendOperationParam.isSuspendTask();
        this.operaterId = suspendOperationParam.getOperaterId();
        this.taskIds = suspendOperationParam.getTaskIds();
    }

    @Override
    public BatchOperateResult execute(CommandContext commandContext) {
        ResultInfo resultInfo = verifyTaskEntity(commandContext);
        if (!resultInfo.isSuccess()) {
            batchOperateResult.setSuccess(false);
            batchOperateResult.setMessage(resultInfo.getDescription());
            return batchOperateResult;
        }
        suspendTasks(commandContext);
        return batchOperateResult;
    }

    /** Every task must exist and not be in the target state already. */
    protected ResultInfo verifyTaskEntity(CommandContext commandContext) {
        TaskEntityManager taskEntityManager = (TaskEntityManager) commandContext.getEntityManager(TaskEntityManager.class);
        for (Long taskId : taskIds) {
            TaskEntity task = taskEntityManager.findById(taskId);
            if (task == null) {
                return new ResultInfo(false, String.format("任务%s不存在。", taskId));
            }
            if (task.isSuspended() == isSuspendTask) {
                return new ResultInfo(false, String.format("任务%s已是%s状态。", taskId, isSuspendTask ? "挂起" : "激活"));
            }
        }
        return new ResultInfo(true, null);
    }

    protected void suspendTasks(CommandContext commandContext) {
        TaskEntityManager taskEntityManager = (TaskEntityManager) commandContext.getEntityManager(TaskEntityManager.class);
        for (Long taskId : taskIds) {
            TaskEntity task = taskEntityManager.findById(taskId);
            Map<String, Object> variables = new HashMap<>();
            variables.put("taskId", taskId);
            executeBeforeHandleTaskListeners(task, variables);
            task.setSuspended(isSuspendTask);
            executeHandleTaskListeners(task, variables);
            taskEntityManager.update(task);
            executeAfterHandleTaskListeners(task, variables);
            batchOperateResult.getSuccessTaskIds().add(taskId);
        }
    }

    protected void executeBeforeHandleTaskListeners(TaskEntity taskEntity, Map<String, Object> variables) {
    }

    protected void executeHandleTaskListeners(TaskEntity taskEntity, Map<String, Object> variables) {
    }

    protected void executeAfterHandleTaskListeners(TaskEntity taskEntity, Map<String, Object> variables) {
    }

    protected Map<String, Object> buildListenerParams(Map<String, Object> variables) {
        Map<String, Object> params = new HashMap<>(variables);
        params.put("suspendReason", suspendReason);
        params.put("operaterId", operaterId);
        return params;
    }

    protected String getOperationName() {
        return isSuspendTask ? ResManager.loadKDString("挂起", "SuspendActiveTaskCmd_0", "bos-wf-engine")
            : ResManager.loadKDString("激活", "SuspendActiveTaskCmd_1", "bos-wf-engine");
    }
}
