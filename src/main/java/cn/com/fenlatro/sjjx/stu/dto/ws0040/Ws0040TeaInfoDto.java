/*
 * Plain holder of three strings: schTeaId, schTeaNm and cmpId.
 */
package cn.com.fenlatro.sjjx.stu.dto.ws0040;

/**
 * 企业指导老师
 */
public class Ws0040TeaInfoDto {

    public String schTeaId;

    public String schTeaNm;

    public String cmpId;
}
