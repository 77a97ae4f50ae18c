/*
 * Holds the form view that the host sets and hands model, page cache and control lookups to it.
 * Every event handler has an empty body for a plugin to override.
 */
package kd.bos.bill;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;

/** Stand-in of the platform's mobile form plugin base: the view it runs on and the events it may override. */
public abstract class AbstractMobBillPlugIn implements ClickListener {

    private FormView view;

    public void setView(FormView view) {
        this.view = view;
    }

    public FormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            view.getControl(key).addClickListener(this);
        }
    }

    public void initialize() {
    }

    @Override
    public void click(EventObject evt) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void beforeBindData(EventObject e) {
    }

    public void onGetControl(OnGetControlArgs e) {
    }

    public void confirmCallBack(MessageBoxClosedEvent e) {
    }

    public void contextMenuClick(ContextMenuClickEvent e) {
    }

    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
    }

    public void customEvent(CustomEventArgs e) {
    }
}
