package cn.com.fenlatro.sjjx.stu.dto.ws0040;

import java.io.Serializable;

/**
 * 学期の週数 (ws0040/getTermWeeks). weeks is decimal text, e.g. "18".
 */
public class Ws0040TermWeeksDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String weeks;

    public String termNm;
}
