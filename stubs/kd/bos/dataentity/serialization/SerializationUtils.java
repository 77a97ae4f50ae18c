package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

/** Stand-in of the platform's serialization: hands on to fastjson. */
public class SerializationUtils {

    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
