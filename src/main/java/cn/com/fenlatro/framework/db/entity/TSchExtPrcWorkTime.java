package cn.com.fenlatro.framework.db.entity;

/**
 * 实习签到、签退记录 (one day). Positions are "latitude,longitude".
 */
public class TSchExtPrcWorkTime {

    public String workDate;

    public String beginTime;

    public String endTime;

    public String checkinPos;

    public String checkinPosNm;

    public String checkOutPos;

    public String checkOutPosNm;

    /** "0": normal, "1": sign-out 500 m or more away from the sign-in point */
    public String abnormalPosFlg;
}
