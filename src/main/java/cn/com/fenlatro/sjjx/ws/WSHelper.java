package cn.com.fenlatro.sjjx.ws;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * WebService data (FT-XIAOQI_WS_DATA) と dto の変換 (Gson)
 */
public class WSHelper {

    private static final Gson GSON = new Gson();

    public static <T> T getResData(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;List&lt;Wc0010SchDto&gt;&gt;(){}.getType()
     */
    public static <T> T getResData(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJsonStr(Object obj) {
        return GSON.toJson(obj);
    }
}
