/*
 * Sets up user 1001 and twelve to-do tasks, then drives the module as the platform would. It
 * records an async to-do job through the engine's commands and reads the record back after each
 * step, suspends and reactivates a business task, and works the mobile to-do list through its form
 * view. Each step prints what it changed.
 */
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.workflow.engine.delegate.event.ActivitiEventType;
import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobStateEnum;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntityManager;
import kd.bos.workflow.engine.task.operation.SuspendOperationParam;
import kd.bos.workflow.task.cmd.job.CreateOrUpdateTaskJobFromEntityCmd;
import kd.bos.workflow.task.cmd.job.UpdateTaskJobByRootJobIdCmd;
import kd.bos.workflow.task.cmd.operatelogic.SuspendActiveBizTaskCmd;
import kd.bos.workflow.task.entity.TaskJobEntityManager;

/**
 * Plays the platform's part with the stand-ins of stubs/: the engine runs the module's commands, and
 * the form host opens the mobile to-do list and performs a few client actions.
 */
public class TaskModuleExample {

    public static void main(String[] args) {
        // The request context must be set first, because the to-do service reads the current user
        // from it for counts and approvals. Every step below therefore runs as user 1001.
        RequestContext.set(new RequestContext("1001"));
        TaskEntityManager tasks = new TaskEntityManager();
        // Task i was created i hours ago, so task 1 is the newest and task 12 the oldest. Even ids
        // are Leave bills, odd ids are Expense bills, and ids divisible by three have sender 2001.
        for (long i = 1; i <= 12; i++) {
            TaskEntity task = new TaskEntity();
            task.setId(i);
            task.setSubject("Leave request " + i);
            task.setEntityName(i % 2 == 0 ? "Leave" : "Expense");
            task.setEntityNumber(i % 2 == 0 ? "wf_leave" : "wf_expense");
            task.setBusinessKey("B" + i);
            task.setCreateDate(new Date(System.currentTimeMillis() - i * 3600_000L));
            task.setSenderName(i % 3 == 0 ? "Li Lei" : "Han Meimei");
            task.setSenderId(i % 3 == 0 ? 2001L : 2002L);
            // Task 12 goes to user 1002 but was started by 1001, so it is not on 1001's list of
            // tasks to handle. Task 11 is the only business task.
            task.setAssigneeId(i == 12 ? 1002L : 1001L);
            task.setStarterId(i == 12 ? 1001L : 1003L);
            task.setProcessInstanceId(500 + i);
            task.setBizTask(i == 11);
            tasks.insert(task);
        }

        System.out.println("== task job records");
        JobEntity job = new JobEntity();
        job.setId(9001L);
        job.setJobHandlerType("async-todo");
        Map<String, Object> config = new HashMap<>();
        config.put("model", "{\"state\":\"NEW\",\"title\":\"Leave request 1\"}");
        config.put("service", "todo-push");
        config.put("context", "{\"processInstanceId\":501,\"taskId\":1,\"businessKey\":\"B1\",\"entityNumber\":\"wf_expense\"}");
        job.setJobHandlerConfiguration(JSON.toJSONString(config));
        // The same job is sent first as created, then as updated after its state changes, and
        // finally refreshed by its root job id. Each read looks the record up by root job 9001.
        CommandExecutor.execute(new CreateOrUpdateTaskJobFromEntityCmd(job, ActivitiEventType.ENTITY_CREATED.getCode()));
        System.out.println("created:   " + JSON.toJSONString(new TaskJobEntityManager().getTaskJobByRootJobId(9001L)));
        job.setState(JobStateEnum.COMPLETED.getNumber());
        CommandExecutor.execute(new CreateOrUpdateTaskJobFromEntityCmd(job, ActivitiEventType.ENTITY_UPDATED.getCode()));
        System.out.println("completed: " + JSON.toJSONString(new TaskJobEntityManager().getTaskJobByRootJobId(9001L)));
        job.setState(JobStateEnum.ERRORED.getNumber());
        job.setExceptionMessage("push refused");
        CommandExecutor.execute(new UpdateTaskJobByRootJobIdCmd(9001L, job));
        System.out.println("refreshed: " + JSON.toJSONString(new TaskJobEntityManager().getTaskJobByRootJobId(9001L)));

        System.out.println("== business task 11");
        for (boolean suspend : new boolean[] { true, false }) {
            SuspendOperationParam param = new SuspendOperationParam(Arrays.asList(11L), suspend, 1001L, "waiting for stock");
            // The plugin runs inside the current command context, so its call is wrapped in a
            // command for the executor.
            CommandExecutor.execute(c -> new SuspendActiveBizTaskCmd().executeTaskOperation(param));
            System.out.println((suspend ? "suspend" : "activate") + " -> suspended=" + tasks.findById(11L).isSuspended());
        }

        System.out.println("== mobile to-do list of user 1001");
        FormView view = FormView.open("wf_mobilelist_mob", new HashMap<>());
        print(view);
        // The text occurs in the subjects of tasks 1, 10, 11 and 12, and task 12 is not user
        // 1001's to handle.
        view.searchText("mobilesearchap1", "request 1");
        System.out.println("search 'request 1':");
        print(view);
        // Marks rows 0 and 1 for batch approval and then approves them; the resulting messages end
        // up in the view's notifications.
        view.click("batchapprove", 0);
        view.cellClick("entryentity", 1);
        view.click("chooseapprove");
        System.out.println("approve rows 0 and 1: " + view.notifications);
        print(view);
        // Cancelling drops the text condition from the saved search, so the full list comes back.
        view.click("searchcancel");
        System.out.println("cancel the search:");
        print(view);
        view.cellClick("entryentity", 0);
        // The form opened by the row click is the last one the view has shown.
        FormShowParameter shown = view.shownForms.get(view.shownForms.size() - 1);
        System.out.println("open row 0: form " + shown.getFormId() + " of bill " + shown.getCustomParam("billid")
            + ", " + shown.getOpenStyle().getShowType());
    }

    private static void print(FormView view) {
        System.out.println("  tabs: " + view.text("watingtask") + " | " + view.text("mywaiting"));
        view.entryRows.forEach(r -> System.out.println("  " + r.get("time") + "  " + r.get("name") + "  " + r.get("subject") + "  " + r.get("sender")));
    }
}
