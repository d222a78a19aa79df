/*
 * One monthly report; AS0043 shows prcMonth unchanged as the date line, with the content and
 * remarks.
 */
package cn.com.fenlatro.sjjx.stu.dto.ws0040;

/**
 * 月报
 */
public class Ws0040MonthInfoDto {

    public String rptId;

    public String prcMonth;

    public String rptContent;

    /** 企业评语 */
    public String empRemark;

    /** 老师评语 */
    public String teaRemark;

    /** 添付ファイル名 */
    public String rptFileNm;
}
