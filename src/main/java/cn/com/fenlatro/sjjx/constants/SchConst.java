/*
 * Collects key strings for the user's context values (user, school, department, major, class,
 * term, school year and first-login flag). The nested Identity interface gives two-digit role
 * codes 01, 02, 03, 04 and 09, all distinct, so a role can be matched by string equality.
 */
package cn.com.fenlatro.sjjx.constants;

public interface SchConst {

    /**
     * Fields in an interface are implicitly public, static and final, so the explicit static final
     * modifiers here change nothing.
     */
    static final String USERID = "KEY_USER_ID";
    static final String SCH_ID = "XQ_SCH_ID";
    static final String SCH_NM = "XQ_SCH_NM";
    static final String IN_SCH_ID = "XQ_IN_SCH_ID";
    static final String IDENTITY = "XQ_IDENTITY";
    static final String DEPTID = "KEY_DEPT_ID";
    static final String MAJORID = "KEY_MAJOR_ID";
    static final String CLASSID = "KEY_CLASS_ID";
    static final String TERM_NM = "termNm";
    static final String TERMID = "termId";
    static final String SCH_YEAR = "SCH_YEAR";
    static final String SCH_YEAR_NAME = "SCH_YEAR_NAME";
    static final String FIRST_LOGIN_FLG = "firstLoginFlg";


    /**
     * 身份
     */
    public interface Identity {
        // 员工
        String EMP = "03"; 

        // 老师
        String TEA = "02";

        // 合作公司老师
        String PT_TEA = "04";
        // 学生
        String STU = "01";

        // 管理员
        String ADMIN = "09";
    }

}
