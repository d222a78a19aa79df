package cn.com.fenlatro.sjjx.bis.stu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
