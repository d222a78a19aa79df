package cn.com.fenlatro.sjjx.constants;

/**
 * 校讯通应用ID
 * 
 */
public interface SchAppFunctionId {

    // 校讯通资源Code
    String RES = "03";

    // 校讯通课表Code
    String COURSE = "04";

}
