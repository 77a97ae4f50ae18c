/*
 * Runs a mobile workflow to-do list page: it gathers pending tasks from every virtual enterprise
 * service that EntInfoLoader returns, merges them with ListUtils.sort into pages of PAGESIZE rows,
 * fills the "entryentity" card entry and mirrors each row into a JSON "modelcache" keyed by row
 * index. Almost all state lives in the page cache as strings: "PageNo", per-version "PageNo" and
 * "List" buffers, "reMap", "searchmap", the "fassignids" selection (grouped by veid), and the
 * "batchapprove" and "chooseall" flags. Clicks switch tabs, open filter forms in a container,
 * toggle batch mode where rows are chosen and sent through quickApprove, or open a row's bill as a
 * floating form or URL. Search text and close callbacks reload through loadList, which clears
 * selection and resets the page before calling getList, and getCount refreshes the tab captions
 * with totals.
 */
package kd.bos.workflow.task.mobile.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.StringJoiner;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.control.events.EntryGridBindDataListener;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.control.events.PullRefreshEvent;
import kd.bos.form.control.events.PullRefreshListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.list.MobileSearch;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.bos.workflow.engine.TaskService;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.task.TaskInfo;
import kd.bos.workflow.service.WorkflowService;
import kd.bos.workflow.service.impl.ServiceFactory;
import kd.bos.workflow.task.TaskModelExternalService;
import kd.bos.workflow.task.mobile.api.IWFService;
import kd.bos.workflow.task.mobile.api.WFServiceFactory;
import kd.bos.workflow.task.mobile.api.model.ApproveResult;
import kd.bos.workflow.task.mobile.api.model.GetCountParam;
import kd.bos.workflow.task.mobile.api.model.GetListParam;
import kd.bos.workflow.task.mobile.api.model.ListItemObject;
import kd.bos.workflow.task.mobile.api.model.WfCountObject;
import kd.bos.workflow.task.mobile.api.model.WfListObject;
import kd.bos.workflow.task.mobile.eas.utils.ListUtils;
import kd.bos.workflow.task.mobile.enterprise.EntInfoLoader;
import kd.bos.workflow.task.mobile.enterprise.VirtualEntInfo;
import kd.bos.workflow.task.mobile.session.ContextSession;
import kd.bos.workflow.task.plugin.frontend.ClientCommandUtils;
import kd.bos.workflow.task.service.TaskRuntimeService;
import kd.bos.workflow.task.utils.TaskModelUtils;

public class WfListPlugin extends AbstractMobBillPlugIn implements CellClickListener, ICloseCallBack, MobileSearchTextChangeListener,
    PullRefreshListener, EntryGridBindDataListener, ProgresssListener {
  
    /**
     * Page size of the list and of each service page.
     */
    public static final int PAGESIZE = 10;

    private Log logger = LogFactory.getLog(getClass());

    /**
     * Handle to the static isAutoExeNextTask method, resolved once by reflection; it stays null
     * when the class cannot be loaded.
     */
    private static Method taskFeatureUtilMethod;

    private static Class<?> taskFeatureUtil;

    static {
        // Any failure here leaves both fields null, so the later invoke in
        // setAutoExeNextTaskParameter throws, the exception is caught and logged there, and
        // automatic move to the next task stays off.
        try {
            taskFeatureUtil = Class.forName("kd.bos.workflow.autogonext.util.TaskFeatureUtil");
            taskFeatureUtilMethod = taskFeatureUtil.getDeclaredMethod("isAutoExeNextTask");
        } catch (Exception e) {
        }
    }

    /**
     * Wires the card entry for cell clicks, pull refresh and lazy page binding, the click keys
     * handled in click, the search box whose text goes to click(MobileSearchTextChangeEvent), and
     * the progress bar whose onProgress loads the counts.
     */
    @Override
    public void initialize() {
      CardEntry mcGrid = this.getControl("entryentity");
      mcGrid.addCellClickListener(this);
      mcGrid.addPullRefreshlisteners(this);
      mcGrid.addDataBindListener(this);
      this.addClickListeners(new String[] { "batchapprove","selectblock", "choosecancel", "chooseapprove",
          "searchitembar", "searchcancel","showfilter","photofp","cancelimage","watingtask","donetask",
          "mywaiting","mydone","choosepanel","chooseall"});
      MobileSearch  ms = this.getControl("mobilesearchap1");
      ms.addMobileSearchTextChangeListener(this);
      ProgressBar progressbarap = this.getControl("progressbarap");
      progressbarap.addProgressListener(this);
    }

    @Override
    public void click(EventObject evt) {
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        IDataModel model = this.getModel();
        // Current row of the card entry; it is also the key into modelcache for the batch, select
        // and photo branches below.
        int index = model.getEntryCurrentRowIndex("entryentity");
        if ("mydone".equals(key)||"mywaiting".equals(key)||"donetask".equals(key)
            ||"watingtask".equals(key)) {
          // The to-do list is fetched once per page ("hasloadlist"); when it was fetched but the
          // row cache is empty, the list is reloaded and the counts refreshed instead.
          if("watingtask".equals(key)) {
            String hasloadlist=this.getPageCache().get("hasloadlist");
            Map<String, Object> modelMap = getModelCache();
            if(!"true".equals(hasloadlist)) {
              this.getList(new HashMap<>(), true, 0, null);
            }else if (modelMap.isEmpty()) {
              this.loadList(new HashMap());
              getCount();
            }
          }else if("mywaiting".equals(key)) {
            // Counts are refreshed here so the "mywaiting" caption shows a current number.
            this.getCount();
          }
          // chooseTab restyles the four tab captions and shows only the panel for the chosen key.
          chooseTab(key,new HashMap<>());
        }else if ("batchapprove".equals(key)) {
            // Entering batch mode swaps selectblock and batchapprove and clears any earlier
            // selection before the current row is preselected.
            showCtls(true);
            // An empty list has no current row to choose; batch mode opens with nothing chosen.
            if (getModelCache().containsKey(String.valueOf(index))) {
              Map eidMap=this.chooseItem(index, this.getPageCache().get("fassignids"), getValueFromCache("assignid",index));
              setCount(eidMap,false);
            }
        }else if ("selectblock".equals(key)) {
            // Toggles the current row in the selection and refreshes the approve button text,
            // color and enabled state.
            if (getModelCache().containsKey(String.valueOf(index))) {
              Map eidMap=this.chooseItem(index, this.getPageCache().get("fassignids"), getValueFromCache("assignid",index));
              setCount(eidMap,false);
            }
        }else if ("choosecancel".equals(key)) {
            showCtls(false);
        }else if ("chooseapprove".equals(key)) {// 一键同意
          String idsStr = this.getPageCache().get("fassignids");
          if (StringUtils.isEmpty(idsStr)) {
            // 选择框无集合数据
            return;
          }

          // Task ids are flattened across all veids, because one batch may span several services.
          List<Long> taskIds = getTaskIdsFromEidMap(JSON.parseObject(idsStr));
          if (WfUtils.isEmptyForCollection(taskIds)) {
            // 没有所选，不予提交
            return;
          }
          // This repeats the check setCount uses to enable the button, so qApprove only runs when
          // every chosen task passes canBatchApprove.
          if (!canBatchApprove(taskIds)) {
            this.getView().showTipNotification(ResManager.loadKDString("包含不能批量审批的待办任务，请重新选择。",
                "WfListPlugin_15", "bos-wf-task"));
            return;
          }

          qApprove(idsStr);
        }else if ("searchitembar".equals(key)) {
            showSearchBar();
        }else if ("searchcancel".equals(key)||"cancelimage".equals(key)) {
            // Paging resets to 1 before reloading with the map ListUtils.removeSearchKey returns;
            // init true and index 0 make getList rebuild all rows.
            this.getPageCache().put("PageNo", "1");
            Map map = ListUtils.removeSearchKey(this.getPageCache(), key);
            ListUtils.removeSearchKey(this.getPageCache(), "");
            this.getList(map, true, 0, null);
        }else if ("showfilter".equals(key)||"choosepanel".equals(key)) {
            // The "showfilter" flag toggles the filter panel; the filter form opens with callback
            // "getfilter", so its result comes back through closedCallBack.
            String showfilter = this.getPageCache().get("showfilter");
            if ("true".equals(showfilter)) {
              closeChoosePanal();
            }else {
              this.showFilter("wf_mobiletaskfilternew", "choosepanel", "getfilter", new HashMap<>());
              this.getPageCache().put("showfilter", "true");
            }
        }else if("photofp".equals(key)) {
          // fxtid of the current row is handed to ListUtils with the view.
          String fxtid=this.getValueFromCache("fxtid", index);
          ListUtils.callYZJApi(fxtid,this.getView());
        }else if (key.indexOf("search__") > -1) {
            Map map = ListUtils.removeSearchKey(this.getPageCache(), key);
            this.loadList(map);
        }else if("chooseall".equals(key)) {
          chooseAllItem();
        }
    }

    /**
     * Selects every unchosen row, or, when the "chooseall" flag is "true", deselects every chosen
     * row; fassignids is re-read each pass because each chooseItem result is written back at once.
     * Example: three rows with nothing chosen and no flag, so each row's assignid is added,
     * setCount sees 3 equal to the cache size of 3, and the label switches to cancel-all. In
     * deselect mode an empty selection ends the method early without calling setCount.
     */
    private void chooseAllItem() {
      String chooseall = this.getPageCache().get("chooseall");
      Map modellist = getModelCache();
      // Rows are read by keys 0 to count-1, so the cache must hold consecutive indexes starting at
      // 0.
      int count = modellist.size();
      Map eidMap  = new HashMap<>();
      for(int i=0;i<count;i++) {
        String ids = this.getPageCache().get("fassignids");
        String assignid= getValueFromCache("assignid",i);
        if("true".equals(chooseall)) {
          if(StringUtils.isEmpty(ids)) {
            return;
          }else if(isChosen(ids, i, assignid)) {
            eidMap=this.chooseItem(i, ids, assignid);
            this.getPageCache().put("fassignids",JSON.toJSONString(eidMap));
          }
        }else if(StringUtils.isEmpty(ids)||!isChosen(ids, i, assignid)) {
          eidMap=this.chooseItem(i, ids, assignid);
          this.getPageCache().put("fassignids",JSON.toJSONString(eidMap));
        }
      }
      String ids = this.getPageCache().get("fassignids");
      eidMap=JSON.parseObject(ids)==null?new HashMap<>():JSON.parseObject(ids);
      // ifChooseAll is true, so a count of 0 after deselecting keeps batch mode open rather than
      // leaving it.
      setCount(eidMap,true);
      
    }

    /**
     * The argument is the current flag, not the wanted one: "true" clears the flag and shows the
     * select-all text; anything else sets the flag and shows the cancel-all text, so setCount
     * passes "false" when every row is chosen.
     */
    private void setChooseAllLabel(String chooseall) {
      if("true".equals(chooseall)) {
        this.getPageCache().remove("chooseall");
        setLabelMeta("chooseall", ResManager.loadKDString("全选",
            "WfListPlugin_0", "bos-wf-task"));
      }else {
        this.getPageCache().put("chooseall", "true");
        setLabelMeta("chooseall", ResManager.loadKDString("取消全选",
            "WfListPlugin_1", "bos-wf-task"));
      }
      
    }

    /**
     * The selected tab's caption color is set to orange and the other three to grey; done,
     * mywaiting and mydone load an embedded list form into the panel named key plus "panel", while
     * the to-do tab shows billpanel and the search bar.
     */
    private void chooseTab(String key,Map formShowParameter) {
      Map<String, Object> map = new HashMap<>();
      map.put("fc", "#768893");
      Map<String, Object> selectedMap = new HashMap<>();
      selectedMap.put("fc", "#F59C25");
      this.getView().updateControlMetadata(key, selectedMap);
      if(!"watingtask".equals(key)) {
        this.getView().updateControlMetadata("watingtask", map);
      }
      if(!"donetask".equals(key)) {
        this.getView().updateControlMetadata("donetask", map);
      }
      if(!"mywaiting".equals(key)) {
        this.getView().updateControlMetadata("mywaiting", map);
      }      
      if(!"mydone".equals(key)) {
        this.getView().updateControlMetadata("mydone", map);
      }
      if("donetask".equals(key)) {
        // formShowParameter receives this page's custom params merged in showFilter, so keys such
        // as formId from this page override equal keys in the given map.
        this.showFilter("wf_moverlist_mob", key+"panel", "", formShowParameter);
        this.getView().executeClientCommand("setCaption",  new Object[] {
            ResManager.loadKDString("已办任务",
                "WfListPlugin_11", "bos-wf-task") });
        this.getView().setVisible(false,new String[] { "searchflex"});
      }
      if("mywaiting".equals(key)) {
        this.showFilter("wf_mobilemylist_mob", key+"panel", "", formShowParameter);
        this.getView().executeClientCommand("setCaption",  new Object[] {
            ResManager.loadKDString("我的在办申请",
                "WfListPlugin_12", "bos-wf-task") });
        this.getView().setVisible(false,new String[] { "searchflex"});
      }
      if("mydone".equals(key)) {
        this.showFilter("wf_mobilemyoverlist_mob", key+"panel", "", formShowParameter);
        this.getView().executeClientCommand("setCaption",  new Object[] {
            ResManager.loadKDString("我的已办申请",
                "WfListPlugin_13", "bos-wf-task") });
        this.getView().setVisible(false,new String[] { "searchflex"});
      }
      if("watingtask".equals(key)) {
        this.getView().setVisible(true, new String[] { "billpanel" });
        this.getView().executeClientCommand("setCaption",  new Object[] {
            ResManager.loadKDString("待办任务",
                "WfListPlugin_14", "bos-wf-task") });
        this.getView().setVisible(true,new String[] { "searchflex"});
      }
      // Only the panel matching the key stays visible; a tab key hides choosepanel, which closes
      // an open filter panel.
      this.getView().setVisible(key.equals("choose"), new String[] { "choosepanel" });
      this.getView().setVisible(key.equals("watingtask"), new String[] { "billpanel" });
      this.getView().setVisible(key.equals("donetask"), new String[] { "donetaskpanel" });
      this.getView().setVisible(key.equals("mywaiting"), new String[] { "mywaitingpanel" });
      this.getView().setVisible(key.equals("mydone"), new String[] { "mydonepanel" });
      
    }

    private void showSearchBar() {
        this.getView().setVisible(false, new String[] { "mtoolbarap" });
    }

    // 执行审批
    private void qApprove(String idsStr) {
        // Paging and search keys reset first, so the reload after approval starts from page 1.
        this.getPageCache().put("PageNo", "1");
        ListUtils.removeSearchKey(this.getPageCache(), "");

        // idsStr is the fassignids JSON: each veid maps to an object with comma-joined "ids",
        // "flag" and the accumulated "assigntype"; one quickApprove call is made per veid.
        Map<String, Object> apprveMap = JSON.parseObject(idsStr);

        int successCount = 0;
        int failCount = 0;
        StringBuilder failReason = new StringBuilder();

        // 进行审批操作
        for (Entry<String, Object> entry : apprveMap.entrySet()) {
            Map eMap = (Map) entry.getValue();
            String veid = entry.getKey();
            ApproveResult quickResult = this.quickApprove(veid, eMap);
            successCount += quickResult.getSuccessCount();
            failCount += quickResult.getFailCount();
            // Because failCount is cumulative, a comma goes before a new non-empty reason only
            // once some failure was counted and earlier text exists. Example: reasons "A" then "B"
            // with a failure counted give "A,B".
            if ((failCount > 0) && !StringUtils.isEmpty(failReason.toString())
                && !StringUtils.isEmpty(quickResult.getResult())) {
                failReason.append(",");
            }
            failReason.append(quickResult.getResult());

        }

        // 显示审批结果
        String resultMessage = String
            .format(ResManager.loadKDString("成功:%s条", "WfListPlugin_2", "bos-wf-task"), successCount);
        // With any failure, a floating wf_notification form shows both counts and the joined
        // reasons; its close callback reloads this list through closedCallBack.
        if (failCount > 0) {
                resultMessage += String.format(ResManager.loadKDString("；失败:%s条", "WfListPlugin_4", "bos-wf-task"), failCount);
                Map formMap = new HashMap<>();
                formMap.put("failReason", failReason);
                formMap.put("message", resultMessage);
                formMap.put("successCount", successCount);
                formMap.put("failCount", failCount);
                formMap.put("searchmap", this.getPageCache().get("searchmap"));
                this.showForm("wf_notification", formMap);

        }else {
          // 全部成功只显示popup提示
          this.getView().showSuccessNotification(resultMessage);
        }

        // The approved veid map serves as the search map; build then adds the saved searchmap keys
        // it lacks, so the current filter survives the reload.
        loadList(apprveMap);
        this.getCount();
    }

    /**
     * Resets the approve label to zero, clears the selection, moves to page 1, merges the saved
     * search, leaves batch mode and rebuilds every row; build must run before getList so the saved
     * filters apply to the query.
     */
    private void loadList(Map<String, Object> map) {
        setLabelMeta("chooseapprove",  ResManager.loadKDString("一键同意(0)",
            "WfListPlugin_5", "bos-wf-task"));
        this.getPageCache().put("fassignids", null);
        this.getPageCache().put("PageNo", "1");
        this.build(map);
        this.showCtls(false);
        this.getList(map, true,0,null);
    }

    /**
     * Opens formId inside the container control named by panel, seeded from this view's custom
     * params; with a callback the child receives only "pageKey" and "searchmap", otherwise the
     * caller's paramMap, into which this view's params are merged.
     */
    private void showFilter(String formId, String panel,String callback,Map paramMap) {
        Map<String, Object> para = new HashMap<String, Object>();
        FormShowParameter parameter = this.getView().getFormShowParameter();
        if (parameter != null) {
            para = parameter.getCustomParams();
        }
        if (null == para) {
          para = new HashMap<>();
        }
        para.put("formId", formId);
        FormShowParameter showParameter = FormShowParameter.createFormShowParameter(para);
        if (!StringUtils.isEmpty(callback)) {
            CloseCallBack closeCallBack = new CloseCallBack(this, callback);// 子页面关闭后回调此页面closedCallBack方法
            showParameter.setCloseCallBack(closeCallBack);
            Map map = new HashMap<>();
            map.put("pageKey", "todo");
            map.put("searchmap", this.getPageCache().get("searchmap"));// 保存查询条件
            showParameter.setCustomParams(map);
        }else {
          // putAll writes this view's params into the caller's map, so on equal keys this view's
          // values win and the caller's map is changed.
          paramMap.putAll(para);
          showParameter.setCustomParams(paramMap);
        }
        // 子页面容器
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(panel);
        // The main list and the empty-list hint are hidden so only the target panel shows.
        this.getView().setVisible(false, new String[] { "billpanel" });
        this.getView().setVisible(false, new String[] { "nolist" });
        this.getView().setVisible(true, new String[] { panel });
        this.getView().showForm(showParameter);
    }

    // 执行审批
    private ApproveResult quickApprove(String veid, Map eMap) {
        // The cast assumes a non-empty modelcache, since getModelCache returns the fastjson object
        // only when the cached string is present.
        JSONObject modelCaches = (JSONObject) getModelCache();
        
        // 构建immapping对象：为每个任务id找到对应的缓存记录
        String taskIdStr = (String) eMap.get("ids");
        // Each id is parsed to Long and matched to the first cache row whose taskId string equals
        // it; ids with no cached row get no immapping entry but are still queried below.
        String[] taskIds = taskIdStr.split(",");
        Map<String, Object> immapping = new HashMap<>(taskIds.length);
        List<Long> taskIdsLong = new ArrayList<>(taskIds.length);
        for (String taskId : taskIds) {
          taskIdsLong.add(Long.parseLong(taskId));
          for (Entry<String, Object> modelCache : modelCaches.entrySet()) {
            JSONObject model = (JSONObject) modelCache.getValue();
            if (model.getString("taskId").equals(taskId)) {
              immapping.put(taskId, model);
              break;
            }
          }
        }

        // 验证签名
        List<TaskInfo> taskInfos = getTaskService().getTasksByIdsBatchCmd(taskIdsLong, null);
        StringBuilder signErrorMsg = new StringBuilder();
        StringJoiner ids = new StringJoiner(",");
        int signErrorCount = 0;
        // Tasks whose control JSON turns on dataSignedVerify or dataSignedAdd are dropped from
        // immapping and reported with their bill number; only the others join assignIds.
        for (TaskInfo taskInfo : taskInfos) {
          String control = taskInfo.getControl();
          Long id = taskInfo.getId();
          String idStr = id.toString();
          boolean verifySign = isControlSetting(control, "dataSignedVerify");
          boolean addSign = isControlSetting(control, "dataSignedAdd");
          if (verifySign || addSign) {
            // 数据签名
            immapping.remove(idStr);
            signErrorMsg
                .append(String.format(ResManager.loadKDString("%s：该节点启动了“数字签名”以防数据篡改，请前往PC端处理，不支持移动端处理。",
                    "WfListPlugin_16", "bos-wf-task"), taskInfo.getBillNo()));
            signErrorCount++;
          } else {
            ids.add(idStr);
          }
        }

        // When no task is left to send, the service is not called and every returned task counts
        // as failed, with the signature messages as the reason.
        if (WfUtils.isEmptyForMap(immapping)) {
          ApproveResult approveResult = new ApproveResult();
          approveResult.setSuccess(false);
          approveResult.setFailCount(taskInfos.size());
          approveResult.setSuccessCount(0);
          approveResult.setResult(signErrorMsg.toString());
          approveResult.setMessage(signErrorMsg.toString());
          return approveResult;
        }

        //构建前端参数
        Map map = new HashMap();
        map.put("assignIds", ids.toString());
        map.put("immapping", immapping);
        
        map.put("veid", veid);
        map.put("flag", eMap.get("flag"));
        map.put("opinion", "");
        map.put("ifpass", "");
        map.put("assigntype", eMap.get("assigntype"));
        // The current veid goes into ContextSession before the service call.
        ContextSession.setCurrentVid(veid);
        ApproveResult rm=WFServiceFactory.getService().quickApprove(map);
        // Signature rejections are added onto the service's own counts and texts. Example: the
        // service reports 2 successes and 0 failures, one task was signed, so the result is 2
        // successes and 1 failure.
        if (signErrorCount > 0) {
          rm.setFailCount(rm.getFailCount() + signErrorCount);
          rm.setMessage(String.format("%s%s", rm.getMessage(), signErrorMsg.toString()));
          rm.setResult(String.format("%s%s", rm.getResult(), signErrorMsg.toString()));
        }
        this.getPageCache().put("PageNo", "1");

        return rm;
    }

    /**
     * 检查任务控制设置中某字段是否开启
     * @param control
     * @param field
     * @return true/false
     */
    public boolean isControlSetting(String control, String field) {
      if (null == control || control.isEmpty()) {
        return false;
      }
      try {
        Map<String, Object> controlMap = SerializationUtils.fromJsonString(control, Map.class);
        if (null == controlMap || controlMap.isEmpty()) {
          return false;
        }
        Object value = controlMap.get(field);
        if (null == value) {
          return false;
        }
        return Boolean.parseBoolean(value.toString());
      } catch (Exception e) {
        logger.error(e);
      }

      return false;

    }

    /**
     * Controls with "search__" in the key are created here as Vectors listening back to this
     * plugin, so their clicks reach the search__ branch of click.
     */
    @Override
    public void onGetControl(OnGetControlArgs e) {
        // 新建的搜索项
        if ((e.getKey() != null) && (e.getKey().indexOf("search__") > -1)) {
            Vector vt = new Vector();
            vt.setKey(e.getKey());
            vt.setView(getView());
            vt.addClickListener(this);
            e.setControl(vt);
        }
        super.onGetControl(e);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent mbce) {
        super.confirmCallBack(mbce);
    }

    /**
     * Toggles the assignid of row index within the selection entry for that row's veid and returns
     * the whole new selection map; it does not write the page cache, which callers do through
     * setCount or directly. The row's check icon is updated to match.
     */
    private Map chooseItem(int index, String idsStr,String assignid) {
        String flag = this.getValueFromCache("cometype",index);// 任务类型
        String veid= this.getValueFromCache("veid",index);// 所属应用
        String assigntype= this.getValueFromCache("assigntype",index);// 任务assigntype类型
        Map<String, Object> map = new HashMap<>();
        Map propertiesMap = new HashMap<>();
        // Null or unparsable-to-null selection text starts from an empty map.
        Map<String, Object> eidMap = JSON.parseObject(idsStr)==null?new HashMap<>():JSON.parseObject(idsStr);
        if(eidMap==null) {
          eidMap = new HashMap<>();
        }
        Map idsMap=new HashMap<>();
        if(eidMap!=null&&!eidMap.isEmpty()) {
          idsMap=(Map) eidMap.get(veid);
        }
        if(idsMap==null) {
          idsMap=new HashMap<>();
        }
        String fassignids=(String) idsMap.get("ids");  // 逗号拼接的任务id
        String allAssignType = (String) idsMap.get("assigntype");
        // assigntype is appended on every call, whether the row is chosen or unchosen, so the
        // entry keeps one value per toggle.
        allAssignType = allAssignType == null ? assigntype : allAssignType + "," + assigntype;

        ((IClientViewProxy) this.getView().getService(IClientViewProxy.class)).invokeControlMethod("entryentity",
            "setCustomProperties", new Object[] { index, map });
        // Removing a chosen id rebuilds the list without it. Example: "11,12,13" with assignid 12
        // becomes "11,13"; removing the last id leaves an empty string, which getTaskIdsFromEidMap
        // skips.
        if(isChosen(idsStr, index, assignid)) {
            propertiesMap.put("src", "/icons/mobile/other/icon_radio_checkbox_default_40_40.png");
            String[] ids = fassignids.trim().split(",");
            fassignids="";
            for(int i=0;i<ids.length;i++) {
              if(!ids[i].equals(assignid)){
                if(StringUtils.isEmpty(fassignids)) {
                  fassignids=ids[i];
                }else {
                  fassignids=fassignids+","+ids[i];
                }
              }
            }
        
        }else {
            propertiesMap.put("src", "/icons/mobile/other/icon_checkbox2_selected_40_40.png");
            // Adding appends after a comma, or starts a new list when the current text is empty or
            // a single space. Example: "11" plus 12 gives "11,12".
            if(!StringUtils.isEmpty(fassignids)&&!" ".equals(fassignids)) {
              fassignids=fassignids+","+assignid;
            }else {
              fassignids=assignid;
            }
        }
        map.put("chooseicon", propertiesMap);
        idsMap.put("ids", fassignids);
        idsMap.put("flag", flag);
        idsMap.put("assigntype", allAssignType);
        // The veid entry is rewritten with the row's cometype as its flag.
        eidMap.put(veid, idsMap);
        return eidMap;
    }
    

    /**
     * Whether assignid is one of the comma-joined ids chosen for the app of row index.
     */
    private boolean isChosen(String idsStr, int index, String assignid) {
        // Matching is by exact token after trimming; a null selection, a veid without an entry or
        // no "ids" all give false.
        Map<String, Object> eidMap = JSON.parseObject(idsStr);
        Map idsMap = eidMap == null ? null : (Map) eidMap.get(this.getValueFromCache("veid", index));
        String fassignids = idsMap == null ? null : (String) idsMap.get("ids");
        return fassignids != null && Arrays.asList(fassignids.trim().split(",")).contains(assignid);
    }

    //设置 toolbar text
    private void setLabelMeta(String id, String value) {
        Map<String, Object> amap = new HashMap<>();
        amap.put("text", new LocaleString(value));
        this.getView().updateControlMetadata(id, amap);
    }

    /**
     * Stores the batch flag that cellClick, pullRefesh and afterGetList read, shows or hides the
     * choose toolbar and bottom margin, and swaps selectblock with batchapprove; leaving batch
     * mode also clears the selection and resets the approve label.
     */
    private void showCtls(boolean ifshow) {
        this.getPageCache().put("batchapprove", String.valueOf(ifshow));
        this.getView().setVisible(ifshow, new String[] { "choosetoolbar" });// 批量审批的菜单
        this.getView().setVisible(ifshow, new String[] { "botommargin" });// 批量审批的菜单
        this.selectApprove(!ifshow);
        if (!ifshow) {
            setLabelMeta("chooseapprove",  ResManager.loadKDString("一键同意(0)",
                "WfListPlugin_5", "bos-wf-task"));
            this.getPageCache().put("fassignids", null);
        }
    }

    /**
     * "vi" is the visibility key in the control metadata, as selectApprove also uses it.
     */
    private void showOne(String id, boolean show) {
        Map<String, Object> map = new HashMap<>();
        map.put("vi", show);
        this.getView().updateControlMetadata(id, map);
    }

    /**
     * Sets up the first load from the custom params of the opening form. For listType "watingtask"
     * the saved search (time range, bill, search text) and the row index to scroll to are
     * restored; without listType the to-do tab is loaded with any "searchmap" param passed in.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        ClientCommandUtils.initClientListener(getView());
        this.getPageCache().put("PageNo", "1");
        this.getPageCache().put("searchmap", "");
        String listType= (String) this.getView().getFormShowParameter().getCustomParam("listType");
        Map map=new HashMap<>();
        int location=0;
        if("watingtask".equals(listType)) {
          FormShowParameter parameterMap = this.getView().getFormShowParameter();
          String index=(String) parameterMap.getCustomParam("index");
          String searchValue=(String) parameterMap.getCustomParam("searchValue");
          String bill=(String) parameterMap.getCustomParam("bill");
          String searchtime=(String) parameterMap.getCustomParam("searchtime");
          // The literal text "null" counts as absent, as does an empty value.
          if(!StringUtils.isEmpty(searchtime)&&!"null".equals(searchtime)) {
            map.put("searchtime", searchtime);
            map.put("beginDate", parameterMap.getCustomParam("beginDate"));
            map.put("endDate", parameterMap.getCustomParam("endDate"));
          }
          if(!StringUtils.isEmpty(bill)&&!"null".equals(bill)) {
            map.put("bill", bill);
          }
          if(!StringUtils.isEmpty(searchValue)) {
            map.put("searchValue", searchValue);
            MobileSearch  ms = this.getView().getControl("mobilesearchap1");
            ms.setText(searchValue);
          }
          this.build(map);
          this.getPageCache().put("searchmap", JSON.toJSONString(map));
          this.getPageCache().put("PageNo", "1");
          // A row index above 500 falls back to 0. Example: index 37 makes getList set PageNo 4
          // and request 40 rows, while the largest index kept, 500, requests 510.
          if(!StringUtils.isEmpty(index)) {
            location=Integer.parseInt(index);
          }
          if(location>500) {
            location=0;
          }
        }
        
        // For a listType other than "watingtask" no list is fetched here; chooseTab only opens
        // that tab's embedded form.
        if(!StringUtils.isEmpty(listType)) {
          if("watingtask".equals(listType)) {
            this.getPageCache().put("hasloadlist", "true");
            this.getList(map, true,location,null);
          }
          chooseTab(listType,this.getView().getFormShowParameter().getCustomParams());
        } else {
          this.getPageCache().put("hasloadlist", "true");
          chooseTab("watingtask",new HashMap<>());
          Object searchMapObj = this.getView().getFormShowParameter().getCustomParam("searchmap");
          if (searchMapObj instanceof Map) {
            map.putAll((Map) searchMapObj);
            this.getPageCache().put("searchmap", JSON.toJSONString((Map) searchMapObj));
          }
          this.getList(map, true, location, null);
        }
        ProgressBar progressbarap = this.getControl("progressbarap");
        // Starting the bar triggers onProgress, which loads the tab counts.
        progressbarap.start();
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    /**
     * Central loader: for each virtual enterprise service it fills a per-version buffer, merges
     * the buffers with ListUtils.sort and writes the rows either into the model (resultlist null)
     * or as row arrays into resultlist for lazy grid binding. init true rebuilds from service page
     * 1; false appends the next page from cached buffers. index above 0 widens the first request
     * so that row is loaded.
     */
    private void getList(Map map, boolean init,int index,List resultlist) {

        List<VirtualEntInfo> list = EntInfoLoader.getInstance().getVirtualEntList();
        Map reMap = new HashMap<>();
        if (this.getPageCache().get("reMap") != null) {
            reMap = JSON.parseObject(this.getPageCache().get("reMap"));
        }
        this.getPageCache().put("list", "");
        int newPageSize = PAGESIZE;
        List sourceList = new ArrayList<>();
        // Example: index 25 sets PageNo 3 and asks each service for 30 rows, enough to include row
        // 25.
        if(index>0) {
          this.getPageCache().put("PageNo", String.valueOf(index/PAGESIZE+1));
          newPageSize=(index/PAGESIZE+1)*PAGESIZE;
        }
        List cachelist = new ArrayList<>();
        logger.info(String.format("wf_engine mobileList WFListPlugin，getVirtualEntList=%s", list));
        for (int i = 0; i < list.size(); i++) {
            VirtualEntInfo info = list.get(i);
            logger.info(String.format("wf_engine mobileList WFListPlugin，info=%s", info.getServiceImplClass()));
            String bills;
            // Without a "bill" filter every service is queried; with one, only services for which
            // ListUtils finds a bill for their id are queried.
            if (!map.containsKey("bill")
                || !StringUtils.isEmpty(bills = ListUtils.getBillforEid(map, info.getId()))) {
                String version = info.getVersion();
                IWFService svc = WFServiceFactory.getService(info.getId());
                if (svc != null) {
                    int pageNo = 0;
                    int size = 0;
                    WfListObject cacheObject = null;
                    WfListObject listObject = new WfListObject();
                    // Appending restores this version's service page number, how many items were
                    // already shown (version plus "size" in reMap) and its cached buffer; on init
                    // these stay 0 and null, so the fetch starts from page 1.
                    if(!init) {
                      if (this.getPageCache().get(version + "PageNo") != null) {
                          pageNo = Integer.parseInt(this.getPageCache().get(version + "PageNo"));
                      }
                      if (reMap.get(version + "size") != null) {
                          size = (int) reMap.get(version + "size");
                      }
                      cacheObject = (WfListObject) JSON.parseObject(this.getPageCache().get(version + "List"),
                          WfListObject.class);
                    }
                    if (cacheObject != null) {
                        cachelist = cacheObject.getIlist();
                    }else {
                      cachelist = new ArrayList<>();
                    }
                    // Only cached items from position size onward are kept, the ones not yet
                    // shown; the JSON round trip turns generic parsed objects back into
                    // ListItemObject.
                    if (cachelist.size() > 0) {
                        int cacheSize = cachelist.size();
                        listObject.getIlist().clear();
                        for (int j = size; j < cacheSize; j++) {
                            listObject.getIlist()
                                .add(JSON.parseObject(JSON.toJSONString(cachelist.get(j)), ListItemObject.class));
                        }
                    }
                    // Another service page is fetched when the buffer holds fewer than newPageSize
                    // items and either this is a fresh load or the cache held at least a full
                    // page. Example: on init the buffer is empty, so page 1 of size 10 is fetched.
                    if (((listObject == null) || (listObject.getIlist().size() < newPageSize))
                        && (init || (!init && (cachelist.size() >= newPageSize)))) {
                        // 继续分页取数据
                        pageNo++;
                        this.loadList(map, listObject, info, svc, newPageSize, pageNo);
                        // With a target index the stored page number is the page holding that
                        // index rather than 1, so later appends continue after it.
                        if(index>0) {
                          pageNo=index/PAGESIZE+1;
                        }
                        this.getPageCache().put(version + "PageNo", String.valueOf(pageNo));
                    }
                    logger.info(String.format("wf_engine mobileList WFListPlugin，listObject.getIlist656=%s", listObject.getIlist()));
                    // Each buffer is tagged with its veid and version for ListUtils.sort.
                    Map listMap = new HashMap<>();
                    listMap.put("object", listObject);
                    listMap.put("veid", info.getId());
                    listMap.put("fflag", info.getVersion());
                     listMap.put("fname", info.getVersion());
                    sourceList.add(listMap);
                    // Circular-reference markers are disabled so the cached JSON parses back into
                    // a WfListObject on the next append.
                    this.getPageCache().put(version + "List", JSON.toJSONString(listObject,
                        new SerializerFeature[] { SerializerFeature.DisableCircularReferenceDetect }));
                }
            }
        }
        // 显示过滤条件标签
        ListUtils.showConditionLabel(map, this.getView());
        // The merged result is cached; its "list" holds the rows to show now and its per-version
        // "size" values are read back on the next append.
        reMap = ListUtils.sort(sourceList, "",newPageSize);
        this.getPageCache().put("reMap",
            JSON.toJSONString(reMap, new SerializerFeature[] { SerializerFeature.DisableCircularReferenceDetect }));
        List reList = (List) reMap.get("list");
        int newsize = reList.size();
        this.getPageCache().put("thispagesize", String.valueOf(newsize));
        IDataModel dataModel = this.getModel();
        // A fresh load clears the entry and creates exactly newsize rows; appended pages instead
        // write at offsets computed in setEntryIem.
        if (init) {
          dataModel.deleteEntryData("entryentity");
          if(newsize>0) {
            dataModel.batchCreateNewEntryRow("entryentity", newsize);
          }
        }
        for (int i = 0; i < reList.size(); i++) {
            setEntryIem(dataModel, reList, i,newPageSize,resultlist,init);
        }
        afterGetList(init, index, newPageSize, reList, newsize);
    }

    /**
     * Restores the selectblock and batchapprove buttons for the current mode, shows the empty hint
     * only for an empty fresh load, caches the rows and scrolls to index when given.
     */
    private void afterGetList(boolean init, int index, int newPageSize, List reList, int newsize) {
      String batchapprove = this.getPageCache().get("batchapprove");
      if (!StringUtils.isEmpty(batchapprove) && "true".equals(batchapprove)) {
          this.selectApprove(false);
      }else {
          this.selectApprove(true);
      }
      if (init&&newsize==0) {
          this.getView().setVisible(true, new String[] { "nolist" });
      }else {
          this.getView().setVisible(false, new String[] { "nolist" });
      }
      this.createModelCache(reList, newPageSize, init);
      if(index>0) {
        IClientViewProxy proxy = (IClientViewProxy) getView().getService(IClientViewProxy.class);
        proxy.invokeControlMethod("cardentryviewap1", "setRowVisible",
            new Object[] {  index});
      }
      // The flag is removed before chooseAllItem reads it, so on a later page it runs in select
      // mode and also picks up the new rows; setCount then sets the flag again.
      String ifAll = this.getPageCache().get("chooseall");
      this.getPageCache().remove("chooseall");
      if(this.getPage()>1&&"true".equals(ifAll)) {
        this.chooseAllItem();
      }
    }

    /**
     * true shows the batchapprove button and hides selectblock; false does the reverse.
     */
    private void selectApprove(boolean select) {
        Map<String, Object> selectBlockMap = new HashMap<>();
        selectBlockMap.put("vi", !select);
        this.getView().updateControlMetadata("selectblock", selectBlockMap);
        Map<String, Object> batchApproveMap = new HashMap<>();
        batchApproveMap.put("vi", select);
        this.getView().updateControlMetadata("batchapprove", batchApproveMap);
    }

    /**
     * Stores each row under its overall index i plus (pageNo minus 1) times pageSize, with init
     * forcing page 1. Example: page 2 with size 10 stores its fourth row under "13". The cache is
     * cleared only while PageNo is 1, so later pages add to it.
     */
    private void createModelCache(List reList, int pageSize, boolean init) {
      int pageNo = this.getPage();
      if(init) {
        pageNo=1;
      }
      if(this.getPage()==1) {
        this.clearModelCache();
      }
      Map modelCache = this.getModelCache();
        for (int i = 0; i < reList.size(); i++) {
            int index = i + (pageNo - 1) * pageSize;
            Map<String, String> object = new HashMap<String, String>(17);
            ListItemObject item = (ListItemObject) reList.get(i);
            object.put("name", item.getBillName());
            object.put("time", item.getDate());
            object.put("sender", item.getSender());
            object.put("text", item.getText());
            object.put("senderid", item.getSenderId());
            object.put("assignid", item.getId());
            object.put("billid", item.getBillId());
            object.put("subject", item.getSubject());
            object.put("cometype", item.getSourceType());
            object.put("billformid", item.getFormId());
            object.put("veid", item.getVeid());
            object.put("assigntype", item.getAssigntype());
            object.put("billurl", item.getBillUrl());
            object.put("fxtid", item.getFxtid());
            // "type" marks the row as to-handle, the case setAutoExeNextTaskParameter acts on, and
            // taskId repeats the item id used for matching in quickApprove and the auto-next list.
            object.put("type", "toHandle");
            object.put("taskId", item.getId());
            object.put("fprodefname", item.getProDefName());
            object.put("fpriority", getPriorityName(item.getPriority()));
            // Stored as text; openBill accepts both text and Boolean values.
            object.put("isBizTask", String.valueOf(item.isBizTask()));
            object.put("category",item.getCategory());
            modelCache.put(String.valueOf(index), object);
        }

        this.getPageCache().put("modelcache", JSON.toJSONString(modelCache));
    }

    /**
     * Returns an empty HashMap when nothing is cached; otherwise the parsed JSON object keyed by
     * row index as text.
     */
    private Map getModelCache() {
        Map modellist = new HashMap<>();
        String modelcache = this.getPageCache().get("modelcache");
        if (!StringUtils.isEmpty(modelcache)) {
            modellist = JSON.parseObject(modelcache);
        }
        return modellist;
    }

    private void clearModelCache() {
        this.getPageCache().remove("modelcache");
    }
    /**
     * Row i must be cached; the field value is returned as text.
     */
    private String getValueFromCache(String id,int i) {
        Map modellist = this.getModelCache();
        Map object = (Map) modellist.get(String.valueOf(i));
        return (String) object.get(id);
    }

    /**
     * A missing PageNo counts as 1, so the first call stores 2.
     */
    private void addPage() {
      int pageNo = 1;
      String pageNoStr = this.getPageCache().get("PageNo");
      if (!StringUtils.isEmpty(pageNoStr)) {
        pageNo=Integer.parseInt(pageNoStr);
      }
      pageNo++;
      this.getPageCache().put("PageNo", String.valueOf(pageNo));
    }

    private int getPage() {
      int pageNo = 1;
      String pageNoStr = this.getPageCache().get("PageNo");
      if (!StringUtils.isEmpty(pageNoStr)) {
        pageNo=Integer.parseInt(pageNoStr);
      }
      return pageNo;
    }

    private void showErrMsg(String errmsg) {
        if (!StringUtils.isEmpty(errmsg)) {
            this.getView().setVisible(true, new String[] { "ermsgflex" });
            ((Label) getView().getControl("errmsgbar")).setText(errmsg);
        } else {
            this.getView().setVisible(false, new String[] { "ermsgflex" });
        }
    }

    /**
     * Builds the service query from the filter map and appends the returned items to listObject,
     * after any cached leftovers; a failed call marks listObject failed with a message naming the
     * version, and its items are still appended.
     */
    private void loadList(Map map, WfListObject listObject, VirtualEntInfo info,
        IWFService svc,int size,int pageNo) {
        GetListParam getListParam = new GetListParam();
        getListParam.setPageNo(pageNo);
        getListParam.setPageSize(size);
        getListParam.setFlag(info.getVersion());
        getListParam.setVeid(info.getId());
        getListParam.setUserId(RequestContext.get().getUserId());
        getListParam.setSearchTime((String) map.get("searchtime"));
        getListParam.setSearchValue((String) map.get("searchValue"));
        getListParam.setBeginDate((String) map.get("beginDate"));
        getListParam.setEndDate((String) map.get("endDate"));
        // Bill and priority filters apply only when ListUtils resolves a non-empty value for this
        // service.
        if (map.containsKey("bill")) {
            String billId = ListUtils.getBillforEid(map, info.getId());
            if (!StringUtils.isEmpty(billId)) {
                getListParam.setSearchBill(billId);
            }

        }
        if (map.containsKey("priority")) {
            String priority = ListUtils.getPriority((String) map.get("priority"));
            if (!StringUtils.isEmpty(priority)) {
                getListParam.setPriority(priority);
            }

        }

        WfListObject listResult = svc.getList(getListParam);
        if (!listResult.isSuccess())
        {
          listObject.setSuccess(false);
          listObject.setMessage(String.format(ResManager.loadKDString("获取%1$s数据失败：%2$s",
              "WfListPlugin_6", "bos-wf-task"),  info.getVersion(), listResult.getMessage()));
        }

        for (int j = 0; j < listResult.getIlist().size(); j++) {
            listObject.getIlist().add(listResult.getIlist().get(j));
        }

    }

    /**
     * Writes one merged row either into the model or, when resultlist is given, as a row array for
     * grid binding; appended pages are offset by the current page. Then it sets the row's
     * unchecked icon, photo, subject and priority labels.
     */
    private void setEntryIem(IDataModel dataModel, List reList, int i,int pageSize,List resultlist,boolean init) {
        ListItemObject item = (ListItemObject) reList.get(i);
        int index=i;
        if (!init) {
          index = i+(this.getPage()-1)*pageSize;
        }

        String date=ListUtils.parseDate(item.getDate());
      if (resultlist != null) {
        // Column order matters: entryGridBindData keeps a bound row only when one of positions 4
        // to 6, here name, date and text, is non-empty.
        JSONArray objlist = new JSONArray();
        objlist.add(index);
        objlist.add(index+1);
        objlist.add(null);
        objlist.add(null);
        objlist.add(item.getBillName());
        objlist.add(date);
        objlist.add(item.getText());
        objlist.add(item.getId());
        objlist.add(item.getProDefName());
        objlist.add(getPriorityName(item.getPriority()));
        objlist.add(new HashMap<>());
        objlist.add(new HashMap<>());
        objlist.add(new HashMap<>());
        objlist.add(new HashMap<>());
        resultlist.add(objlist);

      } else {
        dataModel.setValue("name", item.getBillName(), index);
        dataModel.setValue("time", date, index);
        dataModel.setValue("sender", item.getSender(), index);
        dataModel.setValue("text", item.getText(), index);
        dataModel.setValue("senderid", item.getSenderId(), index);
        dataModel.setValue("assignid", item.getId(), index);
        dataModel.setValue("billid", item.getBillId(), index);
        dataModel.setValue("subject", item.getSubject(), index);
        dataModel.setValue("cometype", item.getSourceType(), index);
        dataModel.setValue("billformid", item.getFormId(), index);
        dataModel.setValue("veid", item.getVeid(), index);
        dataModel.setValue("assigntype", item.getAssigntype(), index);
        dataModel.setValue("billurl", item.getBillUrl(), index);
        dataModel.setValue("fxtid", item.getFxtid(), index);
        dataModel.setValue("fprodefname", item.getProDefName(), index);
        dataModel.setValue("fpriority", getPriorityName(item.getPriority()), index);

      }
        Map pmap = new HashMap<>();
        Map srcMap = new HashMap<>();
        srcMap.put("src", "/icons/mobile/other/icon_radio_checkbox_default_40_40.png");
        pmap.put("chooseicon", srcMap);
        Map photoSrcMap = new HashMap<>();
        photoSrcMap.put("src", item.getPhoteUrl());
        pmap.put("photo", photoSrcMap);
        Map propertiesMap = new HashMap<>();
        propertiesMap.put("text", item.getSubject());
        pmap.put("subjectlabel", propertiesMap);
        Map prioritySrcMap = new HashMap<>();
        prioritySrcMap.put("text", getPriorityName(item.getPriority()));
        pmap.put("fpriority1", prioritySrcMap);
        ((IClientViewProxy) this.getView().getService(IClientViewProxy.class)).invokeControlMethod("entryentity",
            "setCustomProperties", new Object[] { index, pmap });

    }

    /**
     * Adds one service's to-do count for the given virtual enterprise to count and returns the
     * sum.
     */
    private int getCount(int count, VirtualEntInfo info, IWFService svc) {
        GetCountParam getcountParam = new GetCountParam();
        getcountParam.setVeid(info.getId());
        WfCountObject wfCountObject = svc.getCount(getcountParam);
        count = count + wfCountObject.getTodoCount();
        return count;
    }

    /**
     * Opens fid as a floating form carrying every entry of map (for a bill, the cached row) plus
     * the parsed searchmap; closing it calls closedCallBack with "getfilter", and to-handle rows
     * may also receive the auto-next task list.
     */
    private void showForm(String fid, Map<String, String> map) {
        Map<String, Object> para = new HashMap<String, Object>();
        FormShowParameter parameter = this.getView().getFormShowParameter();
        if (parameter != null) {
            para = parameter.getCustomParams();
        }
        if (null == para) {
          para = new HashMap<>();
        }
        para.put("formId", fid);
        FormShowParameter formShowParameter = FormShowParameter.createFormShowParameter(para);
        Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            formShowParameter.setCustomParam(entry.getKey(), entry.getValue());
        }
        String searchmapstr = this.getPageCache().get("searchmap");
        Map searchMap = JSON.parseObject(searchmapstr);
        formShowParameter.setCustomParam("searchmap", searchMap);
        formShowParameter.setCustomParam("mobileMobFlag", "wf_mobilelist_mob");
        CloseCallBack closeCallBack = new CloseCallBack(this, "getfilter");// 子页面关闭后回调此页面closedCallBack方法
        formShowParameter.setCloseCallBack(closeCallBack);
        formShowParameter.getOpenStyle().setShowType(ShowType.Floating);// 子页面悬浮窗口
        setAutoExeNextTaskParameter(formShowParameter,map);
        this.getView().showForm(formShowParameter);
    }

    /**
     * 设置自动流转下一个人的参数
     * @param formShowParameter
     * @param map
     */
    private void setAutoExeNextTaskParameter(FormShowParameter formShowParameter,Map<String, String> map) {
        boolean autoExeNextTask = false;
        try {
            autoExeNextTask = (boolean) taskFeatureUtilMethod.invoke(taskFeatureUtil);
        } catch (Exception e) {
            logger.info(WfUtils.getExceptionStacktrace(e));
        }

        // Only to-handle rows get the list, and only when the reflective feature check returned
        // true.
        if (!"toHandle".equals(map.get("type")) || !autoExeNextTask) {
            return;
        }

        Map modelCache = getModelCache();
        List<Map.Entry<String, Object>> list = new ArrayList<>(modelCache.entrySet());
        // 根据index排序(即列表行的顺序)
        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return (Integer.parseInt(o1.getKey()) - Integer.parseInt(o2.getKey()));
            }
        });
        Iterator<Map.Entry<String, Object>> iteList = list.iterator();
        Map.Entry<String, Object> iteEntry = null;
        Map iteMap = null;

        boolean findCurrentRow = false;
        Object currentRow = map.get("taskId");
        List<Long> taskIdsList = new ArrayList<>();
        Object taskIdObj = null;
        // Collects the current row's task id and every later row's. Example: rows 0 to 4 with the
        // current task on row 2 give the ids of rows 2, 3 and 4; if the current task is not found
        // the list stays empty but is still passed.
        while (iteList.hasNext()) {
            iteEntry = iteList.next();
            iteMap = (Map) iteEntry.getValue();
            if (null == iteMap || iteMap.isEmpty()) {
                continue;
            }
            taskIdObj = iteMap.get("taskId");
            if (null == taskIdObj) {
                continue;
            }
            if (findCurrentRow) {
                taskIdsList.add(Long.parseLong(taskIdObj.toString()));
            } else {
                if (taskIdObj.equals(currentRow)) {
                    // 保存当前的行到列表中
                    taskIdsList.add(Long.parseLong(taskIdObj.toString()));
                    findCurrentRow = true;
                }
            }
        }

        formShowParameter.setCustomParam("autoExeNextTaskList", taskIdsList);
        formShowParameter.addCustPlugin("kd.bos.workflow.autogonext.plugin.ApprovalBeforeClosedPlugin");
    }

    /**
     * 列表行单击操作，批量审批或者打开单据
     */
    @Override
    public void cellClick(CellClickEvent event) {
        IDataModel model = this.getModel();
        int index = event.getRow();
        String batchapprove = this.getPageCache().get("batchapprove");
        // In batch mode a tap toggles the row's selection instead of opening it.
        if (!StringUtils.isEmpty(batchapprove) && "true".equals(batchapprove)) {
          Map eidMap = this.chooseItem(index, this.getPageCache().get("fassignids"), getValueFromCache("assignid",index));
          setCount(eidMap,false);
          return ;
        }
        openBill(model, index);
    }
    
    /**
     * 更新批量同意的文案以及颜色
     */
    private void setCount(Map<String,Object> eidMap,boolean ifChooseAll) {
      // The selection is stored first; count is the total of task ids over all veids.
      this.getPageCache().put("fassignids", JSON.toJSONString(eidMap));
      List<Long> taskIds = getTaskIdsFromEidMap(eidMap);
      int count = taskIds.size();
      // Dropping to zero by a single toggle leaves batch mode; choose-all keeps it open.
      if(count==0&&!ifChooseAll) {
        this.showCtls(false);
        return;
      }
      // Passing "false" makes setChooseAllLabel show cancel-all once every cached row is chosen.
      if(count==getModelCache().size()) {
        this.setChooseAllLabel("false");
      }else {
        this.setChooseAllLabel("true");
      }
      this.setLabelMeta("chooseapprove", String.format(ResManager.loadKDString("一键同意(%s)",
          "WfListPlugin_8", "bos-wf-task"), count));
      Map<String, Object> map = new HashMap<>();
      // The button is enabled with the orange color only when something is chosen and
      // canBatchApprove accepts it; otherwise it is disabled with the pale color.
      if (count > 0 && this.canBatchApprove(taskIds)) {
        map.put("bc", "#F59C25");
        this.getView().setEnable(true, new String[] { "chooseapprove" });
      } else {
        // 未选任务或所选任务不能批量审批时，禁用一键同意
        map.put("bc", "#FFD59D");
        this.getView().setEnable(false, new String[] { "chooseapprove" });
      }
      this.getView().updateControlMetadata("chooseapprove", map);
    }

    /**
     * False for an empty list, or when any task returned by the service has a batchOp whose part
     * before the first "-" is "0", or is a business task. Example: batchOp "0-x" rejects the
     * batch, while "1-x" passes that check.
     */
    private boolean canBatchApprove(List<Long> taskIds) {
      if (WfUtils.isEmptyForCollection(taskIds)) {
        return false;
      }

      List<TaskInfo> tasksByIdsBatchCmd = getTaskService().getTasksByIdsBatchCmd(taskIds, null);
      for (TaskInfo taskInfo : tasksByIdsBatchCmd) {
        String batchOp = taskInfo.getBatchOp();
        if (WfUtils.isNotEmpty(batchOp)) {
          String[] parts = batchOp.split("-");
          if ("0".equals(parts[0])) {
            return false;
          }
        }
        if (taskInfo.isBizTask()) {
          return false;
        }

      }
      return true;
    }

    /**
     * Flattens every veid's comma-joined "ids" into one list of Longs, skipping empty entries.
     * Example: v1 with "11,12" and v2 with "13" give 11, 12 and 13 in map order. A parse failure
     * is logged and the ids gathered so far are returned.
     */
    private List<Long> getTaskIdsFromEidMap(Map<String, Object> map) {
      if (WfUtils.isEmptyForMap(map)) {
        return new ArrayList<>(0);
      }

      List<Long> taskIds = new ArrayList<>(map.size());
      try {

        // 汇总各应用下所选的任务id
        for (Entry<String, Object> entry : map.entrySet()) {
          Map eMap = (Map) entry.getValue();
          String ids = (String) eMap.get("ids");
          if (StringUtils.isEmpty(ids)) {
            continue;
          }
          String[] split = ids.trim().split(",");
          Arrays.asList(split).stream().forEach(e -> {
            taskIds.add(Long.parseLong(e));
          });
        }
        return taskIds;
      } catch (Throwable e) {
        logger.error("kd.bos.workflow.task.mobile.plugin.WfListPlugin.getTaskIdsFromEidMap", e);
      }
      return taskIds;
    }

    /**
     * Opens the row's task: business tasks open only when they belong to an outer system, through
     * an SSO link from TaskModelExternalService; other tasks open their form through showForm, or
     * their bill URL with the row index appended when no form id is cached.
     */
    private void openBill(IDataModel model, int index) {
        Map modellist = this.getModelCache();
        Map map = (Map) modellist.get(String.valueOf(index));
        String formid = (String) map.get("billformid");
        String veid = (String) map.get("veid");
        String billurl = (String) map.get("billurl");
        // The row's veid goes into ContextSession before anything is opened.
        ContextSession.setCurrentVid(veid);

        // 远程服务部分需要跳转第三方页面打开
        String category = null;
        if (map.containsKey("category")) {
          category = (String) map.get("category");
        }

        boolean isBizTask = false;
        if (map.get("isBizTask") instanceof Boolean) {
          isBizTask = (Boolean)map.get("isBizTask");
        } else {
          isBizTask = Boolean.parseBoolean((String) map.get("isBizTask"));
        }

        if (isBizTask) {
            if (!TaskModelUtils.isOuterSystemTask(category)) {
              // 非外部系统任务暂不支持
              this.getView().showTipNotification("currently unsupported, will be addressed later.", 3000);
            } else {
              Long taskId = Long.parseLong((String) map.get("taskId"));
              TaskService taskService = ((WorkflowService) ServiceFactory.getService(WorkflowService.class)).getTaskService();
              TaskInfo taskInfo = taskService.findTaskByIdAndType(taskId, "toHandle");
              TaskModelExternalService taskModelService = TaskModelExternalService.create();
              String trdSsoUrl = taskModelService.getFormServiceLink(taskInfo, false);
              this.getView().openUrl(trdSsoUrl);
            }
        } else {
          if (!StringUtils.isEmpty(formid)) {
            this.showForm(formid, map);
          }else {
            this.openUrl(billurl+"&index="+index, map);
          }
        }

    }

    /**
     * The saved search is encoded into URL parameters by ListUtils and "isnew=yes" is added.
     */
    private void openUrl(String billurl, Map<String, String> map) {
        String searchmapstr = this.getPageCache().get("searchmap");
        String param= ListUtils.getUrlParam(searchmapstr);
        this.getView().openUrl(billurl+param+"&isnew=yes");
    }

    /**
     * Handles forms opened with a callback here (filter, bill and notification forms): the filter
     * panel is closed every time, then "refresh" reloads and recounts and "search" saves the
     * returned data as the new searchmap and reloads with it.
     */
    public void closedCallBack(ClosedCallBackEvent e) {
        Object data = e.getReturnData();
        closeChoosePanal();
        if (data != null) {
            String operation = (String) ((Map) data).get("operation");
            if ("refresh".equals(operation)) {
                loadList(new HashMap());
                this.getCount();
            }else if ("search".equals(operation)) {
                Map map = (Map) ((Map) data).get("data");
                this.getPageCache().put("searchmap", JSON.toJSONString(map));
                loadList(map);
            } 
        }
    }

    /**
     * Clearing "showfilter" makes the next filter click open the panel again; the empty hint
     * reappears when no rows are cached.
     */
    private void closeChoosePanal() {
      this.getPageCache().put("showfilter", "");
      this.getView().setVisible(true, new String[] { "billpanel" });
      this.getView().setVisible(false, new String[] { "choosepanel" });
        //判断待办是否为空
      Map<String, Object> modelMap = getModelCache();
      if(modelMap.isEmpty()) {
        this.getView().setVisible(true, new String[] { "nolist" });
      }
    }

    @Override
    public void click(MobileSearchTextChangeEvent event) {
        // The typed text replaces searchValue while other saved filters are merged in; clearing
        // reMap drops the per-version counts of shown items.
        String key = event.getText();
        Map map = new HashMap<>();
        map.put("searchValue", key);
        this.build(map);
        this.getPageCache().put("searchmap", JSON.toJSONString(map));
        this.getPageCache().put("reMap", null);
        this.loadList(map);
    }

    @Override
    public void contextMenuClick(ContextMenuClickEvent event) {
        super.contextMenuClick(event);
        Map map = new HashMap<>();
        this.showForm("wf_mobilemenu_mob", map);
    }

    /**
     * Copies saved searchmap entries into map for keys it lacks, so the caller's values win.
     * Example: saved searchValue "a" and bill "x" with map holding searchValue "b" give
     * searchValue "b" and bill "x".
     */
    private void build(Map map) {
        String searchmapstr = this.getPageCache().get("searchmap");
        if (!StringUtils.isEmpty(searchmapstr)) {
            Map searchMap = JSON.parseObject(searchmapstr);
            Iterator it = searchMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry entry = (Entry) it.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (!map.containsKey(key)) {
                    if (value == null) {
                        map.remove(key);
                    }else {
                      map.put(key, value);
                    }
                }
            }
        }
    }

    @Override
    public void pullRefesh(PullRefreshEvent evt) {
        // Pull refresh is ignored in batch mode, since a reload would clear the selection.
        String batchapprove = this.getPageCache().get("batchapprove");
        if (!StringUtils.isEmpty(batchapprove) && "true".equals(batchapprove)) {
          return;
        }
        this.reloadList();
    }

    /**
     * Serves the card entry's lazy paging. It assumes 1000 rows, (1000+10)/10 = 101 pages, until
     * the last load returned fewer than PAGESIZE rows; then pagecount is (nowsize+10)/10 and
     * datacount 0. Example: 7 rows give 1 page.
     */
    @Override
    public void entryGridBindData(EntryGridBindDataEvent event) {
      
        int pageindex=(int) event.getData().get("pageindex");
        int rowcount=(int) event.getData().get("rowcount");
        int datacount=1000;
        int pagecount=(datacount+PAGESIZE)/PAGESIZE;
        String thispagesize=this.getPageCache().get("thispagesize");
        int nowsize=0;
        if(!StringUtils.isEmpty(thispagesize)) {
          nowsize=Integer.parseInt(thispagesize);
        }
        if(nowsize<PAGESIZE) {
          pagecount=(nowsize+PAGESIZE)/PAGESIZE;          
          datacount=0;
        }
      event.getData().replace("pagecount", pagecount);
      List list = new ArrayList<>();
      // For the first page or an empty request, the first row is kept as is and later rows are
      // kept only when name, date or text is non-empty.
      if(pageindex<2||rowcount==0) {

        List rows = (List) event.getData().get("rows");
        if (rows.size() > 0) {
          list.add(rows.get(0));
        }
        for (int i = 1; i < rows.size(); i++) {
          List object = (List) rows.get(i);
          String clum4=(String) object.get(4);
          String clum5=(String) object.get(5);
          String clum6=(String) object.get(6);
          if(!StringUtils.isEmpty(clum4)||!StringUtils.isEmpty(clum5)||!StringUtils.isEmpty(clum6)) {
            list.add(object);
          }
            
        }   
      }else {
        // Later pages advance PageNo, rebuild the saved search and let getList append, collecting
        // the new rows into list.
        this.addPage();
        Map map=new HashMap<>();
        this.build(map);
        this.getList(map, false,0,list);
      }
        event.getData().replace("datacount", datacount);
        event.getData().replace("rows", list);

    }

    /**
     * Sums the to-do and my-to-do counts over all services; an exception stops the loop and is
     * logged, and the captions show the sums gathered up to that point.
     */
    private void getCount() {
        List<VirtualEntInfo> list = EntInfoLoader.getInstance().getVirtualEntList();
        int myDoingCount=0;
        int todoCount=0;
        try {
          for (int i = 0; i < list.size(); i++) {
              VirtualEntInfo info = list.get(i);
              IWFService svc = WFServiceFactory.getService(info.getId());
              GetCountParam getcountParam = new GetCountParam();
              getcountParam.setVeid(info.getId());
              WfCountObject wfCountObject = svc.getCount(getcountParam);
              todoCount = todoCount + wfCountObject.getTodoCount();
              myDoingCount=myDoingCount + wfCountObject.getMyTodoCount();
          }
        }catch(Exception e) {
          logger.error(e.getMessage(),e);
        }
        setCaption("watingtask",String.format(ResManager.loadKDString("待办(%s)",
            "WfListPlugin_9", "bos-wf-task"),todoCount));
        setCaption("mywaiting",String.format(ResManager.loadKDString("我的在办(%s)",
            "WfListPlugin_10", "bos-wf-task"),myDoingCount));

    }

    private void reloadList() {
        this.loadList(new HashMap());
        this.getCount();
    }

    private void setCaption(String id,String text) {
        Map<String, Object> titlemap = new HashMap<>();
        titlemap.put("text", new LocaleString(text));
        this.getView().updateControlMetadata(id, titlemap);
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
    }
    
    /**
     * Loads the counts when the bar runs and reports progress 100 at once.
     */
    @Override
    public void onProgress(ProgressEvent evt) {
      this.getCount();
      evt.setProgress(100);
       
    }

    @Override
    public void cellDoubleClick(CellClickEvent event) {
      logger.info("cellDoubleClick");
      
    }
    
    /**
     * Priority "60" and "100" get labels; any other value, including null, gives an empty string.
     */
    private String getPriorityName(String priority) {
        if ("60".equals(priority)) {
            return ResManager.loadKDString("重要", "WFTaskConstanst_0", "bos-wf-task");
        }
        if ("100".equals(priority)) {
           return ResManager.loadKDString("紧急", "WFTaskConstanst_1", "bos-wf-task");
        }
        return "";
    }
    
    @Override
    public void customEvent(CustomEventArgs e) {
        String data = e.getEventArgs();
        // Only "callAppMethod" events with non-empty arguments are handled; the event name is
        // passed as the method name.
        if ("callAppMethod".equalsIgnoreCase(e.getKey()) && !WfUtils.isEmpty(data)) {
          hideTask(e.getEventName(), data);
          return;
        }
    }

    /**
     * ClientCommandUtils turns the client arguments into task ids; these tasks are hidden and the
     * list and counts reloaded, and any error is logged at info level.
     */
    private void hideTask(String methodName, String data) {
      try {
        List<Long> taskIds = ClientCommandUtils.getTargetTaskIdsbyClient(getView(), methodName, data);
        if (taskIds.isEmpty()) {
          return;
        }
        TaskRuntimeService.create().hideTaskCmd(taskIds);
        reloadList();
      } catch (Exception e) {
        logger.info(
            String.format("隐藏第三方任务&刷新列表报错:[%s]",
                WfUtils.getExceptionStacktrace(e)));
      }
    }

    private TaskService getTaskService() {
      WorkflowService wfService = (WorkflowService) ServiceFactory.getService(WorkflowService.class);
      return wfService.getTaskService();
    }
}
