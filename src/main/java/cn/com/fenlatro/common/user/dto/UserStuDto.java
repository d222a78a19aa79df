package cn.com.fenlatro.common.user.dto;

import cn.com.fenlatro.framework.db.entity.MThirdServiceKeyInfo;

import java.util.List;

/**
 * 学生登录信息 (loginBySchStu の戻り値). Stored in preferences as JSON under its simple class name.
 */
public class UserStuDto {

    public String schId;

    /** 学校名称 as the server returns it */
    public String schNm;

    public String inSchId;

    public String name;

    public String deptId;

    public String majorId;

    public String classId;

    public String appTokenKey;

    public String updateDt;

    public String photoPath;

    /** "1": 初回登录, the password must be changed first */
    public String firstLoginFlg;

    public String dailyRptSubmitFlg;

    public String weeklyRptSubmitFlg;

    public String monthlyRptSubmitFlg;

    public MThirdServiceKeyInfo mThirdServiceKeyInfo;

    public List<UserFunctionId> functionIdList;

    public List<UserRoleDto> userRoleDtoList;
}
