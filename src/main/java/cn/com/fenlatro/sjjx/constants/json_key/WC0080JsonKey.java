/*
 * Names the JSON keys for feedback and related views; RES_NO and COURSE_ID have KEY_-prefixed
 * values, while the others are camelCase field names.
 */
package cn.com.fenlatro.sjjx.constants.json_key;

/**
 * 意见反馈
 * */
public interface WC0080JsonKey {
    /** 意见反馈内容 */
    String FEEDBACK_WORDS = "feedbackWords";
    /** 意见反馈来源ID */
    String ID = "id";

    String TYPE = "type";

    String ALL_COLL = "allColl";

    String RES_NO = "KEY_RES_NO";

    String COURSE_ID = "KEY_COURSE_ID";

    String ABOUT_FLG = "aboutFlg";

    String CONTRACT = "contract";

    String USER_NM = "userNm";

    String ORG_NM = "orgNm";

}
