package kd.bos.context;

import java.util.UUID;

/** Stand-in of the platform's request context: the host sets the current request of the thread. */
public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private final String userId;
    private final String traceId = UUID.randomUUID().toString();

    public RequestContext(String userId) {
        this.userId = userId;
    }

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public String getUserId() {
        return userId;
    }

    public String getTraceId() {
        return traceId;
    }
}
