/*
 * Holds one taught class with its department and major IDs.
 */
package cn.com.fenlatro.common.user.dto;

/**
 * 教师担当班级
 */
public class UserClsDto {

    public String classId;

    public String deptId;

    public String majorId;
}
