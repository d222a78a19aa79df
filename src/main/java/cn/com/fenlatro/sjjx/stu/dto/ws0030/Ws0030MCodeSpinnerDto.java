/*
 * One code choice: a pair of public strings, subCd and subNm.
 */
package cn.com.fenlatro.sjjx.stu.dto.ws0030;

/**
 * コード選択肢 (ws0030/getJobCls2Info)
 */
public class Ws0030MCodeSpinnerDto {

    public String subCd;

    public String subNm;
}
