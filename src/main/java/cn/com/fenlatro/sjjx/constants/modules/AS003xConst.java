/*
 * Collects constants for the ws0030 internship job and resume module. These are bundle and intent
 * keys for passing data between screens, request codes for picker screens, and field names for
 * server data. There are also Chinese display fragments such as brackets, units and labels, plus
 * flag values. Many values repeat across meanings, especially 0 and 1, so a value only makes sense
 * together with the constant it came from.
 */
package cn.com.fenlatro.sjjx.constants.modules;

import android.annotation.SuppressLint;

public interface AS003xConst {
    /** intent数据传值Key */
    interface IntentKey {
    }

    interface StartActivityForResult {
    }

    // 从ws0030初始化里得到信息,传到ws0032
    String WS0030_JOB_INTENT_KEY = "jobBundle";
    String WS0030_RESUME_INTENT_KEY = "resBundle";
    String INTENT_KEY_SEARCH = "intentKeySearch";
    String WS0030_BUNDLE_KEY = "dto";

    // 程式ID
    String PRG_ID = "ws0030";
    // 企业ID
    String CMP_ID = "cmpId";
    String CMP_NM = "cmpNm";
    // 转发过来的搜索key
    String JOB_NM = "jobNm";
    // 场所自定义代码
    String ADDRESS_ID = "addreeeId";
    String ADDRESS_NAME = "addressName";
    // 学校名
    String SCH_NM = "schNm";
    // 专业
    String MAJOR_NM = "majorName";
    // ///////////////////////////////////////选择界面intent用
    String JOB_CLS2_INTENT_KEY = "jobCls2IntentKey";
    String JOB_TYPE_INTENT_KEY = "jobTypeIntentKey";
    String JOB_TYPE_TEXT_INTENT_KEY = "jobTypeTextIntentKey";
    String JOB_CITY_INTENT_KEY = "jobCityIntentKey";
    String JOB_CITY_TEXT_INTENT_KEY = "jobCityTextIntentKey";
    String JOB_PRO_INTENT_KEY = "jobProIntentKey";
    String JOB_PRO_TEXT_INTENT_KEY = "jobProTextIntentKey";
    String JOB_ADD_KEY = "jobAddressKey";
    String JOB_ADD_PRO_KBN = "pro";
    String JOB_ADD_CITY_KBN = "city";
    String SALARY_TEXT_INTENT_KEY = "salaryTextIntentKey";
    // 选择界面请求Code
    int JOB_ADD_PRO_REQ_CODE = 1;
    int JOB_ADD_CITY_REQ_CODE = 2;
    int JOB_ADD_REQ_CODE = 3;
    int JOB_TYPE_REQ_CODE = 5;
    int JOB_CLS2_REQ_CODE = 4;
    // 汉字值
    String WORK_EXP_INTENT_KEY = "workExpIntentKey";
    String EDU_EXP_INTENT_KEY = "eduExpIntentKey";
    // ///////////////////////////////////////选择界面用控件值
    String JOB_CLASSIFY_ID = "jobClassifyId";
    String JOB_CLASSIFY_NM = "jobClassifyNm";
    String JOB_ID = "jobId";
    String JOB_DETAIL = "jobDetail";
    String SPINNER_NM = "spinnerNm";
    String SPINNER_ID = "spinnerId";
    // 选择界面arraylist
    String EDU_DEGREE = "eduDegree";
    String EDU_TIME = "eduTime";
    String WORK_TIME = "workTime";
    String RESULT_KEY = "retJson";
    // //////////////////////////////////////服务器下来
    String VIEW_TIMES = "viewTimes";
    String BROWSE_NUM = "browseNum";
    String SEND_NUM = "sendNum";
    // 定义字符
    // 自定义代码与民航代码等于0是，描述为“不限”
    String NO_LIMIT_FLG = "0";
    // 左右括号
    String JOB_LIST_LEFT = "(";
    /**
     * The annotation applies to the RIGHT constant only. It silences Android lint's RtlHardcoded
     * check for that field and does not change the value.
     */
    @SuppressLint("RtlHardcoded")
    String RIGHT = ")";
    // 人
    String PERSON = "人";
    // 月
    String YM_DATE_FOMAT = "yyyy/MM";
    // 是
    String YES = "true";
    // 是
    String SEND_FLG = "true";
    // 空
    String EMPTY = "";
    // 零
    String ZERO = "0";
    // 至
    String TO = "~";
    // 岗位级别时最上面
    String JOB_Num = "jobNum";
    // 岗位级别时跳转顶点
    String HOTEST_FLG = "1";
    // 岗位级别时跳转最新
    String NEWEST_FLG = "0";
    /**
     * LIMIT_FLG and HOTEST_FLG are both 1. SENDED_FLG, RELEASE_DATE and OVER_DUE are key names
     * rather than flag values, and they match the same-named keys in WS0030JsonKey and
     * AC008xConst.
     */
    String LIMIT_FLG = "1";
    String SENDED_FLG = "sendedFlg";
    String RELEASE_DATE = "releaseDate";
    String OVER_DUE = "overDue";
    /** 发布于 */
    String AT = "发布于";
    String OPEN = "公开";
    String UNOPEN = "非公开";
    // 汇报信息可不可以公开
    String MRB_NOTSEND = "0";
    /**
     * The report open flags use 1 for open and 0 for not open, for reward, experience and score
     * alike; MRB_SENDED and MRB_NOTSEND follow the same 1 and 0 split.
     */
    String MRB_SENDED = "1";
    String MRB_REWARD_OPEN = "1";
    String MRB_REWARD_UNOPEN = "0";
    String MRB_EXPERIENCE_OPEN = "1";
    String MRB_EXPERIENCE_UNOPEN = "0";
    String MRB_SCORE_OPEN = "1";
    String MRB_SCORE_UNOPEN = "0";
    // 能力
    String LS_ABILITY = "，听说能力";
    /**
     * Both ability fragments begin with a full-width Chinese comma rather than an ASCII one.
     */
    String RW_ABILITY = "，读写能力";
    String LANGUAGE_DEGREE = "掌握程度";
    // 刷新文章的dialog
    String SURE ="确定";
    /**
     * CANCLE holds the same cancel text as AC005xConst.CANCEL and AC008xConst.CANCEL, while SURE
     * is a different confirm word from their OK value.
     */
    String CANCLE = "取消";

}
