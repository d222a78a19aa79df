/*
 * Defines the ws0010 program ID, two promotion row codes, and in FunctionId the two-digit codes 01
 * to 09 for internship functions such as leave, schedule, resources, courses, projects, jobs,
 * discussion, circle and activity.
 */
package cn.com.fenlatro.sjjx.constants.modules;

public interface AS001xConst {
    // intent数据传值Key
    interface IntentKey{
    
    }
    /**
     * RES and COURSE here have the values 03 and 04, which are the same as SchAppFunctionId.RES
     * and SchAppFunctionId.COURSE.
     */
    interface FunctionId{
        
        //实习请假
        String ASK_FOR_LEAVE = "01";
        //实习日程
        String SCHEDULE = "02";
        //实习资源
        String RES = "03";
        //实习课程
        String COURSE = "04";
        //实习项目
        String PROJECT = "05";
        //实习岗位
        String JOB = "06";
        //实习讨论
        String ASK = "07";
        //实习圈子
        String CIRCLE = "08";
        //实习活动
        String ACTIVITY = "09";
        
        
    }
    interface StartActivityForResult{

    }
    //程式Id
    String PRG_ID = "ws0010";
    
    //项目编码--推送信息第一排
    String PROMOTE_TOP_ID = "01";
    //项目编码--推送信息第二排
    String PROMOTE_BOTTOM_ID = "02";
    
    
}
