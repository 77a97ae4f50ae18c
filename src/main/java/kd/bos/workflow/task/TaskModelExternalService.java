package kd.bos.workflow.task;

import kd.bos.workflow.engine.task.TaskInfo;

/** Links of business tasks into the outer systems that handed them in. */
public class TaskModelExternalService {

    public static TaskModelExternalService create() {
        return new TaskModelExternalService();
    }

    /** The outer system's link to the task's form, kept on the task: the PC one, or the mobile one. */
    public String getFormServiceLink(TaskInfo taskInfo, boolean isPc) {
        return isPc ? taskInfo.getPcFormUrl() : taskInfo.getMobileFormUrl();
    }
}
