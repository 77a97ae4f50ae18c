package kd.bos.workflow.task.service;

import java.util.List;

import kd.bos.workflow.service.WorkflowService;
import kd.bos.workflow.service.impl.ServiceFactory;

/** Runtime operations on tasks through the workflow engine. */
public class TaskRuntimeService {

    public static TaskRuntimeService create() {
        return new TaskRuntimeService();
    }

    /** Hides the tasks, so that they leave the to-do list. */
    public void hideTaskCmd(List<Long> taskIds) {
        ((WorkflowService) ServiceFactory.getService(WorkflowService.class)).getTaskService().hideTasks(taskIds);
    }
}
