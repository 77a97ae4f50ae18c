package kd.bos.workflow.task.exception;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;

public class TaskErrorCode {

    /** The operation info is not of the type that the operation takes. */
    public static ErrorCode parseTaskModelError() {
        return new ErrorCode("bos.wf.task.parseTaskModelError",
            ResManager.loadKDString("任务操作参数解析失败。", "TaskErrorCode_0", "bos-wf-task"));
    }

    /** Formatted with the operation name, the task ids and the reason. */
    public static ErrorCode verifyNotPassError() {
        return new ErrorCode("bos.wf.task.verifyNotPassError",
            ResManager.loadKDString("%1$s校验不通过，任务：%2$s，原因：%3$s", "TaskErrorCode_1", "bos-wf-task"));
    }
}
