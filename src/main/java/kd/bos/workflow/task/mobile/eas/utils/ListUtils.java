package kd.bos.workflow.task.mobile.eas.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.util.StringUtils;
import kd.bos.workflow.task.mobile.api.model.ListItemObject;
import kd.bos.workflow.task.mobile.api.model.WfListObject;

/** Helpers of the mobile to-do list: the saved search, the merged rows, and client calls. */
public class ListUtils {

    private static final String SEARCH_PREFIX = "search__";

    /** The search conditions that get a removable label, in label order. */
    private static final String[] CONDITIONS = { "searchValue", "bill", "priority", "searchtime" };

    private static final Map<String, String> PRIORITY_CODES = Map.of("important", "60", "urgent", "100");

    /**
     * Drops from the saved search map the condition that the key names ("search__X" names X,
     * "searchcancel" and "cancelimage" name the text search) and saves the map back. The time
     * condition goes with its dates.
     */
    public static Map removeSearchKey(IPageCache pageCache, String key) {
        Map map = JSON.parseObject(pageCache.get("searchmap"));
        if (map == null) {
            map = new HashMap<>();
        }
        String name = key.startsWith(SEARCH_PREFIX) ? key.substring(SEARCH_PREFIX.length())
            : "searchcancel".equals(key) || "cancelimage".equals(key) ? "searchValue" : null;
        if (name != null) {
            map.remove(name);
            if ("searchtime".equals(name)) {
                map.remove("beginDate");
                map.remove("endDate");
            }
        }
        pageCache.put("searchmap", JSON.toJSONString(map));
        return map;
    }

    /** The bill filter "bill" is a JSON text {veid: "formId,formId"}; gives that app's form ids. */
    public static String getBillforEid(Map map, String veid) {
        Object bill = map.get("bill");
        JSONObject bills = bill == null ? null : JSON.parseObject(bill.toString());
        return bills == null ? null : bills.getString(veid);
    }

    /** The filter's priority choice ("important", "urgent", comma-joined) as priority codes. */
    public static String getPriority(String value) {
        StringJoiner codes = new StringJoiner(",");
        for (String choice : Objects.toString(value, "").split(",")) {
            if (PRIORITY_CODES.containsKey(choice)) {
                codes.add(PRIORITY_CODES.get(choice));
            }
        }
        return codes.toString();
    }

    /** One removable label, keyed "search__" + its name, per non-empty search condition. */
    public static void showConditionLabel(Map map, IFormView view) {
        List<Map<String, Object>> labels = new ArrayList<>();
        for (String name : CONDITIONS) {
            Object value = map.get(name);
            if (value != null && !value.toString().isEmpty()) {
                Map<String, Object> label = new HashMap<>();
                label.put("key", SEARCH_PREFIX + name);
                label.put("text", "bill".equals(name) ? ResManager.loadKDString("单据", "ListUtils_0", "bos-wf-task")
                    : "priority".equals(name) ? ResManager.loadKDString("优先级", "ListUtils_1", "bos-wf-task")
                    : "searchtime".equals(name) ? Objects.toString(map.get("beginDate"), "") + "~" + Objects.toString(map.get("endDate"), "")
                    : value);
                labels.add(label);
            }
        }
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("items", labels);
        view.updateControlMetadata("conditionflex", metadata);
        view.setVisible(!labels.isEmpty(), "conditionflex");
    }

    /**
     * Merges the apps' rows (each app's rows newest first) newest first, keeping each app's order.
     * "list" holds the first pageSize rows and "<fflag>size" how many of them each app gave. The
     * order is always newest first.
     */
    public static Map<String, Object> sort(List<Map<String, Object>> sourceList, String order, int pageSize) {
        Map<String, Object> result = new HashMap<>();
        Map<ListItemObject, String> flags = new IdentityHashMap<>();
        List<ListItemObject> rows = new ArrayList<>();
        for (Map<String, Object> source : sourceList) {
            String flag = (String) source.get("fflag");
            result.put(flag + "size", 0);
            for (ListItemObject item : ((WfListObject) source.get("object")).getIlist()) {
                flags.put(item, flag);
                rows.add(item);
            }
        }
        rows.sort(Comparator.comparing(ListItemObject::getDate, Comparator.nullsLast(Comparator.reverseOrder())));
        List<ListItemObject> list = new ArrayList<>(rows.subList(0, Math.min(pageSize, rows.size())));
        for (ListItemObject item : list) {
            result.merge(flags.get(item) + "size", 1, (a, b) -> (Integer) a + (Integer) b);
        }
        result.put("list", list);
        return result;
    }

    /** "yyyy-MM-dd HH:mm:ss" shows as its time when it is today, else as its day. */
    public static String parseDate(String date) {
        if (date == null || date.length() < 16) {
            return Objects.toString(date, "");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return date.startsWith(today) ? date.substring(11, 16) : date.substring(0, 10);
    }

    /** The saved search as URL-encoded "&name=value" pairs. */
    public static String getUrlParam(String searchmapJson) {
        Map<String, Object> map = JSON.parseObject(searchmapJson);
        StringBuilder param = new StringBuilder();
        if (map != null) {
            map.forEach((name, value) -> {
                if (value != null) {
                    param.append('&').append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
                }
            });
        }
        return param.toString();
    }

    /** Asks the mobile client to open that person in the messaging app. */
    public static void callYZJApi(String fxtid, IFormView view) {
        if (StringUtils.isEmpty(fxtid)) {
            return;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("method", "personInfo");
        args.put("openId", fxtid);
        view.executeClientCommand("callYZJApi", args);
    }
}
