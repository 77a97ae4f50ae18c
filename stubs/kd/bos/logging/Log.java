package kd.bos.logging;

/** Stand-in of the platform's logger: errors go to standard error, debug and info are dropped. */
public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void debug(String message) {
    }

    public void info(String message) {
    }

    public void error(String message) {
        System.err.println(name + " ERROR " + message);
    }

    public void error(Throwable e) {
        error(String.valueOf(e));
    }

    public void error(String message, Throwable e) {
        error(message + " " + e);
    }
}
