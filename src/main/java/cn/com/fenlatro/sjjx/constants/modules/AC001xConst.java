/*
 * Keeps constants for the wc0010 login module: intent keys, the program ID, a service-content
 * flag, school URL and name keys, the mobile device type code 02, and the Chinese suffix placed
 * after the verification-code countdown seconds.
 */
package cn.com.fenlatro.sjjx.constants.modules;

/**
 * AC0010用 Const
 * 
 */
public interface AC001xConst {
    interface StartActivityForResult{

    }

    // intent数据传值Key
    interface IntentKey{
        String INTENT_KEY_SCH_LIST = "0001";
        String INTENT_KEY_AUTO_LOGIN = "1";
        String INTENT_KEY_SCH_URL = "schUrl";
        String INTENT_KEY_FROM_LOGIN = "2";
    }

    // 程式ID
    String PRG_ID = "wc0010";

    String SER_CON_FLG = "2";

    String PWD = "pwd";
    String SCH_URL = "schUrl";
    
    String SCH_NM = "schNm";
    
    //客户端登陆设备类型---移动端
    String DEVICE_TYPE_MOBILE = "02";
    // 验证码获取界面标题后缀
    String SECURITY_CODE_HINT = "秒后重新获取";
    String ABOUT_FLG = "AboutFlg";
}
