package kd.bos.workflow.task.enumeration;

/** Operations on tasks, by the value that listeners receive. */
public enum TaskOperation {
    SUSPEND("suspend"), ACTIVATE("activate");

    private final String value;

    TaskOperation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
