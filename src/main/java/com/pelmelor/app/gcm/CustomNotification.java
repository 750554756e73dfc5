/*
 * Holds one push message's type, text and key id, and posts it as a system notification whose tap
 * sends a broadcast carrying the object itself. The object is Serializable so it can travel in
 * Intent extras. getIDNotification turns type into an int, and the static helpers post, cancel or
 * toast on the caller's context.
 */
package com.pelmelor.app.gcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.pelmelor.app.R;
import com.pelmelor.app.Untils.Utils;

import java.io.Serializable;

public class CustomNotification implements Serializable
{

  public static final String DISPLAY_NOTIFICATION_ACTION ="com.ebizity.pelmelor.DISPLAY_NOTIFICATION";
  
  public static final String EXTRA_NOTIFICATION = "notification"; 
  
  /**
   * Explicit version id, checked when an instance is read back from Intent extras.
   */
  private static final long serialVersionUID = 1729706563791032406L;
  
  /**
   * Fields start as "" so getters return "" until set; a setter given null stores null.
   */
  private String type = "";
  private String message = "";   
  private String keyid = "";
  
  public CustomNotification() {    
      
  }
  
  public String getKeyid() {
		return keyid;
	}
	
	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}
  
  public void setType(String type)
  {
    this.type = type;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public String getType()
  {
    return type;
  }
  
  public String getMessage()
  {
    return message;
  }
  
  @Override
  public String toString()
  {
    return "CustomNotification{" +
        "type='" + getType() + '\'' +
        ", message='" + getMessage() + '\'' +
        ", keyid='" + getKeyid() + '\'' +
        '}';
  }
  
  
  /**
   * Returns type as an int when Utils.isValidDigit accepts it, otherwise 0. For example, type "2"
   * gives 2.
   */
  public int getIDNotification()
  {   
    // A null type is replaced by "0", so neither the digit check nor Integer.parseInt is handed
    // null.
    String type = this.type  == null ? "0":this.type;
    if (Utils.isValidDigit(type))
      return Integer.parseInt(type);
    else
      return 0;
  }
  
  public static void displayNotification(Context context, CustomNotification newNotification) {
    
    
    String title = context.getString(R.string.home_name);
    // Setting custom icon
    int icon = R.drawable.logobhutan;
    int iconLargeID = R.drawable.logobhutan;
    
    // The current time in milliseconds is the shown timestamp and, cast to int, both the
    // notification id and the request code. The cast keeps only the low 32 bits, and two posts in
    // the same millisecond share an id, so the later replaces the earlier.
    long when = System.currentTimeMillis();
    // DEFAULT_ALL uses the default sound, vibration and lights, and setAutoCancel removes the
    // notification once tapped.
    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(context)
            .setSmallIcon(icon)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconLargeID))
            .setContentTitle(title)
            .setContentText(newNotification.getMessage())
            .setWhen(when)
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true);
              
      // Tapping sends a DISPLAY_NOTIFICATION_ACTION broadcast, not an activity start, carrying the
      // whole object under EXTRA_NOTIFICATION.
      Intent showDetailNotification = new Intent(CustomNotification.DISPLAY_NOTIFICATION_ACTION);    
      showDetailNotification.putExtra(CustomNotification.EXTRA_NOTIFICATION, newNotification);
      // The request code is the notification's id, so each notification keeps its own extras.
      PendingIntent pi = PendingIntent.getBroadcast(context, (int) when, showDetailNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      mBuilder.setContentIntent(pi);
      
      NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify((int) when, mBuilder.build());  
  }
  
  public static void cancelNotification(Context context, int idNotification)
  {
    // -1 means no notification and is skipped; cancelling any other id does nothing if no
    // notification with that id is showing.
    if (idNotification != -1) {
     
      NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(idNotification);
    }
  }
  
  public static void showNotificationPopup(final Activity context, final String message){
	 // A Toast has to be shown on the UI thread, so this can be called from a worker thread.
	 context.runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
	       Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	    }
	});  			
  } 
  
  
  
}
