package kd.bos.workflow.task.mobile.api.model;

/** What a to-do service counts for. */
public class GetCountParam {

    private String veid;

    public String getVeid() {
        return veid;
    }

    public void setVeid(String veid) {
        this.veid = veid;
    }
}
