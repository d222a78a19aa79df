package cn.com.fenlatro.sjjx.constants.json_key;

/**
 * WC0010用Json Key
 * @描述  登陆用 Json Key
 */
public interface WC0010JsonKey {

    // //////////////////////////////////////////////////////////////////////
    // 请求参数Key
    // //////////////////////////////////////////////////////////////////////
    // 用户工号
    String EMP_ID = "empId";
    // 移动电话号
    String MOBILE_PHONE_NO = "mobilePhoneNo";
    // Cmp Id
    String CMP_ID = "cmpId";
    // 密碼
    String PASSWORD = "password";

    // 登陆机器的机器No
    String LOGIN_DEVICE_NO = "loginDeviceNo";

    // 校ID
    String SCH_ID = "schId";

    // 用户Id
    String IN_SCH_ID = "inSchId";

    // 身分 学生,老师,教师
    String IDENTITY = "Identity";
    /**
     * 登陆机器类型
     */
    String LOGIN_DEVICE_TYPE = "loginDeviceType";

    /**
     * @Fields loginOs : 登陆者OS版本
     */
    String LOGIN_OS = "loginOs";

    /**
     * @Fields AUTO_LOGIN_FLG : 自动登录标志
     */
    String AUTO_LOGIN_FLG = "autoLoginFlg";

    /**
     * JSON keys match case-sensitively. Most are camelCase, but IDENTITY above is "Identity", so
     * copy each string as written rather than deriving it from the constant name.
     */
    String CLASS_ID = "classId";

    String SCH_NM = "schNm";

}
