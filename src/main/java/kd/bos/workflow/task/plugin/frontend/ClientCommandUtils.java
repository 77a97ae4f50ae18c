package kd.bos.workflow.task.plugin.frontend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;

/** Calls between a form and the mobile client's app methods. */
public class ClientCommandUtils {

    public static final String CALL_APP_METHOD = "callAppMethod";

    /** The client's app method that hides tasks; its data is {"taskIds": [...]}. */
    public static final String HIDE_TASK_METHOD = "hideTask";

    /** Asks the client to send its app method calls to this form as "callAppMethod" custom events. */
    public static void initClientListener(IFormView view) {
        Map<String, Object> args = new HashMap<>();
        args.put("eventKey", CALL_APP_METHOD);
        view.executeClientCommand("addAppMethodListener", args);
    }

    /** The task ids that the hide-task method's data names; none for other methods. */
    public static List<Long> getTargetTaskIdsbyClient(IFormView view, String methodName, String data) {
        if (!HIDE_TASK_METHOD.equals(methodName)) {
            return new ArrayList<>();
        }
        return JSON.parseObject(data).getJSONArray("taskIds").toJavaList(Long.class);
    }
}
