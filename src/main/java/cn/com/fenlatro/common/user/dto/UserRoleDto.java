package cn.com.fenlatro.common.user.dto;

/**
 * 用户角色 (roleId e.g. ZjyAuthority.XSSX)
 */
public class UserRoleDto {

    public String roleId;
}
