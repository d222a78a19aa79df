package cn.com.fenlatro.sjjx.stu.constants;

/**
 * 角色 id (UserRoleDto.roleId). XSSX: 学生实习
 */
public enum ZjyAuthority {
    XSSX
}
