/*
 * Gives JSON key names for internship job and resume data: company, job type, job name and ID,
 * CLS2_ID, province and city, resume, limit, new-or-hot and sent flags, and the current and
 * release dates.
 */
package cn.com.fenlatro.sjjx.constants.json_key;

/**
 * 实习规划JsonKey
 * 
 */
public interface WS0030JsonKey {

    String CMP_ID = "cmpId";
    String JOB_TYPE = "jobType";
    String JOB_NM = "jobNm";
    String CLS2_ID = "cls2Id";
    String RESUME_INFO_DTO = "resumeInfoDto";
    String PROVINCE_ID = "provinceId";
    String CITY_ID = "cityId";
    String JOB_ID = "jobId";
    String RESUME_ID = "resumeId";
    String LIMIT_FLG = "limitFlg";
    String NEW_HOT_FLG = "newHotFlg";
    String SENDED_FLG = "sendedFlg";
    String CURRENT_DATE = "currentDate";
    String RELEASE_DATE = "releaseDate";

}
