package cn.com.fenlatro.sjjx.stu.dto.ws0040;

import java.io.Serializable;

/**
 * 学期の週 (one week of the term)
 */
public class Ws0040TermWeekDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String weekNo;

    public String beginDate;

    public String endDate;
}
