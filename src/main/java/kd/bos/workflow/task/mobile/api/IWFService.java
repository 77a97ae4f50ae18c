package kd.bos.workflow.task.mobile.api;

import java.util.Map;

import kd.bos.workflow.task.mobile.api.model.ApproveResult;
import kd.bos.workflow.task.mobile.api.model.GetCountParam;
import kd.bos.workflow.task.mobile.api.model.GetListParam;
import kd.bos.workflow.task.mobile.api.model.WfCountObject;
import kd.bos.workflow.task.mobile.api.model.WfListObject;

/** An app's to-do service, as the mobile to-do list uses it. */
public interface IWFService {

    WfListObject getList(GetListParam param);

    WfCountObject getCount(GetCountParam param);

    /** Approves the tasks of "assignIds" (a comma list) with "opinion". */
    ApproveResult quickApprove(Map map);
}
