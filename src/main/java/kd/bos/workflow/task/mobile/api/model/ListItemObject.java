/*
 * Built by BosWFServiceImpl.toItem from one task, with every value held as text, and merged across
 * apps by ListUtils.sort.
 */
package kd.bos.workflow.task.mobile.api.model;

/** One row of the to-do list. */
public class ListItemObject {

    private String id;
    /**
     * veid and sourceType come from the request's veid and flag, not from the task.
     */
    private String veid;
    private String sourceType;
    /**
     * billName is the task's entity name and formId its entity number; the list's text search also
     * matches against the entity name.
     */
    private String billName;
    private String formId;
    /**
     * The task's business key, which names the row's bill.
     */
    private String billId;
    private String billUrl;
    private String subject;
    /**
     * Filled from the task's description, not its subject.
     */
    private String text;
    /**
     * Holds yyyy-MM-dd HH:mm:ss, or an empty text for a task without a create date. ListUtils.sort
     * orders rows by this text, newest first, and parseDate shows only the time when it is today.
     */
    private String date;
    private String sender;
    /**
     * The sender id as text, or null when the task has none.
     */
    private String senderId;
    /**
     * Filled from the sender's open id. ListUtils.callYZJApi passes it on as openId and does
     * nothing when it is empty.
     */
    private String fxtid;
    private String photeUrl;
    private String proDefName;
    /**
     * priority, category and assigntype are the task's own values; priority is what the list's
     * priority filter matches.
     */
    private String priority;
    /**
     * Copied from the task's own business task flag.
     */
    private boolean bizTask;
    private String category;
    private String assigntype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVeid() {
        return veid;
    }

    public void setVeid(String veid) {
        this.veid = veid;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillUrl() {
        return billUrl;
    }

    public void setBillUrl(String billUrl) {
        this.billUrl = billUrl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getFxtid() {
        return fxtid;
    }

    public void setFxtid(String fxtid) {
        this.fxtid = fxtid;
    }

    public String getPhoteUrl() {
        return photeUrl;
    }

    public void setPhoteUrl(String photeUrl) {
        this.photeUrl = photeUrl;
    }

    public String getProDefName() {
        return proDefName;
    }

    public void setProDefName(String proDefName) {
        this.proDefName = proDefName;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public boolean isBizTask() {
        return bizTask;
    }

    public void setBizTask(boolean bizTask) {
        this.bizTask = bizTask;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAssigntype() {
        return assigntype;
    }

    public void setAssigntype(String assigntype) {
        this.assigntype = assigntype;
    }
}
