package kd.bos.workflow.engine.task;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the engine's result of an operation on several tasks. */
public class BatchOperateResult extends TaskOperateResult {

    private final List<Long> successTaskIds = new ArrayList<>();

    public List<Long> getSuccessTaskIds() {
        return successTaskIds;
    }
}
