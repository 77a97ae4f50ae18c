/*
 * The plugin, controls, page cache and data model all work through this one view. Its public maps
 * and lists record what a client would be shown. The click, searchText, pullRefresh, bindGrid,
 * customEvent, contextMenuClick and closeChild calls drive the plugin the way client actions
 * would. Controls are built lazily and cached by key, so getControl works only after open has set
 * the plugin.
 */
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.list.MobileSearch;

/**
 * Stand-in of the platform's form host and view. It opens a form from its layout (the resource
 * forms/<formId>.json: the plugin class, the controls' types, the entries' grid columns), delivers
 * client actions through the listeners that the plugin registered, and records what the client is
 * told, so that a caller can read the screen's state.
 */
public class FormView implements IFormView, IClientViewProxy {

    public final Map<String, Boolean> visible = new HashMap<>();
    public final Map<String, Boolean> enabled = new HashMap<>();
    public final Map<String, Map<String, Object>> metadata = new HashMap<>();
    public final List<String> notifications = new ArrayList<>();
    public final List<String> openedUrls = new ArrayList<>();
    public final List<FormShowParameter> shownForms = new ArrayList<>();
    public final List<String> clientCommands = new ArrayList<>();
    public final List<String> controlCalls = new ArrayList<>();
    public final List<Map<String, Object>> entryRows = new ArrayList<>();

    private final JSONObject layout;
    private final FormShowParameter formShowParameter;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCacheValues = new HashMap<>();
    private AbstractMobBillPlugIn plugin;
    private int currentRow;

    private final IPageCache pageCache = new IPageCache() {
        public String get(String key) {
            return pageCacheValues.get(key);
        }

        public void put(String key, String value) {
            pageCacheValues.put(key, value);
        }

        public void remove(String key) {
            pageCacheValues.remove(key);
        }
    };

    /**
     * Each method ignores the entry key, so one row list serves every entry, unlike the platform's
     * data model, which keeps rows per entry.
     */
    private final IDataModel model = new IDataModel() {
        public int getEntryCurrentRowIndex(String entryKey) {
            return currentRow;
        }

        public void deleteEntryData(String entryKey) {
            entryRows.clear();
        }

        public void batchCreateNewEntryRow(String entryKey, int rowCount) {
            for (int i = 0; i < rowCount; i++) {
                entryRows.add(new HashMap<>());
            }
        }

        public void setValue(String field, Object value, int row) {
            entryRows.get(row).put(field, value);
        }
    };

    private FormView(JSONObject layout, FormShowParameter formShowParameter) {
        this.layout = layout;
        this.formShowParameter = formShowParameter;
    }

    /** Opens the form: creates its plugin, then runs initialize, afterCreateNewData and beforeBindData. */
    public static FormView open(String formId, Map<String, Object> customParams) {
        try (InputStream in = FormView.class.getResourceAsStream("/forms/" + formId + ".json")) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setCustomParams(new HashMap<>(customParams));
            FormView view = new FormView(JSON.parseObject(new String(in.readAllBytes(), "UTF-8")), parameter);
            view.plugin = (AbstractMobBillPlugIn) Class.forName(view.layout.getString("plugin")).getDeclaredConstructor().newInstance();
            view.plugin.setView(view);
            view.plugin.initialize();
            view.plugin.afterCreateNewData(new EventObject(view));
            view.plugin.beforeBindData(new EventObject(view));
            return view;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("cannot open form " + formId, e);
        }
    }

    /** The plugin may supply a control first; otherwise it is made from the layout's type. */
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            OnGetControlArgs args = new OnGetControlArgs(this, key);
            plugin.onGetControl(args);
            control = args.getControl();
            String type = layout.getJSONObject("controls").getString(key);
            if (control == null && type != null) {
                try {
                    control = (Control) Class.forName(type).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create control " + key, e);
                }
                control.setKey(key);
                control.setView(this);
            }
            if (control != null) {
                controls.put(key, control);
            }
        }
        return (T) control;
    }

    public IDataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public Object getService(Class<?> type) {
        return type.isInstance(this) ? this : null;
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> map) {
        metadata.computeIfAbsent(key, k -> new HashMap<>()).putAll(map);
    }

    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    /**
     * The duration is dropped in this stub, unlike the platform, which keeps the tip up for that
     * many milliseconds.
     */
    public void showTipNotification(String message, int milliseconds) {
        showTipNotification(message);
    }

    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    public void openUrl(String url) {
        openedUrls.add(url);
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    /**
     * Only records the name followed by the args as JSON, and nothing reaches a client, unlike the
     * platform, which sends the command to the mobile client.
     */
    @Override
    public void executeClientCommand(String name, Object... args) {
        clientCommands.add(name + JSON.toJSONString(args));
    }

    @Override
    public void invokeControlMethod(String key, String methodName, Object... args) {
        controlCalls.add(key + "." + methodName + JSON.toJSONString(args));
    }

    /** The text that the client shows on the control, from its metadata. */
    public String text(String key) {
        Map<String, Object> map = metadata.get(key);
        return map == null ? null : String.valueOf(map.get("text"));
    }

    /** The client clicked the control; for a control inside a card row, row is that row. */
    public void click(String key, int row) {
        currentRow = row;
        getControl(key).fireClick();
    }

    public void click(String key) {
        click(key, currentRow);
    }

    public void cellClick(String entryKey, int row) {
        currentRow = row;
        this.<CardEntry>getControl(entryKey).fireCellClick(row);
    }

    public void searchText(String searchKey, String text) {
        this.<MobileSearch>getControl(searchKey).fireTextChange(text);
    }

    public void pullRefresh(String entryKey) {
        this.<CardEntry>getControl(entryKey).firePullRefresh();
    }

    /** The client asks for page pageIndex of the entry; returns the plugin's answer (rows, pagecount, datacount). */
    public Map<String, Object> bindGrid(String entryKey, int pageIndex) {
        List<String> columns = layout.getJSONObject("entries").getJSONArray(entryKey).toJavaList(String.class);
        List<Object> rows = new ArrayList<>();
        rows.add(columns);
        for (int i = 0; i < entryRows.size(); i++) {
            List<Object> row = new ArrayList<>();
            for (String column : columns) {
                row.add("rowindex".equals(column) ? (Object) i : "seq".equals(column) ? (Object) (i + 1) : entryRows.get(i).get(column));
            }
            rows.add(row);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("pageindex", pageIndex);
        data.put("rowcount", entryRows.size());
        data.put("pagecount", 0);
        data.put("datacount", 0);
        data.put("rows", rows);
        this.<CardEntry>getControl(entryKey).fireBindData(data);
        return data;
    }

    public void customEvent(String key, String eventName, String eventArgs) {
        plugin.customEvent(new CustomEventArgs(this, key, eventName, eventArgs));
    }

    public void contextMenuClick() {
        plugin.contextMenuClick(new ContextMenuClickEvent(this));
    }

    /** The latest child form shown with a close callback closes, returning the data. */
    public void closeChild(Object returnData) {
        for (int i = shownForms.size() - 1; i >= 0; i--) {
            CloseCallBack callBack = shownForms.get(i).getCloseCallBack();
            if (callBack != null) {
                ((ICloseCallBack) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
                return;
            }
        }
    }
}
