/*
 * One daily report as public strings; AS0043 reads rptDate, rptContent and both remarks from it.
 */
package cn.com.fenlatro.sjjx.stu.dto.ws0040;

/**
 * 日报
 */
public class Ws0040DailyInfoDto {

    public String rptId;

    public String rptDate;

    public String rptContent;

    /** 企业评语 */
    public String empRemark;

    /** 老师评语 */
    public String teaRemark;

    /** 添付ファイル名 */
    public String rptFileNm;
}
