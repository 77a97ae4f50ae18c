/*
 * Reads the classpath resource /wf_mobile_apps.json once, when the class is initialized, and
 * parses it with fastjson into a list of VirtualEntInfo. That list is held by the single eagerly
 * created instance, and getVirtualEntList returns the same list on every call.
 */
package kd.bos.workflow.task.mobile.enterprise;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.alibaba.fastjson.JSON;

/** Loads the apps of the mobile to-do list from the settings file wf_mobile_apps.json. */
public class EntInfoLoader {

    private static final EntInfoLoader INSTANCE = new EntInfoLoader();

    private final List<VirtualEntInfo> virtualEntList;

    private EntInfoLoader() {
        try (InputStream in = EntInfoLoader.class.getResourceAsStream("/wf_mobile_apps.json")) {
            // The bytes are decoded as UTF-8 before parsing, whatever the platform's default
            // charset is.
            virtualEntList = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), VirtualEntInfo.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read wf_mobile_apps.json", e);
        }
    }

    public static EntInfoLoader getInstance() {
        return INSTANCE;
    }

    public List<VirtualEntInfo> getVirtualEntList() {
        return virtualEntList;
    }
}
