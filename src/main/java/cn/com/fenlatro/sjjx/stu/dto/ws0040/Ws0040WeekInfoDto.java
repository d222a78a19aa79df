/*
 * One weekly report; AS0043 builds its header from the int prcWeek plus the beginDate and endDate
 * strings, shown unchanged.
 */
package cn.com.fenlatro.sjjx.stu.dto.ws0040;

/**
 * 周报
 */
public class Ws0040WeekInfoDto {

    public String rptId;

    public String prcYear;

    /** 第n周 */
    public int prcWeek;

    public String beginDate;

    public String endDate;

    public String rptContent;

    /** 企业评语 */
    public String empRemark;

    /** 老师评语 */
    public String teaRemark;

    /** 添付ファイル名 */
    public String rptFileNm;
}
