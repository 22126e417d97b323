/*
 * Supplies the expansion-file downloader service with its licensing public key, salt and alarm
 * receiver class. The key is a mutable static, so setPublicKey has to run before the service reads
 * it through getPublicKey.
 */
package com.quaravik.wwlibandroid;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class wwDownloadUtil extends DownloaderService
{
   // You must use the public key belonging to your publisher account
   public static String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
   
   public static void setPublicKey(String Key)
   {
      // Every instance reads this one static field, so the new key applies to each later
      // getPublicKey call.
      BASE64_PUBLIC_KEY = Key;
   }
   
   public static void printPublicKey()
   {
      wwUtil.Trace("wwDownloadUtil public key: " + BASE64_PUBLIC_KEY);
   }
   
   // You should also modify this salt
   public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0,
                                                  0, 0, 0, 0, 0, 0, 0, 0,
                                                  0, 0, 0, 0};

   @Override
   public String getPublicKey()
   {
      return BASE64_PUBLIC_KEY;
   }

   @Override
   public byte[] getSALT()
   {
      return SALT;
   }

   @Override
   public String getAlarmReceiverClassName()
   {
      return wwAlarmReceiver.class.getName();
   }
}
