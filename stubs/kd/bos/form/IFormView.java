package kd.bos.form;

import java.util.Map;

/** Stand-in of the platform's form view, as the module's helpers use it; FormView is the host's. */
public interface IFormView {

    void setVisible(Boolean value, String... keys);

    void updateControlMetadata(String key, Map<String, Object> map);

    void executeClientCommand(String name, Object... args);
}
