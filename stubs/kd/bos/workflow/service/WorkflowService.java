package kd.bos.workflow.service;

import kd.bos.workflow.engine.TaskService;

/** Stand-in of the platform's workflow service. */
public class WorkflowService {

    private final TaskService taskService = new TaskService();

    public TaskService getTaskService() {
        return taskService;
    }
}
