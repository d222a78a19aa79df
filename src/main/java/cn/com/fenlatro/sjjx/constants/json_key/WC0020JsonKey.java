/*
 * Lists JSON field names for a user info update: the info object, old and new password, photo
 * name, bytes and file type, a temp path and a department ID.
 */
package cn.com.fenlatro.sjjx.constants.json_key;

/**
 * 个人修改头像和修改密碼权限
 * @描述 用户信息更新
 */
public interface WC0020JsonKey {
    String USER_INFO_JSON = "userInfoDto";
    String OLD_PWD = "oldPwd";
    String NEW_PWD = "newPwd";
    String PHOTO_NM = "photoNm";
    String PHOTO_BYTE_STRING = "photoByteString";
    String TEMP_FILE_PATH = "tempFilePath";
    String DEPT_ID = "deptId";
    String PIC_FILE_TYPE = "picFileType";
}
