/*
 * Tests the mobile to-do list form wf_mobilelist_mob end to end. Each test gets a fresh user and
 * request context, stores its own tasks through TestTasks and optional second-app rows through
 * OtherAppWFService, and opens the form with URL-style parameters. It then drives the form with
 * clicks, searches, child closes, grid binds and client events. Checks read the shown rows,
 * control texts, visibility, shown forms, notifications and the searchmap in the page cache.
 */
package kd.bos.workflow.task.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IPageCache;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskEntity;
import kd.bos.workflow.task.TestTasks;
import kd.bos.workflow.task.mobile.api.model.ListItemObject;
import kd.bos.workflow.task.mobile.eas.utils.ListUtils;

public class WfListPluginTest {

    /**
     * Incremented for each test, so a test's tasks belong to a user that no earlier test used.
     */
    private static long nextUser = 8000;

    private final List<TaskEntity> tasks = new ArrayList<>();
    private long user;

    @Before
    public void setUp() {
        user = nextUser++;
        RequestContext.set(new RequestContext(String.valueOf(user)));
        // The other app's rows are static, so they are cleared here.
        OtherAppWFService.ROWS.clear();
    }

    /** Task i is "Trip i", created i minutes ago. */
    private void tasks(int count) {
        for (int i = 0; i < count; i++) {
            tasks.add(TestTasks.task(user, "Trip " + i, "wf_trip", i));
        }
    }

    private static ListItemObject otherRow(String id, int minutesAgo) {
        ListItemObject row = new ListItemObject();
        row.setId(id);
        row.setSubject("Other " + id);
        row.setBillName("Other bill");
        // The row is thirty seconds older than minutesAgo, so a row at m minutes sorts between
        // tasks m and m+1. Row o1 at 100 minutes is older than all twelve tasks.
        row.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60_000L - 30_000L)));
        // This billUrl is the one expected to open, with the row index and isnew appended.
        row.setBillUrl("https://other.example/bill?id=" + id);
        OtherAppWFService.ROWS.add(row);
        return row;
    }

    private static FormView open(Map<String, Object> params) {
        return FormView.open("wf_mobilelist_mob", params);
    }

    private static List<Object> subjects(FormView view) {
        return view.entryRows.stream().map(r -> r.get("subject")).collect(Collectors.toList());
    }

    private static List<Object> trips(int... indexes) {
        return Arrays.stream(indexes).mapToObj(i -> "Trip " + i).collect(Collectors.toList());
    }

    private static FormShowParameter lastShown(FormView view) {
        return view.shownForms.get(view.shownForms.size() - 1);
    }

    private static List<?> labels(FormView view) {
        return (List<?>) view.metadata.get("conditionflex").get("items");
    }

    @Test
    public void openMergesTheAppsWithCountersAndDeepLinkParams() {
        // Twelve own tasks plus one other-app row make 13 on the to-do counter, and the first page
        // shows ten. Task 0, started by this user, gives a count of 1 on the in-progress tab.
        tasks(12);
        tasks.get(0).setStarterId(user);
        otherRow("o1", 100);
        FormView view = open(new HashMap<>());
        assertEquals(trips(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), subjects(view));
        assertEquals("待办(13)", view.text("watingtask"));
        assertEquals("我的在办(1)", view.text("mywaiting"));

        Map<String, Object> link = new HashMap<>();
        link.put("listType", "watingtask");
        link.put("searchValue", "Trip 1");
        // The deep link searches for Trip 1 among wf_trip bills, which matches Trip 1, 10 and 11.
        // Index 2 makes row 2 visible, and the two conditions show as two labels.
        link.put("bill", "{\"bos\":\"wf_trip\"}");
        link.put("index", "2");
        view = open(link);
        assertEquals(trips(1, 10, 11), subjects(view));
        assertTrue(view.controlCalls.contains("mobilesearchap1.setText[\"Trip 1\"]"));
        assertTrue(view.controlCalls.contains("cardentryviewap1.setRowVisible[2]"));
        assertEquals(2, labels(view).size());
    }

    @Test
    public void tabsShowTheirPanels() {
        tasks(1);
        FormView view = open(new HashMap<>());
        // Each other tab opens its list form in its own panel, hides the bill list and search, and
        // gets the highlight colour. Going back to watingtask restores them and resets the other
        // tabs' colour.
        String[][] tabs = { { "donetask", "wf_moverlist_mob" }, { "mywaiting", "wf_mobilemylist_mob" }, { "mydone", "wf_mobilemyoverlist_mob" } };
        for (String[] tab : tabs) {
            view.click(tab[0]);
            assertEquals(tab[1], lastShown(view).getFormId());
            assertEquals(tab[0] + "panel", lastShown(view).getOpenStyle().getTargetKey());
            assertTrue(view.visible.get(tab[0] + "panel"));
            assertFalse(view.visible.get("billpanel") || view.visible.get("searchflex"));
            assertEquals("#F59C25", view.metadata.get(tab[0]).get("fc"));
        }
        view.click("watingtask");
        assertTrue(view.visible.get("billpanel") && view.visible.get("searchflex"));
        assertEquals("#768893", view.metadata.get("mydone").get("fc"));
    }

    @Test
    public void searchCancelAndRemoveTheCondition() {
        tasks(12);
        FormView view = open(new HashMap<>());
        view.searchText("mobilesearchap1", "Trip 1");
        assertEquals(trips(1, 10, 11), subjects(view));
        assertEquals("search__searchValue", ((Map<?, ?>) labels(view).get(0)).get("key"));
        // Clicking a condition's label removes that condition and reloads ten rows; searchcancel
        // has the same effect, and a search with no match shows nolist.
        view.click("search__searchValue");
        assertEquals(10, view.entryRows.size());
        assertTrue(labels(view).isEmpty());
        view.searchText("mobilesearchap1", "Trip 1");
        view.click("searchcancel");
        assertEquals(10, view.entryRows.size());
        view.searchText("mobilesearchap1", "nothing");
        assertTrue(view.entryRows.isEmpty());
        assertTrue(view.visible.get("nolist"));
    }

    @Test
    public void filterPanelOpensAndItsResultReloads() {
        tasks(3);
        // The urgent filter below selects this task.
        tasks.get(1).setPriority("100");
        tasks.get(2).setEntityNumber("wf_leave");
        FormView view = open(new HashMap<>());
        view.click("showfilter");
        assertEquals("wf_mobiletaskfilternew", lastShown(view).getFormId());
        assertEquals("choosepanel", lastShown(view).getOpenStyle().getTargetKey());
        // Task 0 is hidden before the panel closes with refresh, so the reload drops it.
        tasks.get(0).setHidden(true);
        view.closeChild(new HashMap<>(Map.of("operation", "refresh")));
        assertEquals(trips(1, 2), subjects(view));
        assertFalse(view.visible.get("choosepanel"));

        view.click("showfilter");
        view.closeChild(new HashMap<>(Map.of("operation", "search", "data", new HashMap<>(Map.of("priority", "urgent")))));
        assertEquals(trips(1), subjects(view));
        view.click("showfilter");
        view.closeChild(new HashMap<>(Map.of("operation", "search", "data", new HashMap<>(Map.of("bill", "{\"bos\":\"wf_leave\"}")))));
        assertEquals(trips(2), subjects(view));
    }

    @Test
    public void batchModeSelectsRowsAndAll() {
        tasks(3);
        FormView view = open(new HashMap<>());
        // Entering batch mode on row 0 selects that row. A cell click then adds row 1, and
        // clicking selectblock 1 takes it away again.
        view.click("batchapprove", 0);
        assertTrue(view.visible.get("choosetoolbar"));
        assertEquals("一键同意(1)", view.text("chooseapprove"));
        view.cellClick("entryentity", 1);
        assertEquals("一键同意(2)", view.text("chooseapprove"));
        view.click("selectblock", 1);
        assertEquals("一键同意(1)", view.text("chooseapprove"));
        assertTrue(view.enabled.get("chooseapprove"));
        view.click("chooseall");
        assertEquals("一键同意(3)", view.text("chooseapprove"));
        assertEquals("取消全选", view.text("chooseall"));
        view.click("chooseall");
        assertEquals("一键同意(0)", view.text("chooseapprove"));
        assertFalse(view.enabled.get("chooseapprove"));
        view.click("choosecancel");
        assertFalse(view.visible.get("choosetoolbar"));

        // Even with no rows, entering batch mode shows the toolbar with zero selected.
        view.searchText("mobilesearchap1", "nothing");
        view.click("batchapprove", 0);
        view.click("selectblock", 0);
        assertTrue(view.visible.get("choosetoolbar"));
        assertEquals("一键同意(0)", view.text("chooseapprove"));
    }

    @Test
    public void approveTheSelectionChecksSigningAndBizTasks() {
        tasks(4);
        // Task 2 needs signed data and task 3 is a business task; of these, task 3 makes batch
        // approval refuse the selection outright.
        tasks.get(2).setControl("{\"dataSignedVerify\":true}");
        tasks.get(2).setBillNo("BN-2");
        tasks.get(3).setBizTask(true);
        FormView view = open(new HashMap<>());
        // Approving with nothing selected adds no notification, since only one tip appears
        // afterwards.
        view.click("chooseapprove");
        view.click("batchapprove", 3);
        view.click("chooseapprove");
        assertEquals(Arrays.asList("tip: 包含不能批量审批的待办任务，请重新选择。"), view.notifications);
        view.click("selectblock", 3);

        view.click("batchapprove", 0);
        view.cellClick("entryentity", 1);
        view.click("chooseapprove");
        // The two approved tasks leave the list, so Trip 2 becomes row 0.
        assertEquals("success: 成功:2条", view.notifications.get(1));
        assertTrue(tasks.get(0).isCompleted() && tasks.get(1).isCompleted());
        assertEquals(trips(2, 3), subjects(view));

        // Approving Trip 2 alone fails. The failure opens wf_notification with the fail count and
        // a reason that starts with the bill number.
        view.click("batchapprove", 0);
        view.click("chooseapprove");
        assertEquals("wf_notification", lastShown(view).getFormId());
        assertEquals(1, lastShown(view).getCustomParam("failCount"));
        assertTrue(lastShown(view).getCustomParam("failReason").toString().startsWith("BN-2："));
        assertFalse(tasks.get(2).isCompleted());
    }

    @Test
    public void openARowByFormUrlOrOuterSystemLink() {
        tasks(3);
        // Row 0 is an outer-system business task, opened by its mobile URL. Row 1 is a business
        // task without one, which gives the unsupported tip. Row 2 opens its bill form with its
        // business key, and row 3, the other app's row, opens its URL with the index appended.
        tasks.get(0).setBizTask(true);
        tasks.get(0).setCategory("outersystem");
        tasks.get(0).setMobileFormUrl("https://outer.example/m/1");
        tasks.get(1).setBizTask(true);
        otherRow("o1", 100);
        FormView view = open(new HashMap<>());
        view.cellClick("entryentity", 0);
        view.cellClick("entryentity", 1);
        view.cellClick("entryentity", 2);
        view.cellClick("entryentity", 3);
        assertEquals(Arrays.asList("https://outer.example/m/1", "https://other.example/bill?id=o1&index=3&isnew=yes"), view.openedUrls);
        assertEquals(Arrays.asList("tip: currently unsupported, will be addressed later."), view.notifications);
        assertEquals("wf_trip", lastShown(view).getFormId());
        assertEquals("B-Trip 2", lastShown(view).getCustomParam("billid"));
    }

    @Test
    public void pullRefreshReloadsAndGridBindPagesOn() {
        tasks(25);
        FormView view = open(new HashMap<>());
        // A minutesAgo of -1 dates the task a minute in the future, so it sorts first after the
        // pull refresh.
        TestTasks.task(user, "New", "wf_trip", -1);
        view.pullRefresh("entryentity");
        assertEquals("New", view.entryRows.get(0).get("subject"));

        // With New added there are 26 tasks, so page 2 holds tasks 9 to 18. Each bound row is a
        // value list whose eighth value is the task id, and datacount is reported as 1000.
        Map<String, Object> page2 = view.bindGrid("entryentity", 2);
        List<?> rows = (List<?>) page2.get("rows");
        assertEquals(10, rows.size());
        assertEquals(Arrays.asList(10, 11, null, null), ((List<?>) rows.get(0)).subList(0, 4));
        assertEquals(String.valueOf(tasks.get(9).getId()), ((List<?>) rows.get(0)).get(7));
        assertEquals(1000, page2.get("datacount"));
        // Page 3 has the remaining six rows. Page 4 has none, with datacount 0 and pagecount 1.
        Map<String, Object> page3 = view.bindGrid("entryentity", 3);
        assertEquals(6, ((List<?>) page3.get("rows")).size());
        Map<String, Object> page4 = view.bindGrid("entryentity", 4);
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(((List<?>) page4.get("rows")).size(), page4.get("datacount"), page4.get("pagecount")));

        // In batch mode a pull refresh keeps the list as it was, so Newer does not move to the
        // top.
        view.click("batchapprove", 0);
        TestTasks.task(user, "Newer", "wf_trip", -2);
        view.pullRefresh("entryentity");
        assertEquals("New", view.entryRows.get(0).get("subject"));
    }

    @Test
    public void senderPhotoHiddenTasksAndContextMenu() {
        tasks(3);
        FormView view = open(new HashMap<>());
        // Task 1 was created 1 minute ago, so its sender is open1, and the photo click sends that
        // openId to the client.
        view.click("photofp", 1);
        assertTrue(view.clientCommands.get(view.clientCommands.size() - 1).matches("callYZJApi.*\"openId\":\"open1\".*"));

        // hideTask hides the named tasks and reloads the list; any other method name leaves the
        // list unchanged.
        view.customEvent("callAppMethod", "hideTask", "{\"taskIds\":[" + tasks.get(1).getId() + "]}");
        assertEquals(trips(0, 2), subjects(view));
        view.customEvent("callAppMethod", "otherMethod", "{\"taskIds\":[" + tasks.get(0).getId() + "]}");
        assertEquals(trips(0, 2), subjects(view));

        view.contextMenuClick();
        assertEquals("wf_mobilemenu_mob", lastShown(view).getFormId());
    }

    @Test
    public void twoAppsMergeNewestFirstAcrossPages() {
        tasks(12);
        List<Object> expected = new ArrayList<>();
        // This walks time in half-minute steps. An even step below 24 is task step/2. Each step
        // that is 3 mod 6 adds an other-app row one and a half minutes older, so step 3 adds o0,
        // dated 1.5 minutes ago, between tasks 1 and 2. The result is the true newest-first merge
        // of 12 tasks and 8 rows.
        for (int halfMinutes = 0; halfMinutes < 48; halfMinutes++) {
            if (halfMinutes % 2 == 0 && halfMinutes < 24) {
                expected.add(String.valueOf(tasks.get(halfMinutes / 2).getId()));
            }
            if (halfMinutes % 6 == 3) {
                expected.add(otherRow("o" + halfMinutes / 6, halfMinutes / 2).getId());
            }
        }
        FormView view = open(new HashMap<>());
        List<Object> shown = view.entryRows.stream().map(r -> r.get("assignid")).collect(Collectors.toList());
        for (int page = 2; page <= 3; page++) {
            for (Object row : (List<?>) view.bindGrid("entryentity", page).get("rows")) {
                // The eighth bound value is the id, matching assignid on the first page.
                shown.add(((List<?>) row).get(7));
            }
        }
        assertEquals(expected, shown);
    }

    @Test
    public void removeSearchKeyDropsTheNamedConditionOnly() {
        IPageCache cache = open(new HashMap<>()).getPageCache();
        cache.put("searchmap", "{\"searchValue\":\"a\",\"priority\":\"urgent\",\"searchtime\":\"custom\",\"beginDate\":\"2026-01-01\",\"endDate\":\"2026-01-31\"}");
        // The search__ prefix is stripped, and removing searchtime also drops beginDate and
        // endDate. Then cancelimage drops searchValue, and watingtask leaves the rest as it is.
        // Each result is written back to the cache.
        assertEquals(Map.of("searchValue", "a", "priority", "urgent"), ListUtils.removeSearchKey(cache, "search__searchtime"));
        assertEquals(Map.of("priority", "urgent"), ListUtils.removeSearchKey(cache, "cancelimage"));
        assertEquals(Map.of("priority", "urgent"), ListUtils.removeSearchKey(cache, "watingtask"));
        assertEquals(Map.of("priority", "urgent"), JSON.parseObject(cache.get("searchmap")));
    }

    @Test
    public void urlParamsOfTheSearchAreReadBackOnReturn() {
        tasks(12);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Object> search = Map.of("searchValue", "Trip 1", "bill", "{\"bos\":\"wf_trip\"}", "searchtime", "custom",
            "beginDate", day.format(new Date(System.currentTimeMillis() - 86400_000L)), "endDate", day.format(new Date()));
        Map<String, Object> params = new HashMap<>(Map.of("listType", "watingtask"));
        // getUrlParam returns a query string whose leading separator character substring(1) drops.
        // Each pair is URL-decoded back into its value.
        for (String pair : ListUtils.getUrlParam(JSON.toJSONString(search)).substring(1).split("&")) {
            params.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], StandardCharsets.UTF_8));
        }
        FormView view = open(params);
        // Opening the form with those parameters rebuilds the same searchmap.
        assertEquals(search, JSON.parseObject(view.getPageCache().get("searchmap")));
        assertEquals(trips(1, 10, 11), subjects(view));
    }
}
