package kd.bos.workflow.engine.impl.cmd.task.taskmodel;

/** Stand-in of the engine's verification result. */
public class ResultInfo {

    private final boolean success;
    private final String description;

    public ResultInfo(boolean success, String description) {
        this.success = success;
        this.description = description;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getDescription() {
        return description;
    }
}
