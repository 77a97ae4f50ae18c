package kd.bos.workflow.engine.impl.persistence.entity.job;

/** Stand-in of the engine's job states. */
public enum JobStateEnum {
    WAITING("waiting"), COMPLETED("completed"), ERRORED("errored");

    private final String number;

    JobStateEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
