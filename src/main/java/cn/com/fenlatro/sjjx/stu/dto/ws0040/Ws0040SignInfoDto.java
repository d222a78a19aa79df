package cn.com.fenlatro.sjjx.stu.dto.ws0040;

import cn.com.fenlatro.framework.db.entity.TSchExtPrcWorkTime;

import java.util.List;

/**
 * 签到画面基本信息 (ws0040/basicInfo)
 */
public class Ws0040SignInfoDto {

    /** 服务器日期 yyyyMMdd */
    public String serviceTime;

    /** 学期开始日 yyyyMMdd */
    public String beginDate;

    /** 学期结束日 yyyyMMdd */
    public String endDate;

    public List<Ws0040TermWeekDto> termWeekDtoList;

    /** 企业指导老师 (a single object despite the name) */
    public Ws0040TeaInfoDto teaInfoList;

    /** 今天的签到记录, null before today's sign-in */
    public TSchExtPrcWorkTime tPrcWorkTime;
}
