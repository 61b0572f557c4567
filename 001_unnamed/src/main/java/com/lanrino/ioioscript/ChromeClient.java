/*
 * Holds static, mutable switches and one shared DialogTheme, so a value set by any caller is what
 * every later reader in the process sees.
 */
package com.lanrino.ioioscript;

import unnamed.DialogTheme;

// Settings shared by the app's web views and dialogs
public class ChromeClient {
   public static boolean vimMode = false;
   public static boolean allowDecrypt = false;
   public static boolean forceDecrypt = false;
   public static boolean watchScreenSize = false;
   public static String okText = "OK";
   public static String customOkText = null;
   public static DialogTheme theme = new DialogTheme();
}
