package cn.com.fenlatro.common.user.dto;

import cn.com.fenlatro.framework.db.entity.MThirdServiceKeyInfo;

import java.util.List;

/**
 * 教师登录信息 (loginBySchTea の戻り値). Stored in preferences as JSON under its simple class name.
 */
public class UserTeaDto {

    public String schId;

    /** 学校名称 as the server returns it */
    public String schNm;

    public String inSchId;

    public String name;

    public String appTokenKey;

    public String updateDt;

    public String photoPath;

    /** "1": 初回登录, the password must be changed first */
    public String firstLoginFlg;

    public MThirdServiceKeyInfo mThirdServiceKeyInfo;

    /** 所属部门 */
    public List<UserBelongDto> teaBelongDtoList;

    /** 担当班级 */
    public List<UserClsDto> clsDtoList;

    public List<UserFunctionId> functionIdList;
}
