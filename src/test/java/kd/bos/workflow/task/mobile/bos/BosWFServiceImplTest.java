/*
 * Exercises BosWFServiceImpl's mobile task list, counters and quick approval against tasks made
 * through TestTasks, with one user per test. setUp picks the user, puts it in the thread's request
 * context and creates twelve tasks for it. Each test then changes some of those task objects
 * directly (hidden, completed, priority) and checks what getList, getCount or quickApprove
 * reports. The subjects helpers turn list results into subject strings, so expectations are
 * written as task indexes.
 */
package kd.bos.workflow.task.mobile.bos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.task.TestTasks;
import kd.bos.workflow.task.mobile.api.model.ApproveResult;
import kd.bos.workflow.task.mobile.api.model.GetCountParam;
import kd.bos.workflow.task.mobile.api.model.GetListParam;
import kd.bos.workflow.task.mobile.api.model.WfCountObject;

public class BosWFServiceImplTest {

    /**
     * Raised in every setUp, so each test runs as a user id that no earlier test used, starting at
     * 7000.
     */
    private static long nextUser = 7000;

    private final BosWFServiceImpl service = new BosWFServiceImpl();
    private final List<TaskEntity> tasks = new ArrayList<>();
    private long user;

    @Before
    public void setUp() {
        user = nextUser++;
        // countersMatch passes an empty GetCountParam and still expects this user's counts, which
        // depends on this context naming the user.
        RequestContext.set(new RequestContext(String.valueOf(user)));
        for (int i = 0; i < 12; i++) {
            // Tasks 0 to 5 are wf_trip and 6 to 11 are wf_leave. The last argument grows by 1440
            // per task, and the tests expect task 0 first in the list and task 2's creation day to
            // come after task 4's.
            tasks.add(TestTasks.task(user, "Trip " + i, i < 6 ? "wf_trip" : "wf_leave", i * 1440));
        }
        // Another user's task of the same bill type, which none of the lists below include.
        TestTasks.task(user + 1000, "Trip of another user", "wf_trip", 0);
    }

    /**
     * Page size 10: twelve open tasks put ten on page 1 and two on page 2.
     */
    private GetListParam param(int pageNo) {
        GetListParam param = new GetListParam();
        param.setUserId(String.valueOf(user));
        param.setVeid("bos");
        param.setFlag("bos");
        param.setPageNo(pageNo);
        param.setPageSize(10);
        return param;
    }

    private List<String> subjects(GetListParam param) {
        return service.getList(param).getIlist().stream().map(i -> i.getSubject()).collect(Collectors.toList());
    }

    private List<String> subjects(int... indexes) {
        List<String> subjects = new ArrayList<>();
        for (int i : indexes) {
            subjects.add("Trip " + i);
        }
        return subjects;
    }

    @Test
    public void listHoldsTheUsersOpenTasksNewestFirstTenToAPage() {
        // Hiding task 3 and completing task 4 leaves exactly ten open tasks, so page 2 is empty;
        // reopening task 4 then pushes task 11 onto page 2.
        tasks.get(3).setHidden(true);
        tasks.get(4).setCompleted(true);
        assertEquals(subjects(0, 1, 2, 5, 6, 7, 8, 9, 10, 11), subjects(param(1)));
        assertTrue(subjects(param(2)).isEmpty());
        tasks.get(4).setCompleted(false);
        assertEquals(subjects(11), subjects(param(2)));
        assertEquals("bos", service.getList(param(1)).getIlist().get(0).getSourceType());
    }

    @Test
    public void eachFilterNarrowsTheList() {
        GetListParam text = param(1);
        // Matches as a substring (Trip 1, Trip 10 and Trip 11); searching wf_leave finds the six
        // tasks of that bill type.
        text.setSearchValue("Trip 1");
        assertEquals(subjects(1, 10, 11), subjects(text));
        text.setSearchValue("wf_leave");
        assertEquals(6, subjects(text).size());

        GetListParam bill = param(1);
        // A comma-separated list of bill types; wf_other matches none of these tasks.
        bill.setSearchBill("wf_trip,wf_other");
        assertEquals(subjects(0, 1, 2, 3, 4, 5), subjects(bill));

        tasks.get(2).setPriority("60");
        tasks.get(7).setPriority("100");
        GetListParam priority = param(1);
        priority.setPriority("60,100");
        assertEquals(subjects(2, 7), subjects(priority));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        GetListParam time = param(1);
        time.setSearchTime("custom");
        // Both ends are days and inclusive: the range from task 4's day to task 2's day gives
        // tasks 2, 3 and 4.
        time.setBeginDate(day.format(tasks.get(4).getCreateDate()));
        time.setEndDate(day.format(tasks.get(2).getCreateDate()));
        assertEquals(subjects(2, 3, 4), subjects(time));
        // A begin day of tomorrow with no end day leaves nothing.
        time.setBeginDate(day.format(new Date(System.currentTimeMillis() + 86400_000L)));
        time.setEndDate(null);
        assertTrue(subjects(time).isEmpty());
    }

    @Test
    public void countersMatch() {
        // With task 0 hidden, 11 of the 12 tasks stay to do. The three tasks below belong to
        // user+1000, so they add nothing to that count.
        tasks.get(0).setHidden(true);
        for (int i = 0; i < 3; i++) {
            TaskEntity applied = TestTasks.task(user + 1000, "Applied " + i, "wf_trip", 0);
            // This user started all three: Applied 0 and Applied 1 are in process 1, Applied 2 is
            // in process 2, and Applied 1 is completed; myTodoCount is expected to be 2.
            applied.setStarterId(user);
            applied.setProcessInstanceId(i < 2 ? 1L : 2L);
            applied.setCompleted(i == 1);
        }
        WfCountObject count = service.getCount(new GetCountParam());
        assertEquals(11, count.getTodoCount());
        assertEquals(2, count.getMyTodoCount());
    }

    @Test
    public void approveCountsSuccessesAndFailuresWithTheirReasons() {
        // Approving an already completed task fails while the other two succeed. That single
        // failure makes isSuccess false, and the result names the failed task's id and the reason.
        tasks.get(2).setCompleted(true);
        Map<String, Object> map = new HashMap<>();
        map.put("assignIds", tasks.get(0).getId() + "," + tasks.get(1).getId() + "," + tasks.get(2).getId());
        map.put("opinion", "ok");
        ApproveResult result = service.quickApprove(map);
        assertEquals(2, result.getSuccessCount());
        assertEquals(1, result.getFailCount());
        assertFalse(result.isSuccess());
        assertEquals("任务" + tasks.get(2).getId() + "无法处理：任务已处理", result.getResult());
        assertEquals("ok", tasks.get(0).getOpinion());
        // Tasks 0 and 1 are now done as well, so nine tasks stay open.
        assertEquals(subjects(3, 4, 5, 6, 7, 8, 9, 10, 11), subjects(param(1)));
    }
}
