/*
 * Holds the app's custom permission name as a string constant.
 */
package cn.com.fenlatro.sjjx.bis.stu;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.com.fenlatro.sjjx.bis.stu.permission.JPUSH_MESSAGE";
  }
}
