package com.obletec.utils.track;

/** 一条错误日志的错误码, 错误信息和详情. */
public class ErrorInfo
{
  public String code;
  public String message;
  public String detail;

  public ErrorInfo()
  {
  }

  public ErrorInfo(String code, String message)
  {
    this.code = code;
    this.message = message;
  }

  public ErrorInfo(String code, String message, String detail)
  {
    this.code = code;
    this.message = message;
    this.detail = detail;
  }
}
