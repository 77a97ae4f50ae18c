/*
 * Filled by the to-do service's quick approve: counts of approved and failed tasks plus the
 * failures' reasons.
 */
package kd.bos.workflow.task.mobile.api.model;

/** The outcome of approving several tasks at once. */
public class ApproveResult {

    /**
     * True only when no task failed, so an empty id list also counts as success.
     */
    private boolean success;
    private int successCount;
    private int failCount;
    /**
     * Holds the same comma-joined failure reasons as message.
     */
    private String result;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
