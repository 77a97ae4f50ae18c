package kd.bos.workflow.engine.msg.info;

/** Stand-in of the engine's to-do message. */
public class ToDoInfo {

    public enum State {
        NEW, DEAL, DELETE, DELETEANDCREATE
    }

    private State state;
    private String title;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
