/*
 * Holds one async to-do push record as plain bean state. TaskJobEntityManager fills it in two
 * steps: first the job's own fields, then the message context, the to-do's title, the service and
 * the handling state. It later finds the record by its root job id.
 */
package kd.bos.workflow.task.entity;

import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * The record of one async to-do push: the root job it belongs to, the job's outcome, what the to-do
 * is about, and whether the push was handled.
 */
public class TaskJobEntity implements Entity {

    public enum TodoState {
        UNTREATED, DEALSUCCESS, DEALFAIL
    }

    private Long id;
    /**
     * The key by which TaskJobEntityManager finds a record. That lookup returns the first match,
     * so one record per root job is expected.
     */
    private Long rootJobId;
    private String traceId;
    /**
     * Set together with serviceId by packageTaskJobEntity, from the values its caller passes.
     */
    private String todoState;
    private String serviceId;
    /**
     * jobId, jobHandlerType, jobState and exceptionMessage are copied from the job by
     * copyFromJobEntity.
     */
    private Long jobId;
    private String jobHandlerType;
    private String jobState;
    private String exceptionMessage;
    /**
     * These four stay null when the record was packaged without a message context.
     */
    private Long processInstanceId;
    private Long taskId;
    private String businessKey;
    private String entityNumber;
    /**
     * Taken from the to-do info when the record is packaged, so that info must not be null.
     */
    private String todoTitle;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getRootJobId() {
        return rootJobId;
    }

    public void setRootJobId(Long rootJobId) {
        this.rootJobId = rootJobId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTodoState() {
        return todoState;
    }

    public void setTodoState(String todoState) {
        this.todoState = todoState;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public String getJobHandlerType() {
        return jobHandlerType;
    }

    public void setJobHandlerType(String jobHandlerType) {
        this.jobHandlerType = jobHandlerType;
    }

    public String getJobState() {
        return jobState;
    }

    public void setJobState(String jobState) {
        this.jobState = jobState;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public Long getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(Long processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getTodoTitle() {
        return todoTitle;
    }

    public void setTodoTitle(String todoTitle) {
        this.todoTitle = todoTitle;
    }
}
