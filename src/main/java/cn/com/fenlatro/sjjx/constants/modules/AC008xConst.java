/*
 * Gathers keys and labels for the wc0080 feedback module and the views around it. These include
 * company, job and resource keys, one request code, type codes, Chinese titles and button text.
 */
package cn.com.fenlatro.sjjx.constants.modules;

public interface AC008xConst {

    String CMP_ID = "cmpId";
    String CMP_NM = "cmpNm";

    // intent数据传值Key
    interface IntentKey{
        String INTENT_KEY_PIC_PATH = "picPath";
        String INTENT_KEY_RES_ID = "resId";
        String INTENT_KEY_RES_TYPE_ID = "resTypeId";
    }

    interface StartActivityForResult{
        int USER_INFO = 1;
    }
    String WS0030_JOB_INTENT_KEY = "jobBundle";
    String DATE = "date";
    String JOB_ID = "jobId";
    String JOB_NM = "jobNm";
    String ID = "id";
    String TYPE = "type";
    /**
     * KBN_RES and KBN_COUR are word codes, while RES, JOB and COURSE are the digit codes 1, 2 and
     * 3. No value in one set equals a value in the other.
     */
    String KBN_RES = "res";
    String KBN_COUR = "cour";
    String COURSE = "3";
    String FEEDBACK = "feedback";
    String JOB = "2";
    String RES = "1";
    String ABOUT_US = "aboutUs";
    String ABOUT_FLG = "AboutFlg";
    String IMAGE_PATH = "imagePath";
    String TITLE = "title";
    String CANCEL = "取消";
    String OK = "确认";
    String SERVICE_CONTENT_TITLE = "服务协议";
    String ABOUT_US_TITLE = "关于我们";

    String OVER_DUE = "overDue";

    String RELEASE_DATE = "releaseDate";
    /**
     * Same value as JOB above and as AC001xConst.SER_CON_FLG, so a check on the value alone cannot
     * tell these apart.
     */
    String SER_CON_FLG = "2";

    String PRG_ID = "wc0080";

}
