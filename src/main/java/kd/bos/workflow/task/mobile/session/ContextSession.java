package kd.bos.workflow.task.mobile.session;

/** The app that the current thread works for. */
public class ContextSession {

    private static final ThreadLocal<String> CURRENT_VID = new ThreadLocal<>();

    public static String getCurrentVid() {
        return CURRENT_VID.get();
    }

    public static void setCurrentVid(String veid) {
        CURRENT_VID.set(veid);
    }
}
