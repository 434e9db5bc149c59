package com.rensafen.matpulsa;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.rensafen.matpulsa.service.AlarmReceiver;
import com.rensafen.matpulsa.service.HousekeepingAlarmReceiver;
import com.rensafen.matpulsa.service.WindowAccessAlarmReceiver;
import com.rensafen.matpulsa.ui.MainActivity;
import com.rensafen.matpulsa.utils.AlarmScheduler;
import com.splunk.mint.Mint;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * `onCreate` sets `appContext` and `preferences`. The static helpers need it to have run first.
 */
public class MatPulsaApps extends Application
{
  public static String publicKey = "YOUR_BASE64_LICENSE_KEY";
  public static String premiumProductId = "hematpulsa_premium_upg";
  private static Context appContext;
  private static SharedPreferences preferences;

  @Override
  public void onCreate()
  {
    super.onCreate();
    Mint.enableDebug();
    Mint.initAndStartSession(getApplicationContext(), "YOUR_MINT_API_KEY");
    appContext = this;
    SharedPreferences sharedPreferences = getSharedPreferences("MatPulsaPrefs", Context.MODE_PRIVATE);
    preferences = sharedPreferences;
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // Resets `VolleyRequestMultiplier` to 0 on every process start.
    editor.putInt("VolleyRequestMultiplier", 0);
    editor.apply();
  }

  public static Context getAppContext()
  {
    return appContext;
  }

  public static boolean hasPhoneId()
  {
    return preferences.getString("phoneId", null) != null;
  }

  public static void scheduleAlarms(Context context)
  {
    AlarmScheduler scheduler = AlarmScheduler.getInstance(context);

    // Main alarm at the start of the current hour.
    AlarmManager alarmManager = (AlarmManager)scheduler.context.getSystemService(Context.ALARM_SERVICE);
    Intent alarmIntent = new Intent(scheduler.context, AlarmReceiver.class);
    Calendar alarmTime = Calendar.getInstance();
    alarmTime.setTimeInMillis(System.currentTimeMillis());
    // For example, 14:37:12.500 becomes 14:00:00.000.
    alarmTime.set(Calendar.MINUTE, 0);
    alarmTime.set(Calendar.SECOND, 0);
    alarmTime.set(Calendar.MILLISECOND, 0);
    // The three broadcasts share request code 0 but target different receivers, so they stay
    // distinct PendingIntents.
    PendingIntent alarmBroadcast = PendingIntent.getBroadcast(scheduler.context, 0, alarmIntent, 0);
    // On API 19+ this alarm fires once at an exact time. Older platforms repeat it every hour.
    if (Build.VERSION.SDK_INT >= 19)
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), alarmBroadcast);
    else
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, alarmBroadcast);

    // Daily housekeeping starting at the current hour.
    Calendar housekeepingTime = Calendar.getInstance();
    housekeepingTime.setTimeInMillis(System.currentTimeMillis());
    housekeepingTime.set(Calendar.MINUTE, 0);
    housekeepingTime.set(Calendar.SECOND, 0);
    housekeepingTime.set(Calendar.MILLISECOND, 0);
    Timestamp housekeepingStart = new Timestamp(housekeepingTime.getTimeInMillis());
    AlarmManager housekeepingManager = (AlarmManager)scheduler.context.getSystemService(Context.ALARM_SERVICE);
    Intent housekeepingIntent = new Intent(scheduler.context, HousekeepingAlarmReceiver.class);
    PendingIntent housekeepingBroadcast = PendingIntent.getBroadcast(scheduler.context, 0, housekeepingIntent, 0);
    // Repeats every day from the start of the current hour.
    housekeepingManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, housekeepingStart.getTime(), AlarmManager.INTERVAL_DAY, housekeepingBroadcast);

    // Daily window access report starting one day from now.
    Calendar reportTime = Calendar.getInstance();
    reportTime.setTimeInMillis(System.currentTimeMillis());
    reportTime.set(Calendar.MINUTE, 0);
    reportTime.set(Calendar.SECOND, 0);
    reportTime.set(Calendar.MILLISECOND, 0);
    // Starts the report one day after the start of the current hour.
    Timestamp reportStart = new Timestamp(reportTime.getTimeInMillis() + 86400000L);
    AlarmManager reportManager = (AlarmManager)scheduler.context.getSystemService(Context.ALARM_SERVICE);
    Intent reportIntent = new Intent(scheduler.context, WindowAccessAlarmReceiver.class);
    PendingIntent reportBroadcast = PendingIntent.getBroadcast(scheduler.context, 0, reportIntent, 0);
    reportManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, reportStart.getTime(), AlarmManager.INTERVAL_DAY, reportBroadcast);

    // Without a stored phone id, a further alarm is requested 2000 ms out.
    if (!hasPhoneId())
      AlarmScheduler.getInstance(context).scheduleAlarm(2000L);
  }

  public static Notification buildNotification(String message)
  {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext).setContentTitle(appContext.getString(R.string.app_name));
    int icon;
    // API 21+ gets the accent color and the lollipop icon. `Context.getColor` exists only from API
    // 23.
    if (Build.VERSION.SDK_INT >= 21)
    {
      Context context = appContext;
      builder.mColor = Build.VERSION.SDK_INT >= 23 ? context.getColor(R.color.light_green)
          : context.getResources().getColor(R.color.light_green);
      icon = R.drawable.ic_notif_lollipop;
    }
    else
    {
      icon = R.drawable.ic_notif;
    }
    builder.setSmallIcon(icon);
    Intent mainIntent = new Intent(appContext, MainActivity.class);
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
    stackBuilder.addParentStack(new ComponentName(stackBuilder.mSourceContext, MainActivity.class));
    stackBuilder.addNextIntent(mainIntent);
    // Building the PendingIntent needs at least one intent in the stack.
    if (stackBuilder.mIntents.isEmpty())
      throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
    Intent[] intents = stackBuilder.mIntents.toArray(new Intent[stackBuilder.mIntents.size()]);
    // Flags go on a copy of the first intent, leaving the stack's own intent unchanged.
    intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
    PendingIntent pendingIntent = TaskStackBuilder.IMPL.getPendingIntent(stackBuilder.mSourceContext, intents);
    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    builder.mContentIntent = pendingIntent;
    builder.setContentText(message);
    builder.setSound(soundUri);
    builder.setAutoCancel(true);
    return builder.build();
  }
}
