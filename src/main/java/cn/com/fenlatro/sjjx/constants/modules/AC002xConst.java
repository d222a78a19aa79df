/*
 * Holds constants for the wc0020 personal info module: the URI scheme names content and file,
 * intent keys, two distinct request codes, and the flag value 1 that marks a teacher's main major.
 */
package cn.com.fenlatro.sjjx.constants.modules;

/**
 * AC0020用 Const
 * 
 */
public interface AC002xConst {

    //UriScheme类型--content
    String URI_TYPE_CONTENT = "content";

    //UriScheme类型--file
    String URI_TYPE_FILE = "file";
    
    //从个人资料传来的userInfoDto
    interface IntentKey{
        String INTENT_KEY_TO_AC0021 = "userInfoDto";
        String INTENT_KEY_STU_INFO = "backToUserInfo";
        String INTENT_KEY_PHOTO_PATH = "photoPath";
        String INTENT_KEY_BIG_PIC_URL = "path";
    }
    interface StartActivityForResult{
        /**
         * Request codes 1 and 2 differ, so a result handler can tell an info edit from an image
         * pick.
         */
        int REQUEST_MODIFY_INFO = 1;
        int REQUEST_LOAD_IMAGE = 2;
        
    }
    
    // 程式ID
    String PRG_ID = "wc0020";
    
    /**
     * 老师主专业标志
     */
    String TEA_MAIN_BELONG_FLG = "1";
}
