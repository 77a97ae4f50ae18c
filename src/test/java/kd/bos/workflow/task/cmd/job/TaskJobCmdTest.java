package kd.bos.workflow.task.cmd.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.thread.ThreadTruck;
import kd.bos.workflow.engine.delegate.event.ActivitiEventType;
import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.task.entity.TaskJobEntity;
import kd.bos.workflow.task.entity.TaskJobEntityManager;

public class TaskJobCmdTest {

    /**
     * These are job states set before an update event; in the assertions below, completed ends as
     * DEALSUCCESS and errored as DEALFAIL.
     */
    private static final String COMPLETED = "completed";
    private static final String ERRORED = "errored";

    /**
     * Used only to read records back, by root job id or by a query.
     */
    private final TaskJobEntityManager records = new TaskJobEntityManager();

    @Before
    public void setUp() {
        // Each test runs with a fresh request context, whose trace id is expected on a created
        // record.
        RequestContext.set(new RequestContext("1"));
    }

    private static JobEntity job(long id, Long rootJobId, String state, String todoState, String separateStorageKey) {
        JobEntity job = new JobEntity();
        job.setId(id);
        job.setRootJobId(rootJobId);
        job.setJobHandlerType("async-todo");
        if (state != null) {
            job.setState(state);
        }
        Map<String, Object> config = new HashMap<>();
        // The model is itself a JSON string, so it sits as an escaped string value inside the
        // configuration JSON.
        config.put("model", todoState == null ? "{\"title\":\"Leave\"}" : "{\"title\":\"Leave\",\"state\":\"" + todoState + "\"}");
        config.put("service", "push");
        config.put("context", "{\"processInstanceId\":7,\"businessKey\":\"B7\"}");
        config.put("separateStorageKey", separateStorageKey);
        job.setJobHandlerConfiguration(JSON.toJSONString(config));
        return job;
    }

    private static void run(JobEntity job, ActivitiEventType event) {
        // The command takes the event as its code, not as the enum.
        CommandExecutor.execute(new CreateOrUpdateTaskJobFromEntityCmd(job, event.getCode()));
    }

    private String todoState(long rootJobId) {
        return records.getTaskJobByRootJobId(rootJobId).getTodoState();
    }

    @Test
    public void createdEventRecordsTheRootAndUpdatedEventsRecordTheOutcome() {
        // A created event for a root job, one with no rootJobId, inserts a record keyed by the
        // job's own id in state UNTREATED, even though the model says NEW.
        JobEntity first = job(101, null, null, "NEW", null);
        run(first, ActivitiEventType.ENTITY_CREATED);
        TaskJobEntity record = records.getTaskJobByRootJobId(101L);
        assertEquals("UNTREATED", record.getTodoState());
        assertEquals("push", record.getServiceId());
        assertEquals(Long.valueOf(7), record.getProcessInstanceId());
        assertEquals(RequestContext.get().getTraceId(), record.getTraceId());
        // The update event writes DEALSUCCESS only once the job's state has turned completed.
        first.setState(COMPLETED);
        run(first, ActivitiEventType.ENTITY_UPDATED);
        assertEquals("DEALSUCCESS", todoState(101));

        // Job 102 names 101 as its root, so its events act on the same record. Its creation resets
        // the record to UNTREATED, an update with no state leaves it there, and the errored update
        // writes DEALFAIL with the exception message.
        JobEntity second = job(102, 101L, null, "DEAL", null);
        run(second, ActivitiEventType.ENTITY_CREATED);
        assertEquals("UNTREATED", todoState(101));
        run(second, ActivitiEventType.ENTITY_UPDATED);
        assertEquals("UNTREATED", todoState(101));
        second.setState(ERRORED);
        second.setExceptionMessage("refused");
        run(second, ActivitiEventType.ENTITY_UPDATED);
        assertEquals("DEALFAIL", todoState(101));
        assertEquals("refused", records.getTaskJobByRootJobId(101L).getExceptionMessage());
        // However many jobs and events there are, there is one record per root job id.
        assertEquals(1, records.findByQuery(r -> r.getRootJobId() == 101L).size());
    }

    @Test
    public void updatedEventWithoutRecordInsertsTheOutcome() {
        // With no record yet, an update event inserts one holding the outcome directly. Job 202,
        // whose state stays unset, counts as failed.
        run(job(201, null, COMPLETED, "DELETE", null), ActivitiEventType.ENTITY_UPDATED);
        assertEquals("DEALSUCCESS", todoState(201));
        run(job(202, null, null, "DELETEANDCREATE", null), ActivitiEventType.ENTITY_UPDATED);
        assertEquals("DEALFAIL", todoState(202));
    }

    @Test
    public void otherHandlersEmptyConfigurationsAndOtherToDoStatesRecordNothing() {
        JobEntity other = job(301, null, null, "NEW", null);
        // A different handler type, an empty configuration and a model without a state each leave
        // no record.
        other.setJobHandlerType("batch-todo");
        run(other, ActivitiEventType.ENTITY_CREATED);
        JobEntity empty = job(302, null, null, "NEW", null);
        empty.setJobHandlerConfiguration("");
        run(empty, ActivitiEventType.ENTITY_CREATED);
        run(job(303, null, null, null, null), ActivitiEventType.ENTITY_CREATED);
        assertNull(records.getTaskJobByRootJobId(301L));
        assertNull(records.getTaskJobByRootJobId(302L));
        assertNull(records.getTaskJobByRootJobId(303L));
    }

    @Test
    public void nocodeJobIsStoredApart() {
        // A job whose separateStorageKey is nocode is stored where the default lookup does not see
        // it. The command does not leave that key set on the thread.
        run(job(401, null, null, "NEW", "nocode"), ActivitiEventType.ENTITY_CREATED);
        assertNull(ThreadTruck.get("separateStorageKey"));
        assertNull(records.getTaskJobByRootJobId(401L));
        // Putting the same key into ThreadTruck makes the lookup read that store. The finally
        // block removes the key so later tests read the default store.
        ThreadTruck.put("separateStorageKey", "nocode");
        try {
            assertEquals("UNTREATED", todoState(401));
        } finally {
            ThreadTruck.remove("separateStorageKey");
        }
    }

    @Test
    public void updateByRootJobIdRefreshesAnExistingRecordOnly() {
        JobEntity job = job(501, null, null, "NEW", null);
        run(job, ActivitiEventType.ENTITY_CREATED);
        job.setState(COMPLETED);
        // This refreshes the record with root job id 501 from the job's current state.
        CommandExecutor.execute(new UpdateTaskJobByRootJobIdCmd(501L, job));
        assertEquals("DEALSUCCESS", todoState(501));

        job.setState(ERRORED);
        // An unknown root id, a null entity and an entity that is not a job each change nothing.
        // So no record appears for 599, and 501 keeps DEALSUCCESS.
        CommandExecutor.execute(new UpdateTaskJobByRootJobIdCmd(599L, job));
        CommandExecutor.execute(new UpdateTaskJobByRootJobIdCmd(501L, null));
        CommandExecutor.execute(new UpdateTaskJobByRootJobIdCmd(501L, new TaskEntity()));
        assertNull(records.getTaskJobByRootJobId(599L));
        assertEquals("DEALSUCCESS", todoState(501));
    }
}
