/*
 * Plain data holder for third-party service keys, kept in fifteen numbered slots where each
 * attrNmN field pairs with the valueN field of the same number. Both the student and the teacher
 * login dto carry one. Nothing here checks that a slot is filled, so any pair may be null.
 */
package cn.com.fenlatro.framework.db.entity;

/**
 * 第三方服务Key信息: up to fifteen name/value pairs that the app puts into its meta-data.
 */
public class MThirdServiceKeyInfo {

    public String attrNm1;

    public String value1;

    public String attrNm2;

    public String value2;

    public String attrNm3;

    public String value3;

    public String attrNm4;

    public String value4;

    public String attrNm5;

    public String value5;

    public String attrNm6;

    public String value6;

    public String attrNm7;

    public String value7;

    public String attrNm8;

    public String value8;

    public String attrNm9;

    public String value9;

    public String attrNm10;

    public String value10;

    public String attrNm11;

    public String value11;

    public String attrNm12;

    public String value12;

    public String attrNm13;

    public String value13;

    public String attrNm14;

    public String value14;

    public String attrNm15;

    public String value15;
}
