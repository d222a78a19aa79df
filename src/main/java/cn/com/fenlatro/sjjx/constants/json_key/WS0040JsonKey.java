/*
 * Supplies JSON keys for internship daily, weekly and monthly reports: term and school-year
 * filters, year, month and day parts, the coach teacher, report ID and evaluation flag, the three
 * report DTO names, and check-in and check-out positions.
 */
package cn.com.fenlatro.sjjx.constants.json_key;

/**
 * 实习日记JsonKey
 * 
 */
public interface WS0040JsonKey {

    String SCH_YEAR_ID = "schYearId";
    /**
     * These four filter keys carry a KEY_ prefix in their values, unlike the camelCase keys around
     * them, so they cannot be derived from the field names.
     */
    String FILTER_BEGIN = "KEY_FILTER_BEGIN";
    String FILTER_BEGIN_YEAR = "KEY_FILTER_BEGIN_YEAR";
    String FILTER_END = "KEY_FILTER_END";
    String FILTER_END_YEAR = "KEY_FILTER_END_YEAR";
    String ORDER_TYPE = "orderType";
    String TERM_ID = "termId";
    String WORK_DATE_YEAR = "workDateYear";
    String WORK_DATE_MONTH = "workDateMonth";
    String WORK_DATE_DAY = "workDateDay";

    String STU_NM = "stuNm";
    /** 指导老师ID */
    String CMP_COACH_TEA_ID = "cmpCoachTeaId";
    /** 指导老师名 */
    String CMP_COACH_TEA_NM = "cmpCoachTeaNm";
    /** 日记ID */
    String RPTID = "rptId";
    /** 评价标志 */
    String EVALUATE_FLG = "evaluateFlg";

    String WEEKLY_INFO_DTO = "weeklyInfoDto";
    String MONTHLY_INFO_DTO = "monthlyInfoDto";
    String DAILY_INFO_DTO = "dailyInfoDto";

    String CMP_ID = "cmpId";
    // 考勤数据,打卡地址,打卡位置
    String CHECKIN_POS = "checkinPos";
    /**
     * Check-out values use a capital O ("checkOutPos") while check-in ones do not. JSON key
     * matching is case-sensitive, so these strings must be copied exactly.
     */
    String CHECKOUT_POS = "checkOutPos";

    String CHECKIN_POS_NM = "checkinPosNm";
    String CHECKOUT_POS_NM = "checkOutPosNm";

    String ABNORMAL_POS_FLG = "abnormalPosFlg";
}
