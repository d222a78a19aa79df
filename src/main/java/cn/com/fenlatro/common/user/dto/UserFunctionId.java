package cn.com.fenlatro.common.user.dto;

/**
 * 利用可能機能 ("05": 实习, "06": 就业)
 */
public class UserFunctionId {

    public String subCd;
}
