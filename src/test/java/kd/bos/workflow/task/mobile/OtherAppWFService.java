/*
 * Serves the rows in ROWS as a second app's to-do list. getList pages through the rows and tags
 * each with the request's app id, getCount reports how many rows there are, and quick approval
 * throws. Tests add rows in the order they want them listed.
 */
package kd.bos.workflow.task.mobile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.workflow.task.mobile.api.IWFService;
import kd.bos.workflow.task.mobile.api.model.ApproveResult;
import kd.bos.workflow.task.mobile.api.model.GetCountParam;
import kd.bos.workflow.task.mobile.api.model.GetListParam;
import kd.bos.workflow.task.mobile.api.model.ListItemObject;
import kd.bos.workflow.task.mobile.api.model.WfCountObject;
import kd.bos.workflow.task.mobile.api.model.WfListObject;

/** A second app of the tests' settings: pages through the rows that a test gives it, newest first. */
public class OtherAppWFService implements IWFService {

    /**
     * Static so that tests can fill it; WfListPluginTest clears it before each test.
     */
    public static final List<ListItemObject> ROWS = new ArrayList<>();

    @Override
    public WfListObject getList(GetListParam param) {
        WfListObject listObject = new WfListObject();
        // Pages are 1-based: page 2 of size 10 skips 10 rows and takes up to 10 more.
        ROWS.stream().skip((param.getPageNo() - 1L) * param.getPageSize()).limit(param.getPageSize()).forEach(row -> {
            row.setVeid(param.getVeid());
            listObject.getIlist().add(row);
        });
        return listObject;
    }

    @Override
    public WfCountObject getCount(GetCountParam param) {
        WfCountObject countObject = new WfCountObject();
        countObject.setTodoCount(ROWS.size());
        return countObject;
    }

    @Override
    public ApproveResult quickApprove(Map map) {
        throw new UnsupportedOperationException();
    }
}
