package com.cmcc.migupaysdk.customview.passwordview;

/** What a GridPasswordView takes (styleable passwordType 0 to 3). */
public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
