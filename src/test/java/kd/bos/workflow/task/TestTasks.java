package kd.bos.workflow.task;

import java.util.Date;

import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntityManager;

/** Puts tasks into the engine's store for the tests. */
public class TestTasks {

    /** An open task of the assignee, created minutesAgo minutes ago, from one of two senders. */
    public static TaskEntity task(long assignee, String subject, String entityNumber, int minutesAgo) {
        TaskEntity task = new TaskEntity();
        task.setAssigneeId(assignee);
        task.setSubject(subject);
        task.setEntityNumber(entityNumber);
        task.setEntityName(entityNumber + " bill");
        task.setBusinessKey("B-" + subject);
        task.setCreateDate(new Date(System.currentTimeMillis() - minutesAgo * 60_000L));
        task.setSenderName("sender" + Math.abs(minutesAgo % 2));
        task.setSenderOpenId("open" + Math.abs(minutesAgo % 2));
        new TaskEntityManager().insert(task);
        return task;
    }
}
