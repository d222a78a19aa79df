/*
 * Defines the program ID wc0050 and the Chinese confirm and cancel button labels for that module.
 */
package cn.com.fenlatro.sjjx.constants.modules;

/**
 * AC0050用 Const.java
 *
 */
public interface AC005xConst {
    interface StartActivityForResult{

    }

    // intent数据传值Key
    interface IntentKey{
       
    }
    
    //ok
    String OK = "确认";
    
    //cancel
    String CANCEL = "取消";

    // 程式ID
    String PRG_ID = "wc0050";
}
