package kd.bos.form;

import kd.bos.form.events.ClosedCallBackEvent;

/** Stand-in of the platform's callback of a closed child form. */
public interface ICloseCallBack {

    void closedCallBack(ClosedCallBackEvent event);
}
