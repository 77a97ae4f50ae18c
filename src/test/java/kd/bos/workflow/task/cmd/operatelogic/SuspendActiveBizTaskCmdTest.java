/*
 * Tests suspending and activating business tasks through SuspendActiveBizTaskCmd, on two stored
 * tasks of one assignee. A listener registered through META-INF/services appends each callback to
 * HEARD, so tests can check the order before, handle, after for each task in turn. A failed check
 * on any task is expected to throw a KDException naming all given ids, change no task and call no
 * listener. A TaskOperationInfo that is not a suspend parameter is expected to fail with a parse
 * error code.
 */
package kd.bos.workflow.task.cmd.operatelogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDException;
import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.engine.task.BatchOperateResult;
import kd.bos.workflow.engine.task.operation.SuspendOperationParam;
import kd.bos.workflow.engine.task.operation.TaskOperationInfo;
import kd.bos.workflow.task.TestTasks;
import kd.bos.workflow.task.listeners.IBizTaskListener;

public class SuspendActiveBizTaskCmdTest {

    /**
     * The list is static so that the listener, which the test does not create itself, can reach
     * it. setUp clears it so each test sees only its own calls.
     */
    static final List<String> HEARD = new ArrayList<>();

    /** Registered under META-INF/services of the tests. */
    public static class RecordingListener implements IBizTaskListener {

        public void beforeHandle(TaskEntity taskEntity, String operation, Map<String, Object> params) {
            // This logs the suspended flag before the change, which the test expects to still hold
            // the old value.
            HEARD.add("before " + operation + " " + taskEntity.getId() + " " + taskEntity.isSuspended());
        }

        public void handle(TaskEntity taskEntity, String operation, Map<String, Object> params) {
            HEARD.add("handle " + operation + " " + taskEntity.getId());
        }

        public void afterHandle(TaskEntity taskEntity, String operation, Map<String, Object> params) {
            // suspendReason comes from the operation parameter, which is stock in these tests.
            HEARD.add("after " + operation + " " + taskEntity.getId() + " " + params.get("suspendReason"));
        }
    }

    private TaskEntity a;
    private TaskEntity b;

    @Before
    public void setUp() {
        HEARD.clear();
        a = TestTasks.task(6001, "biz a", "wf_biz", 1);
        b = TestTasks.task(6001, "biz b", "wf_biz", 2);
    }

    /**
     * true suspends and false activates. stock comes back as the suspendReason that listeners see.
     */
    private static SuspendOperationParam param(boolean suspend, Long... taskIds) {
        return new SuspendOperationParam(Arrays.asList(taskIds), suspend, 1L, "stock");
    }

    private static BatchOperateResult operate(TaskOperationInfo param) {
        // executeTaskOperation is called inside a command context, and its result is cast to the
        // batch result.
        return (BatchOperateResult) CommandExecutor.execute(c -> new SuspendActiveBizTaskCmd().executeTaskOperation(param));
    }

    @Test
    public void suspendsAndActivatesTellingTheListeners() {
        BatchOperateResult result = operate(param(true, a.getId(), b.getId()));
        assertTrue(a.isSuspended() && b.isSuspended());
        // Success ids keep the order in which they were given.
        assertEquals(Arrays.asList(a.getId(), b.getId()), result.getSuccessTaskIds());
        assertEquals(Arrays.asList("before suspend " + a.getId() + " false", "handle suspend " + a.getId(), "after suspend " + a.getId() + " stock",
            "before suspend " + b.getId() + " false", "handle suspend " + b.getId(), "after suspend " + b.getId() + " stock"), HEARD);

        HEARD.clear();
        operate(param(false, a.getId(), b.getId()));
        assertFalse(a.isSuspended() || b.isSuspended());
        assertEquals("before activate " + a.getId() + " true", HEARD.get(0));
    }

    @Test
    public void verificationFailureChangesNothing() {
        // Task a is already suspended, so suspending b and then a must fail during checking,
        // before b is touched.
        a.setSuspended(true);
        try {
            operate(param(true, b.getId(), a.getId()));
            fail();
        } catch (KDException e) {
            assertEquals("挂起校验不通过，任务：" + b.getId() + "," + a.getId() + "，原因：任务" + a.getId() + "已是挂起状态。", e.getMessage());
        }
        try {
            // An id with no task makes activation fail as well.
            operate(param(false, a.getId(), -1L));
            fail();
        } catch (KDException e) {
            assertTrue(e.getMessage().endsWith("任务-1不存在。"));
        }
        assertFalse(b.isSuspended());
        assertTrue(a.isSuspended());
        assertTrue(HEARD.isEmpty());
    }

    @Test
    public void otherOperationInfoIsAParseError() {
        try {
            operate(new TaskOperationInfo());
            fail();
        } catch (KDException e) {
            assertEquals("bos.wf.task.parseTaskModelError", e.getErrorCode().getCode());
        }
    }

    @Test
    public void engineRunsTheCommand() {
        // Built with its parameter, the command runs through the engine itself, and one task gives
        // three listener calls.
        CommandExecutor.execute(new SuspendActiveBizTaskCmd(param(true, a.getId())));
        assertTrue(a.isSuspended());
        assertEquals(3, HEARD.size());
    }
}
