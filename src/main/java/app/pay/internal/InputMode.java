package app.pay.internal;

/**
 * Input styles for the password field; each constant carries no data beyond its name.
 */
public enum InputMode {
  
  // 数字密码
  NUMBER,
  
  //文本密码
  TEXT,
  
  //文本可见
  TEXTVISIBLE,
  
  TEXTWEB;
  private InputMode() {}
}
