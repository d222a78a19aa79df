/*
 * Holds the ID of one department that a teacher belongs to.
 */
package cn.com.fenlatro.common.user.dto;

/**
 * 教师所属部门
 */
public class UserBelongDto {

    public String deptId;
}
