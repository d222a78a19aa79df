/*
 * Holds constants for the ws0040 internship report module, which covers daily, weekly and monthly
 * reports. These include intent keys, five request codes, program IDs, and date and time patterns.
 * Its month pattern uses a dash, unlike the slash in AS003xConst. There are also Chinese labels
 * and hints, evaluation flags, report-kind and sort codes, and attachment keys.
 */
package cn.com.fenlatro.sjjx.constants.modules;

public interface AS004xConst {
    /** intent数据传值Key */
    interface IntentKey {
        String TERM_WEEKS = "termWeeks";
        String TERM_BEGIN_DATE = "termBeginDate";
        String TERM_END_DATE = "termEndDate";


    }

    interface StartActivityForResult {
        /**
         * Request codes 1 to 5 are all distinct: status, date and write take 1 to 3, and the begin
         * and end week pickers take 4 and 5.
         */
        int STATUS_REQ_CODE = 1;
        int DATE_REQ_CODE = 2;
        int WRITE_REQ_CODE = 3;
        //选择开始周次code
        int REQUEST_SELECT_BEGIN_WEEK = 4;
        //选择结束周次code
        int REQUEST_SELECT_END_WEEK = 5;
    }

    // 程式ID
    String PRG_ID = "ws0040";
    /**
     * SCH_YEAR_PRG_ID repeats the login program ID wc0010 from AC001xConst, and WEEK_PRG_ID names
     * wt0040 rather than this module's ws0040.
     */
    String SCH_YEAR_PRG_ID = "wc0010";
    String WEEK_PRG_ID = "wt0040";
    // 日报内容
    String WEEK_CONTENT = "周报内容";
    String MONTH_CONTENT = "月报内容";
    String DAY_CONTENT = "日报内容";
    String SERVICE_TIME = "（服务器时间）";
    // 日期类型
    String DATE_FOMAT = "yyyy-MM-dd";
    /**
     * The HH field is the 0 to 23 hour, so two in the afternoon formats as 14:00.
     */
    String TIME_FOMAT = "HH:mm";
    //yyyyyMM文字形式
    String YM_DATE_FOMAT = "yyyy-MM";
    // 周期一月之类↓
    String WEEK_FOMAT = "EEEE";
    // 至
    String TO = "~";
    String DAY_DATE = "报告日";
    String CN_CHAR_BEFORE = "以前";
    String CN_CHAR_AFTER = "以后";
    String WEEK = "报告周";
    String MONTH = "报告月";
    String WRITE_WEEKLY_HINT = "填写一下周报的内容吧";
    String WRITE_DAILY_HINT = "填写一下日报的内容吧";
    String WRITE_MONTHLY_HINT = "填写一下月报的内容吧";
    
    String STATUS = "status";
    String TERM = "term";
    // 控件
    // spinner
    String SPINNER_YEAR = "spinnerYear";
    String SPINNER_WEEK = "spinnerWeek";
    String SPINNER_RANGE = "spinnerRange";
    //年份
    int KBN_SCH_YEAR = 5;
    // intent key
    String STATUS_INTENT_KEY = "statusIntentKey";
    String IMAGE_INTENT_KEY = "imageIntentKey";
    String DATE_INTENT_KEY ="dateIntentKey";
    // dialog text
    String CANCLE = "取消";
    String SURE ="确定";
    String CHOOSE_NUM_INTENT_KEY = "chooseNumIntentKey";
    //图片
    String FROM_ALBUM = "从相册选择";
    String FROM_VIDEO_ALBUM = "从视频册选择";
    String DIALOG_TITLE = "提示";
    String DIALOG_TIP = "确认移除已添加图片吗？";
    String FILE_TOO_LARGE = "文件过大";
    String KEEP_UPLOADING = "继续上传";
    String UPLOADING = "正在上传中，请稍等片刻";
    String WANT_CANCLE = "上传没有完成，确定取消吗？";
    String PATH = "path";
    String TYPE = "type";
    /**
     * School evaluation uses 1 for yes and 2 for no, and company evaluation uses 3 and 4, so all
     * four values are distinct.
     */
    String CMP_EVALUATE_YES_FLG = "3";
    String CMP_EVALUATE_NO_FLG = "4";
    String SCH_EVALUATE_YES_FLG = "1";
    String SCH_EVALUATE_NO_FLG = "2";
    //adapter
    String DAY_ADAPTER = "dayAdapter";
    String MONTH_ADAPTER = "monthAdapter";
    String YEAR_ADAPTER = "yearAdapter";
    // jsonkey校验专用
    String WS0040_INTENT_KEY = "bundle";
    String WS0040_BUNDLE_KEY = "prcKbn";
    // 日报・周报・月报区分
    String PRC_KBN_DAY = "1";
    String PRC_KBN_WEEK = "2";
    String PRC_KBN_MONTH = "3";
    // 排序专用
    /** 按创建时间排序 */
    String ORDER_BY_PRC_TIME = "1";
    /** 按企业最新评价排序 */
    String ORDER_BY_CMP_NEWEST_EVALUATE = "2";
    /** 按学校最新评价排序 */
    String ORDER_BY_SCH_NEWEST_EVALUATE = "3";
    //附件
    String FILE_NM ="fileNm";
    String THUMB_RELATIVE_URL = "thumbRelativeUrl";
    String ITEM_IMAGE ="itemImage";
    /**
     * These hold the same strings as AC002xConst.URI_TYPE_CONTENT and AC002xConst.URI_TYPE_FILE.
     */
    String URI_SCHEME_CONTENT = "content";
    String URI_SCHEME_FILE = "file";
    String SPINNER_NM = "spinnerNm";
    String RPT_ID = "rptId";
    /**
     * BEGIN_YEAR and END_YEAR are plain key names, separate from the KEY_-prefixed year filter
     * keys in WS0040JsonKey.
     */
    String BEGIN_YEAR = "beginYear";
    String END_YEAR = "endYear";
   String BEGIN_TIME = "beginTime";
   String END_TIME = "endTime";
   //提交成功
   String SUCCESS_OK = "提交成功。";
}
