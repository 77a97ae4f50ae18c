/*
 * Keeps a form id, custom parameters, close callback, open style and extra plugin class names. The
 * factory copies the given map, so later changes to it do not reach the parameter.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in of the platform's parameter of showing a form. */
public class FormShowParameter {

    private String formId;
    private Map<String, Object> customParams = new HashMap<>();
    private CloseCallBack closeCallBack;
    private final OpenStyle openStyle = new OpenStyle();
    private final List<String> custPlugins = new ArrayList<>();

    /** The form id is the map's "formId"; the whole map becomes the custom parameters. */
    public static FormShowParameter createFormShowParameter(Map<String, Object> para) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.formId = (String) para.get("formId");
        parameter.customParams = new HashMap<>(para);
        return parameter;
    }

    public String getFormId() {
        return formId;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public void addCustPlugin(String className) {
        custPlugins.add(className);
    }
}
