/*
 * Serves the mobile to-do list from the engine's task service. getList filters, orders and pages
 * the user's tasks to handle and turns each into a row. getCount counts those tasks and the user's
 * applications, and quickApprove completes tasks one by one. getList takes its user from the
 * parameter, the other two from the request context.
 */
package kd.bos.workflow.task.mobile.bos;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.util.StringUtils;
import kd.bos.workflow.engine.TaskService;
import kd.bos.workflow.engine.task.TaskInfo;
import kd.bos.workflow.service.WorkflowService;
import kd.bos.workflow.service.impl.ServiceFactory;
import kd.bos.workflow.task.mobile.api.IWFService;
import kd.bos.workflow.task.mobile.api.model.ApproveResult;
import kd.bos.workflow.task.mobile.api.model.GetCountParam;
import kd.bos.workflow.task.mobile.api.model.GetListParam;
import kd.bos.workflow.task.mobile.api.model.ListItemObject;
import kd.bos.workflow.task.mobile.api.model.WfCountObject;
import kd.bos.workflow.task.mobile.api.model.WfListObject;

/** The to-do service of this platform's own tasks, over the workflow engine's task service. */
public class BosWFServiceImpl implements IWFService {

    /**
     * Looked up anew on every call, so getCount does it twice and quickApprove once per task.
     */
    private TaskService getTaskService() {
        return ((WorkflowService) ServiceFactory.getService(WorkflowService.class)).getTaskService();
    }

    /**
     * A missing date gives an empty text, which sorts before any day. Such a task therefore fails
     * a beginDate bound but passes an endDate bound.
     */
    private static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * An empty or null list lets every value through. Otherwise the value must equal one comma
     * item exactly, spaces included, so the list "a, b" does not match "b".
     */
    private static boolean in(String commaList, String value) {
        return StringUtils.isEmpty(commaList) || Arrays.asList(commaList.split(",")).contains(value);
    }

    /**
     * The user's tasks to handle, filtered by the text (in the subject or bill name), the bills, the
     * priorities and, when a time filter is chosen, the days from beginDate to endDate; newest first,
     * one page.
     */
    @Override
    public WfListObject getList(GetListParam param) {
        String searchValue = param.getSearchValue();
        // Long.valueOf throws when the userId is null or not a number.
        Stream<TaskInfo> tasks = getTaskService().getToHandleTasks(Long.valueOf(param.getUserId())).stream()
            .filter(t -> StringUtils.isEmpty(searchValue) || String.valueOf(t.getSubject()).contains(searchValue)
                || String.valueOf(t.getEntityName()).contains(searchValue))
            .filter(t -> in(param.getSearchBill(), t.getEntityNumber()) && in(param.getPriority(), t.getPriority()));
        // Only whether searchTime is set matters; its value is not read.
        if (!StringUtils.isEmpty(param.getSearchTime())) {
            tasks = tasks.filter(t -> {
                String day = format(t.getCreateDate(), "yyyy-MM-dd");
                // Fixed-width, zero-padded yyyy-MM-dd texts compare in day order, so plain text
                // comparison works; both bounds are inclusive.
                return (StringUtils.isEmpty(param.getBeginDate()) || day.compareTo(param.getBeginDate()) >= 0)
                    && (StringUtils.isEmpty(param.getEndDate()) || day.compareTo(param.getEndDate()) <= 0);
            });
        }
        // Sorts newest first, then takes page pageNo counted from 1: pageNo 3 with pageSize 10
        // skips 20 tasks. The long cast keeps the product from overflowing int.
        List<ListItemObject> rows = tasks.sorted(Comparator.comparing(TaskInfo::getCreateDate).reversed())
            .skip((long) (param.getPageNo() - 1) * param.getPageSize()).limit(param.getPageSize())
            .map(t -> toItem(t, param)).collect(Collectors.toList());
        WfListObject listObject = new WfListObject();
        listObject.setIlist(rows);
        return listObject;
    }

    private ListItemObject toItem(TaskInfo task, GetListParam param) {
        ListItemObject item = new ListItemObject();
        item.setId(String.valueOf(task.getId()));
        item.setVeid(param.getVeid());
        item.setSourceType(param.getFlag());
        item.setBillName(task.getEntityName());
        item.setFormId(task.getEntityNumber());
        item.setBillId(task.getBusinessKey());
        item.setSubject(task.getSubject());
        item.setText(task.getDescription());
        item.setDate(format(task.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
        item.setSender(task.getSenderName());
        // Keeps a missing sender id null rather than the text "null".
        item.setSenderId(Objects.toString(task.getSenderId(), null));
        item.setFxtid(task.getSenderOpenId());
        item.setProDefName(task.getProcessDefinitionName());
        item.setPriority(task.getPriority());
        item.setBizTask(task.isBizTask());
        item.setCategory(task.getCategory());
        item.setAssigntype(task.getAssignType());
        return item;
    }

    /** todoCount: the user's tasks to handle; myTodoCount: the user's own applications still in progress. */
    @Override
    public WfCountObject getCount(GetCountParam param) {
        // The user comes from the request context, not from the parameter.
        Long userId = Long.valueOf(RequestContext.get().getUserId());
        WfCountObject countObject = new WfCountObject();
        countObject.setTodoCount(getTaskService().getToHandleTasks(userId).size());
        // The applying count is a long and is narrowed to int here.
        countObject.setMyTodoCount((int) getTaskService().getApplyingCount(userId));
        return countObject;
    }

    /** Approves each task of "assignIds" with "opinion"; the failures' reasons go to result and message. */
    @Override
    public ApproveResult quickApprove(Map map) {
        Long userId = Long.valueOf(RequestContext.get().getUserId());
        ApproveResult approveResult = new ApproveResult();
        StringJoiner reasons = new StringJoiner(",");
        // Ids are comma-joined, and a leading or doubled comma yields empty pieces, which are
        // skipped: ",1,,2" gives 1 and 2.
        for (String taskId : ((String) map.get("assignIds")).split(",")) {
            if (taskId.isEmpty()) {
                continue;
            }
            try {
                // Every task is completed with the same opinion. A non-numeric id throws
                // NumberFormatException, which is not caught here and ends the whole call.
                getTaskService().completeTask(Long.valueOf(taskId), userId, (String) map.get("opinion"));
                approveResult.setSuccessCount(approveResult.getSuccessCount() + 1);
            } catch (KDException e) {
                approveResult.setFailCount(approveResult.getFailCount() + 1);
                reasons.add(e.getMessage());
            }
        }
        // No ids means success, with both counts at 0 and empty reasons.
        approveResult.setSuccess(approveResult.getFailCount() == 0);
        approveResult.setResult(reasons.toString());
        approveResult.setMessage(reasons.toString());
        return approveResult;
    }
}
