package cn.com.fenlatro.sjjx.stu.dto.ws0040;

import java.util.List;

/**
 * 日报一览, one page. A non-empty noData is the message shown instead of the list.
 */
public class Ws0040DailyPagingDto {

    public int totalPageNo;

    public List<Ws0040DailyInfoDto> detailDtoList;

    public String noData;
}
