package kd.bos.workflow.service.impl;

import kd.bos.workflow.service.WorkflowService;

/** Stand-in of the platform's service factory: serves the workflow service. */
public class ServiceFactory {

    private static final WorkflowService WORKFLOW_SERVICE = new WorkflowService();

    public static Object getService(Class<?> type) {
        return type == WorkflowService.class ? WORKFLOW_SERVICE : null;
    }
}
