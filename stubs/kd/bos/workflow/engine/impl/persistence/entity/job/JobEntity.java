package kd.bos.workflow.engine.impl.persistence.entity.job;

import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/** Stand-in of the engine's job: an async job with its handler, configuration and state. */
public class JobEntity implements Entity {

    private Long id;
    private Long rootJobId;
    private String jobHandlerType;
    private String jobHandlerConfiguration;
    private String state = JobStateEnum.WAITING.getNumber();
    private String exceptionMessage;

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

    public String getJobHandlerType() {
        return jobHandlerType;
    }

    public void setJobHandlerType(String jobHandlerType) {
        this.jobHandlerType = jobHandlerType;
    }

    public String getJobHandlerConfiguration() {
        return jobHandlerConfiguration;
    }

    public void setJobHandlerConfiguration(String jobHandlerConfiguration) {
        this.jobHandlerConfiguration = jobHandlerConfiguration;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    /** A job succeeded when it completed. */
    public boolean isSuccess() {
        return JobStateEnum.COMPLETED.getNumber().equalsIgnoreCase(state);
    }
}
