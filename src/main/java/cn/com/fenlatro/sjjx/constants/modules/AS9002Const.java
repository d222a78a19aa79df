/*
 * Pairs Chinese search category labels for resources, courses and jobs with the flags 1, 0 and 2.
 * Its search key matches AS003xConst.INTENT_KEY_SEARCH.
 */
package cn.com.fenlatro.sjjx.constants.modules;

public interface AS9002Const {
    /** intent数据传值Key */
    String INTENT_KEY_SEARCH = "intentKeySearch";

    String RESOURSE = "资源";
    String COURSE = "课程";
    String JOB = "工作";
    String RESOURSE_FLG = "1";
    String COURSE_FLG= "0";
    String JOB_FLG= "2";
    
    
}
