package cn.com.fenlatro.sjjx.stu.dto.ws0040;

/**
 * 学年学期 (wc0010/getExtPrcExtYearTeamList). Flags are "1" for the current year / term.
 */
public class Ws0040SchYearListDto {

    public String schYearId;

    public String schYearNm;

    public String termId;

    public String termNm;

    public String thisYearFlg;

    public String thisTermFlg;
}
