package cn.com.fenlatro.sjjx.activity;

import cn.com.fenlatro.common.user.dto.UserTeaDto;

/**
 * 个人资料 (teacher): AC0020's screen with the teacher's dto.
 */
public class AC0023 extends AC0020 {

    @Override
    protected void setUserInfo() {
        UserTeaDto teaDto = super.getTeaDto();
        mtvName.setText(teaDto.name);
        mtvInSchId.setText(teaDto.inSchId);
        mtvSchNm.setText(teaDto.schNm);
    }
}
