package kd.bos.workflow.task.cmd;

import kd.bos.workflow.engine.task.TaskOperateResult;
import kd.bos.workflow.engine.task.operation.TaskOperationInfo;

/** A task operation that runs from its operation info inside the current command context. */
public interface ITaskOperationPlugin {

    TaskOperateResult executeTaskOperation(TaskOperationInfo taskOperationInfo);
}
