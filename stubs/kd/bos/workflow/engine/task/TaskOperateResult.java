package kd.bos.workflow.engine.task;

/** Stand-in of the engine's result of a task operation. */
public class TaskOperateResult {

    private boolean success = true;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
