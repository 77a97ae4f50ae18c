package kd.bos.form;

/** Stand-in of the platform's client proxy: calls a method of a control on the client. */
public interface IClientViewProxy {

    void invokeControlMethod(String key, String methodName, Object... args);
}
