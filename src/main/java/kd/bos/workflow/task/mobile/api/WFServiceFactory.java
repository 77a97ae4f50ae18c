package kd.bos.workflow.task.mobile.api;

import kd.bos.workflow.task.mobile.enterprise.EntInfoLoader;
import kd.bos.workflow.task.mobile.enterprise.VirtualEntInfo;
import kd.bos.workflow.task.mobile.session.ContextSession;

/** Creates an app's to-do service from the service class that the app names. */
public class WFServiceFactory {

    /** The service of the app that the current thread works for. */
    public static IWFService getService() {
        return getService(ContextSession.getCurrentVid());
    }

    /** The app's service, or null for an unknown app. */
    public static IWFService getService(String veid) {
        for (VirtualEntInfo info : EntInfoLoader.getInstance().getVirtualEntList()) {
            if (info.getId().equals(veid)) {
                try {
                    return (IWFService) Class.forName(info.getServiceImplClass()).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create the to-do service of " + info, e);
                }
            }
        }
        return null;
    }
}
