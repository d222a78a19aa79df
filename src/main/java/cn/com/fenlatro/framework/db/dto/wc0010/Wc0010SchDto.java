package cn.com.fenlatro.framework.db.dto.wc0010;

import java.io.Serializable;

/**
 * 学校一览 (wc0010/initSch). schUrl is the school's host name, without scheme.
 */
public class Wc0010SchDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String schId;

    public String schNm;

    public String schUrl;
}
