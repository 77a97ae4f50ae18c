package kd.bos.workflow.task.mobile.enterprise;

/** An app (virtual enterprise) whose to-do tasks the mobile list shows: its id, its flag (version) and its to-do service class. */
public class VirtualEntInfo {

    private String id;
    private String version;
    private String serviceImplClass;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getServiceImplClass() {
        return serviceImplClass;
    }

    public void setServiceImplClass(String serviceImplClass) {
        this.serviceImplClass = serviceImplClass;
    }

    @Override
    public String toString() {
        return "VirtualEntInfo[id=" + id + ", version=" + version + ", serviceImplClass=" + serviceImplClass + "]";
    }
}
