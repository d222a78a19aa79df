/*
 * Shared constants for a web-service client: request key names, integer result codes, response map
 * keys, user-facing messages, pieces of the server URL, and the character set. Every field is
 * implicitly public static final, so each value is fixed at compile time.
 */
package cn.com.fenlatro.webservice.common.constants;

/**
 * インターフェース WsConst
 * cn.com.fenlatro.webservice.common.constants

 */
public interface WsConst {

	// ************************************************ 1: Interface start ************************************************

	interface AppKey {

		/**
		 * All AppKey names carry the same XQ_ prefix, which keeps them distinct from the
		 * unprefixed top-level keys.
		 */
		String TOKEN = "XQ_TOKEN";

		String APP_VER = "XQ_APP_VER";

		String APP_CTG = "XQ_APP_CTG";

		String TIMESTAMP = "XQ_TIMESTAMP";

        String HEAD_PHOTO = "XQ_HEAD_PHOTO";
        
        String LOCAL_HEAD_PHOTO = "XQ_LOCAL_HEAD_PHOTO";
	}

	// ************************************************ 1: Interface end **************************************************

	// ************************************************ 2: 常量 start ************************************************

	// 应用向服务器请求数据返回值（结果）

	int RESULT_NG = 0;

	/**
	 * The result codes run from 0 to 5 with no gaps or repeats.
	 */
	int RESULT_OK = 1;

	int RESULT_WARN = 2;

	int RESULT_INVALID_TOKEN = 3;// token check

	int RESULT_INVALID_VER = 4;

	int RESULT_CANCEL = 5;

	String APP_ERR_MSG = "SYSTEM_ERR";

	String MSG_SYS_ERR = "系统繁忙中，请稍候再试！";

	String KEY_RESULT_DATA = "FT-XIAOQI_WS_DATA";

	String KEY_RESULT = "FT-XIAOQI_WS";

	String KEY_MSG = "FT-XIAOQI_MESSAGE";

	String NET_CONNECT_ERR = "似乎已断开与互联网的连接。";

	String MSG_NET_ERR = "网络连接错误！";

	String TOTAL_PAGES = "total_pages";

	String CURRENT_PAGE_NO = "current_page_no";

	// webservice接続URL start
    String HTTP = "http://";

    String HTTPS = "https://";

	String SERVER_NM = "server.example";

	String SERVER_ADDR = HTTP + SERVER_NM;

	int HTTP_PORT = 8080;

	String SERVLET_NM = "/UploadServlet";
	// webservice接続URL end

	// 编码
	String CHARSET = "UTF-8";

	// 公共常量 start
	String COMMON_STRING_ZERO = "0";

	String KBN = "KEY_KBN";
	// 公共常量  end

    // -----sharepreference属性对应起来(相当于SharedPreferences的value值)-------//

    String SPF_KEY_SERVER_URL = "serverUrl";

	// Webfile
    String SERVER_FILE_ADDR = HTTP + SERVER_NM;

    /**
     * The slash at both ends lets a file name follow directly.
     */
    String DOCS = "/docs/";

    /**
     * This differs from AppKey.APP_CTG ("XQ_APP_CTG"), so code inside AppKey needs the WsConst
     * qualifier to reach this one.
     */
    String APP_CTG = "appCtg";

	String GET_FILE_SIZE_ERROR = "文件信息获取失败";

    // ************************************************ 2: 常量 end ************************************************

}
