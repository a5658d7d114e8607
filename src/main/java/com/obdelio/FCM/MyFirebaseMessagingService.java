/*
 * Receives Firebase Cloud Messaging data messages for a chat and calling app and routes each one
 * by which part of the app is in the foreground: the chat screen, the incoming-call screen, the
 * dashboard, or none of them. Each message becomes a local broadcast, a row stored through a Room
 * DAO, a system notification, or an incoming-call alert built by showNotification, which also
 * vibrates and starts MusicService. Nothing is handled until the session holds a non-empty unique
 * key. The fields title, desc and type live on the service instance, so a value set for one
 * message stays until a later message overwrites it. The Room database is opened lazily on the
 * first message and closed in onDestroy.
 */
package com.obdelio.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obdelio.Activity.IncomingCallActivity;
import com.obdelio.Activity.tablet.ContactListActivity;
import com.obdelio.Activity.tablet.MessagesActivity;
import com.obdelio.AppUtils.Applog;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.MusicService;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Database.AppDatabase;
import com.obdelio.Model.Events;
import com.obdelio.Model.response.MessageResponse;
import com.obdelio.MyApplication;
import com.obdelio.R;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Notification title shared by the message paths and showNotification; it is only reassigned
     * when the sender name in the payload is non-empty, so an empty name leaves the previous title
     * in place.
     */
    String title = "";
    /**
     * Notification body text, set from the attachment type, from the message body for Text
     * messages, or to "Incoming Call" for call requests; in any other case it keeps the last
     * value.
     */
    String desc = "";


    /**
     * Fixed ID for every chat-message notification, so each new message replaces the previous one
     * instead of stacking. Call notifications use a random ID from generateRandom, which can never
     * be 237 because its range starts at 1000.
     */
    private static final int NOTIFICATION_ID = 237;
    /**
     * Single channel used by both chat and call notifications on Android O and later; creating it
     * again with the same ID on each notification does not change the importance of a channel that
     * already exists.
     */
    static final String CHANNEL_ID = "channel_01";
    /**
     * Room handle opened on the first message that passes the session check and closed in
     * onDestroy; only the dashboard and background paths read or write through it.
     */
    AppDatabase db;
    /**
     * Last attachment type read from IsType; it is kept across messages, so a payload without
     * IsType is labelled with the previous message's type.
     */
    String type = "";
    /**
     * Parsed copy of the latest payload; each branch builds it again from the same data map
     * alongside jsonObjectCall, so the two objects hold the same keys and values.
     */
    JSONObject pushData;
    /**
     * Static counter incremented once per chat notification posted from the dashboard or
     * background paths; it is shared by all instances and starts again from zero only when the
     * process restarts.
     */
    private static int messageCount = 0;

    /**
     * Called by Firebase for each data message. Branches are tried in a fixed order, so when the
     * chat screen and the incoming-call screen both report visible, the chat-screen branch wins
     * and the others are skipped. Payload values are read with JSONObject.getString and getInt,
     * which throw JSONException when a key is absent; each branch catches that and drops the
     * message, so a payload missing Type produces no broadcast or notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("Message", "onMessageReceived ::");

        // An empty unique key means no user session, and then every incoming message is ignored,
        // call requests included.
        if (!SessionManager.getUniqueKey(getApplicationContext()).equalsIgnoreCase("")) {
            // A Room database object is built for the first message and closed in onDestroy.
            // Firebase calls onMessageReceived off the main thread, so the queries below do not
            // trip Room's main-thread check.
            if (db == null)
                db = Room.databaseBuilder(getApplicationContext(),
                        AppDatabase.class, "vro_db").build();

            // Chat screen in the foreground: call requests raise the call alert, Cancel_Call is
            // accepted and does nothing, and every other type is only forwarded to the screen as a
            // pushNotification broadcast, with no database write and no system notification.
            if (MyApplication.isActivityVisible()) {
                try {
                    Map<String, String> params = remoteMessage.getData();
                    JSONObject jsonObjectCall = new JSONObject(params);
                    pushData = new JSONObject(params);
                    Applog.e("JSON_OBJECT", "::::" + pushData.getString("Type"));
                    // Type is compared without regard to case, so "call_request" and
                    // "CALL_REQUEST" take the same branch.
                    if (pushData.getString("Type").equalsIgnoreCase("Call_Request")) {
                        showNotification(jsonObjectCall, remoteMessage);
                    } else if (jsonObjectCall.getString("Type").equalsIgnoreCase("Cancel_Call")) {

                    } else {
                        Applog.e("JSON_OBJECT", "::::" + pushData.getString("Message"));
                        Intent intent = new Intent("pushNotification");
                        intent.putExtra("IsType", pushData.getString("IsType"));
                        intent.putExtra("FromName", pushData.getString("FromName"));
                        // getInt accepts the string values of the data map because JSONObject
                        // converts a numeric string such as "42" to 42; a non-numeric ToID, FromID
                        // or ID throws JSONException and the broadcast is not sent.
                        intent.putExtra("ToID", pushData.getInt("ToID"));
                        intent.putExtra("Message", pushData.getString("Message"));
                        intent.putExtra("ThumbnailURL", pushData.getString("ThumbnailURL"));
                        intent.putExtra("FromID", pushData.getInt("FromID"));
                        intent.putExtra("MisscallType", pushData.getString("MisscallType"));
                        intent.putExtra("ID", pushData.getInt("ID"));
                        // Replaces every "T" in the timestamp, so a value shaped like
                        // yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss.
                        intent.putExtra("Createddate", pushData.getString("Createddate").replace("T", " "));
                        intent.putExtra("IsRead", pushData.getString("IsRead"));
                        intent.putExtra("ToName", pushData.getString("ToName"));
                        // LocalBroadcastManager delivers only to receivers registered in this
                        // process for the action "pushNotification"; if none is registered the
                        // message is not kept anywhere, since this branch stores nothing.
                        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (MyApplication.isIncoming()) {
                try {
                    Map<String, String> params = remoteMessage.getData();
                    JSONObject jsonObjectCall = new JSONObject(params);
                    pushData = new JSONObject(params);
                    Applog.e("JSON_OBJECT", "::::" + pushData.getString("Type"));
                    if (pushData.getString("Type").equalsIgnoreCase("Call_Response")) {
                        // CALL_RESPONSE carries only CallType and RejectMessage; both keys must be
                        // present or getString throws and nothing is sent.
                        Intent intent = new Intent("CALL_RESPONSE");
                        intent.putExtra("CallType", pushData.getString("CallType"));
                        intent.putExtra("RejectMessage", pushData.getString("RejectMessage"));

                        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);
                    } else if (jsonObjectCall.getString("Type").equalsIgnoreCase("Cancel_Call")) {
                        Intent intent = new Intent("CANCEL_CALL");
                        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);
                    } else if (jsonObjectCall.getString("Type").equalsIgnoreCase("Cancel_Call")) {
                        Intent intent = new Intent("CANCEL_CALL");
                        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (MyApplication.isDashActivityVisible()) {
                try {
                    Map<String, String> params = remoteMessage.getData();
                    JSONObject jsonObjectCall = new JSONObject(params);
                    pushData = new JSONObject(params);
                    Applog.e("JSON_OBJECT", "::::" + pushData.getString("Type"));
                    if (pushData.getString("Type").equalsIgnoreCase("Call_Request")) {
                        showNotification(jsonObjectCall, remoteMessage);

                    } else if (jsonObjectCall.getString("Type").equalsIgnoreCase("Cancel_Call")) {
                        ((MyApplication) getApplication()).bus().send(new Events.stopMusicEvent());
                        // The stop-music event goes out on the application's event bus before the
                        // CANCEL_CALL broadcast, so both kinds of listener hear that the call was
                        // withdrawn.
                        Intent intent = new Intent("CANCEL_CALL");
                        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);
                    } else {
                        Applog.e("JSON_OBJECT", "::::" + pushData.getString("Message"));
                        Intent intent = new Intent("pushNotification");
                        intent.putExtra("IsType", pushData.getString("IsType"));
                        intent.putExtra("FromName", pushData.getString("FromName"));
                        intent.putExtra("ToID", pushData.getInt("ToID"));
                        intent.putExtra("Message", pushData.getString("Message"));
                        intent.putExtra("ThumbnailURL", pushData.getString("ThumbnailURL"));
                        intent.putExtra("FromID", pushData.getInt("FromID"));
                        intent.putExtra("MisscallType", pushData.getString("MisscallType"));
                        intent.putExtra("ID", pushData.getInt("ID"));
                        intent.putExtra("Createddate", pushData.getString("Createddate").replace("T", " "));
                        intent.putExtra("IsRead", pushData.getString("IsRead"));
                        intent.putExtra("ToName", pushData.getString("ToName"));

                        // The row is built from the raw data map rather than pushData.
                        // Integer.parseInt needs decimal digits, e.g. "105" gives 105, and
                        // Boolean.valueOf gives true only for "true" in any letter case, so "1" or
                        // a missing IsRead is stored as false.
                        MessageResponse messages = new MessageResponse();
                        messages.setID(Integer.parseInt(remoteMessage.getData().get("ID")));
                        messages.setFromID(Integer.parseInt(remoteMessage.getData().get("FromID")));
                        messages.setToID(Integer.parseInt(remoteMessage.getData().get("ToID")));
                        messages.setFromName(remoteMessage.getData().get("FromName"));
                        messages.setToName(remoteMessage.getData().get("ToName"));
                        messages.setMessage(remoteMessage.getData().get("Message"));
                        messages.setCreateddate(remoteMessage.getData().get("Createddate").replace("T", " "));
                        messages.setIsRead(Boolean.valueOf(remoteMessage.getData().get("IsRead")));
                        messages.setIsType(remoteMessage.getData().get("IsType"));
                        messages.setThumbnailURL(remoteMessage.getData().get("ThumbnailURL"));
                        messages.setMisscallType(remoteMessage.getData().get("MisscallType"));

                        // First message of this conversation
                        if (db.messagesDao().getAllMessages(remoteMessage.getData().get("FromID"), remoteMessage.getData().get("ToID")).isEmpty()) {
                            SessionManager.setFirstTime(getApplicationContext(), true);
                        }
                        Log.e("Created", "::" + messages.getCreateddate());
                        // The emptiness check above runs before this insert, so it sees the
                        // conversation as it was before this message; with the steps swapped the
                        // first-time flag would never be set.
                        db.messagesDao().insertSingleMessages(messages);
                        // The screen is told only after the row is written, so a receiver that
                        // reloads from the database would already find the new message.
                        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);

                        try {
                            // This inner try lets a message with a missing FromName still reach
                            // the notification step; an empty name keeps the earlier title.
                            if (!jsonObjectCall.getString("FromName").equalsIgnoreCase("")) {
                                title = jsonObjectCall.getString("FromName");
                                title = "New message from " + title;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Maps the attachment type to a label only when a Message key exists:
                        // "image" gives "Image", "files" gives "File", and the codes "4" and "5"
                        // give the thank-you and invite labels; any other type leaves desc
                        // unchanged until the Text check below.
                        if (remoteMessage.getData().get("Message") != null) {
                            if (remoteMessage.getData().get("IsType") != null) {
                                type = remoteMessage.getData().get("IsType");
                            }

                            if (type.equalsIgnoreCase("image")) {
                                desc = "Image";
                            } else if (type.equalsIgnoreCase("audio")) {
                                desc = "Audio";
                            } else if (type.equalsIgnoreCase("video")) {
                                desc = "Video";
                            } else if (type.equalsIgnoreCase("files")) {
                                desc = "File";
                            }else if (type.equalsIgnoreCase("4")) {
                                desc = "Thank you message";
                            }else if (type.equalsIgnoreCase("5")) {
                                desc = "Invite message";
                            }
                        }
                        generateRandom();
                        messageCount++;
                        // The tap target carries every payload field as a string, unlike the
                        // broadcast, which sends IDs as ints, plus isFrom set to "Push".
                        Intent messageIntent = new Intent(this, MessagesActivity.class);
                        messageIntent.putExtra("ID", remoteMessage.getData().get("ID"));
                        messageIntent.putExtra("FromID", remoteMessage.getData().get("FromID"));
                        messageIntent.putExtra("ToID", remoteMessage.getData().get("ToID"));
                        messageIntent.putExtra("FromName", remoteMessage.getData().get("FromName"));
                        messageIntent.putExtra("ToName", remoteMessage.getData().get("ToName"));
                        messageIntent.putExtra("Message", remoteMessage.getData().get("Message"));
                        messageIntent.putExtra("Createddate", remoteMessage.getData().get("Createddate").replace("T", " "));
                        messageIntent.putExtra("IsRead", remoteMessage.getData().get("IsRead"));
                        messageIntent.putExtra("IsType", remoteMessage.getData().get("IsType"));
                        messageIntent.putExtra("isFrom", "Push");
                        messageIntent.putExtra("ThumbnailURL", remoteMessage.getData().get("ThumbnailURL") );
                        messageIntent.putExtra("MisscallType", remoteMessage.getData().get("MisscallType"));
                        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                        // MessagesActivity in the task instead of stacking a second copy on top of
                        // them.
                        messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                        // Adds the back stack for the Intent (but not the Intent itself)
                        stackBuilder.addParentStack(ContactListActivity.class);
                        stackBuilder.addNextIntent(messageIntent);

                        // Text messages show their own body: IsType "Text" with Message "See you"
                        // gives desc "See you", while an "image" message keeps the "Image" label.
                        if (messages.getIsType().equalsIgnoreCase("Text")){
                            desc = messages.getMessage();
                        }

                        // The inbox style holds one line, the same text as the collapsed view, so
                        // expanding the notification shows the title and this message only.
                        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                        inboxStyle.setBigContentTitle(title);
                        inboxStyle.addLine(desc);

                        // FLAG_ONE_SHOT lets this pending intent fire once. Request code 0 is
                        // shared by every notification this service posts, so FLAG_UPDATE_CURRENT
                        // gives the pending intent this message's extras.
                        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, messageIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                        // Marked as a group summary under a fixed group key; together with the
                        // fixed NOTIFICATION_ID this keeps a single message notification that each
                        // new message replaces.
                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.mipmap.ic_launcher)
                                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                                R.mipmap.ic_launcher))
                                        .setColor(Color.RED)
                                        .setContentTitle(title)
                                        .setContentText(desc)
                                        .setGroupSummary(true)
                                        .setGroup("GROUP_KEY")
                                        .setContentIntent(contentIntent)
                                        .setStyle(inboxStyle)
                                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                        mBuilder.setAutoCancel(true);
                        // Gets an instance of the NotificationManager service
                        NotificationManager mNotifyMgr =
                                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // Channels exist only from Android O; on older versions the notification
                        // is posted without one and the channel calls are skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            CharSequence name = getString(R.string.app_name);
                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                            if (mNotifyMgr != null) {
                                mNotifyMgr.createNotificationChannel(mChannel);
                            }
                            mBuilder.setChannelId(CHANNEL_ID);
                        }
                        // Posting under the fixed ID replaces any earlier message notification
                        // still shown.
                        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (remoteMessage.getData().size() > 0) {

                Map<String, String> params = remoteMessage.getData();
                JSONObject jsonObjectCall = new JSONObject(params);
                pushData = new JSONObject(params);
                Log.e("JSON_OBJECT", jsonObjectCall.toString());

                try {
                    // In the background a call request still raises the alert, a Call_Response is
                    // ignored, and a Cancel_Call only posts the stop-music event, with no
                    // broadcast.
                    if (jsonObjectCall.getString("Type").equalsIgnoreCase("Call_Request")) {
                        showNotification(jsonObjectCall, remoteMessage);
                    }else if(jsonObjectCall.getString("Type").equalsIgnoreCase("Call_Response")){
                    }
                    else if (jsonObjectCall.getString("Type").equalsIgnoreCase("Cancel_Call")) {
                        ((MyApplication) getApplication()).bus().send(new Events.stopMusicEvent());
                    } else {
                        // Only MisscallType values "0", "4" and "5" go on to broadcast, store and
                        // notify; any other value drops the message, and a missing key throws
                        // JSONException, caught by the outer handler.
                        if (jsonObjectCall.getString("MisscallType").equalsIgnoreCase("0")||
                                jsonObjectCall.getString("MisscallType").equalsIgnoreCase("4") ||
                                jsonObjectCall.getString("MisscallType").equalsIgnoreCase("5")){

                            if (!jsonObjectCall.getString("FromName").equalsIgnoreCase("")) {
                                title = jsonObjectCall.getString("FromName");
                                title = "New message from " + title;
                            }

                            // The broadcast is sent even with no screen visible, so any receiver
                            // still registered in the process gets the message.
                            Intent intent = new Intent("pushNotification");
                            intent.putExtra("IsType", pushData.getString("IsType"));
                            intent.putExtra("FromName", pushData.getString("FromName"));
                            intent.putExtra("ToID", pushData.getInt("ToID"));
                            intent.putExtra("Message", pushData.getString("Message"));
                            intent.putExtra("ThumbnailURL", pushData.getString("ThumbnailURL"));
                            intent.putExtra("FromID", pushData.getInt("FromID"));
                            intent.putExtra("MisscallType", pushData.getString("MisscallType"));
                            intent.putExtra("ID", pushData.getInt("ID"));
                            intent.putExtra("Createddate", pushData.getString("Createddate").replace("T", " "));
                            intent.putExtra("IsRead", pushData.getString("IsRead"));
                            intent.putExtra("ToName", pushData.getString("ToName"));
                            LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);
                            // Same label rules as the dashboard path; desc is worked out before
                            // the row exists and is replaced by the body for Text messages further
                            // down.
                            if (remoteMessage.getData().get("Message") != null) {
                                if (remoteMessage.getData().get("IsType") != null) {
                                    type = remoteMessage.getData().get("IsType");
                                }

                                if (type.equalsIgnoreCase("image")) {
                                    desc = "Image";
                                } else if (type.equalsIgnoreCase("audio")) {
                                    desc = "Audio";
                                } else if (type.equalsIgnoreCase("video")) {
                                    desc = "Video";
                                } else if (type.equalsIgnoreCase("files")) {
                                    desc = "File";
                                }else if (type.equalsIgnoreCase("4")) {
                                    desc = "Thank you message";
                                }else if (type.equalsIgnoreCase("5")) {
                                    desc = "Invite message";
                                }
                            }
                            // The broad catch covers NumberFormatException from parseInt and a
                            // null Createddate; on such a failure the broadcast above has already
                            // gone out, but the row is not stored and no notification is posted.
                            try {
                                generateRandom();
                                messageCount++;
                                Intent messageIntent = new Intent(this, MessagesActivity.class);
                                messageIntent.putExtra("ID", remoteMessage.getData().get("ID"));
                                messageIntent.putExtra("FromID", remoteMessage.getData().get("FromID"));
                                messageIntent.putExtra("ToID", remoteMessage.getData().get("ToID"));
                                messageIntent.putExtra("FromName", remoteMessage.getData().get("FromName"));
                                messageIntent.putExtra("ToName", remoteMessage.getData().get("ToName"));
                                messageIntent.putExtra("Message", remoteMessage.getData().get("Message"));
                                messageIntent.putExtra("Createddate", remoteMessage.getData().get("Createddate").replace("T", " "));
                                messageIntent.putExtra("IsRead", remoteMessage.getData().get("IsRead"));
                                messageIntent.putExtra("IsType", remoteMessage.getData().get("IsType"));
                                messageIntent.putExtra("isFrom", "Push");
                                messageIntent.putExtra("ThumbnailURL", remoteMessage.getData().get("ThumbnailURL") );
                                messageIntent.putExtra("MisscallType", remoteMessage.getData().get("MisscallType"));
                                messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                MessageResponse messages = new MessageResponse();
                                messages.setID(Integer.parseInt(remoteMessage.getData().get("ID")));
                                messages.setFromID(Integer.parseInt(remoteMessage.getData().get("FromID")));
                                messages.setToID(Integer.parseInt(remoteMessage.getData().get("ToID")));
                                messages.setFromName(remoteMessage.getData().get("FromName"));
                                messages.setToName(remoteMessage.getData().get("ToName"));
                                messages.setMessage(remoteMessage.getData().get("Message"));
                                messages.setCreateddate(remoteMessage.getData().get("Createddate").replace("T", " "));
                                messages.setIsRead(Boolean.valueOf(remoteMessage.getData().get("IsRead")));
                                messages.setIsType(remoteMessage.getData().get("IsType"));
                                messages.setThumbnailURL(remoteMessage.getData().get("ThumbnailURL"));
                                messages.setMisscallType(remoteMessage.getData().get("MisscallType"));

                                // First message of this conversation
                                if (db.messagesDao().getAllMessages(remoteMessage.getData().get("FromID"), remoteMessage.getData().get("ToID")).isEmpty()) {
                                    SessionManager.setFirstTime(getApplicationContext(), true);
                                }
                                Log.e("Created", "::" + messages.getCreateddate());
                                // As on the dashboard path, the check runs before the insert, so
                                // the first message of a conversation sets the flag.
                                db.messagesDao().insertSingleMessages(messages);


                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                                // Adds the back stack for the Intent (but not the Intent itself)
                                stackBuilder.addParentStack(ContactListActivity.class);
                                stackBuilder.addNextIntent(messageIntent);

                                // A null IsType throws here and is caught below, after the row has
                                // already been stored, so no notification is posted for it.
                                if (messages.getIsType().equalsIgnoreCase("Text")){
                                    desc = messages.getMessage();
                                }

                                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                                inboxStyle.setBigContentTitle(title);
                                inboxStyle.addLine(desc);

                                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, messageIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(this).
                                                setSmallIcon(R.mipmap.ic_launcher)
                                                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                                        R.mipmap.ic_launcher))
                                                .setColor(Color.RED)
                                                .setContentTitle(title)
                                                .setContentText(desc)
                                                .setGroupSummary(true)
                                                .setGroup("GROUP_KEY")
                                                .setContentIntent(contentIntent)
                                                .setStyle(inboxStyle)
                                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

                                mBuilder.setAutoCancel(true);

                                NotificationManager mNotifyMgr =
                                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    CharSequence name = getString(R.string.app_name);
                                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                                    if (mNotifyMgr != null) {
                                        mNotifyMgr.createNotificationChannel(mChannel);
                                    }
                                    mBuilder.setChannelId(CHANNEL_ID);
                                }
                                // Same fixed ID as the dashboard path, so a background message
                                // replaces a notification posted while the dashboard was open.
                                mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Keeps the device token that every login sends as AndroidDeviceID.
     */
    @Override
    public void onNewToken(String token) {
        SessionManager.setDeviceToken(getApplicationContext(), token);
    }

    /**
     * Opens IncomingCallActivity with a plain intent that carries none of the session, token or
     * caller extras that showNotification adds.
     */
    private void startIncomingCallActivity() {
        Intent launchIntent = new Intent(this, IncomingCallActivity.class);
        startActivity(launchIntent);
    }

    /**
     * Closes the lazily opened database so its connection does not outlive the service; db stays
     * null when no message passed the session check.
     */
    @Override
    public void onDestroy() {
        if (db != null) {
            db.close();
        }
        // System.gc only asks the runtime to collect and guarantees nothing.
        System.gc();
        super.onDestroy();
    }

    /**
     * Returns a value from 1000 to 9998: nextInt(8999) yields 0 to 8998 and adding 1000 shifts it,
     * so 0 gives 1000 and 8998 gives 9998. A fresh Random is created on every call.
     */
    public int generateRandom() {
        Random random = new Random();
        return random.nextInt(9999 - 1000) + 1000;
    }

    /**
     * Raises an incoming-call alert: it posts a notification that opens IncomingCallActivity,
     * vibrates once, broadcasts INCOMING_CALL within this app and starts MusicService. All steps
     * sit in one catch-all, so a failure at any point skips the rest with only a stack trace.
     */
    private void showNotification(JSONObject jsonObjectCall, RemoteMessage remoteMessage) {
        try {
            // A request that arrives while Constants.inCall is true is dropped with no
            // notification, vibration or broadcast.
            if (!Constants.inCall) {
                // Only requests whose YourID equals the logged-in ID are shown; a missing YourID
                // makes get return null, and the resulting NullPointerException is caught below.
                if (remoteMessage.getData().get("YourID").equalsIgnoreCase(SessionManager.getLoginId(this))) {
                    Intent launchIntent;

                    // Drawn once and reused for both notify and Constants.notiId, so both refer to
                    // the same notification.
                    int notiId = generateRandom();
                    // The launch intent carries session, token, caller name and caller ID from the
                    // payload plus the local login ID; type "Incoming" is a fixed marker.
                    launchIntent = new Intent(this, IncomingCallActivity.class);
                    launchIntent.putExtra("OpenTokSession", remoteMessage.getData().get("OpenTokSession"));
                    launchIntent.putExtra("token", remoteMessage.getData().get("token"));
                    launchIntent.putExtra("type", "Incoming");
                    launchIntent.putExtra("name", remoteMessage.getData().get("FullName"));
                    launchIntent.putExtra("fromId", remoteMessage.getData().get("UserID"));
                    launchIntent.putExtra("loginId", SessionManager.getLoginId(this));
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    // Adds the back stack for the Intent (but not the Intent itself)
                    stackBuilder.addParentStack(ContactListActivity.class);
                    stackBuilder.addNextIntent(launchIntent);

                    //Create notification
                    if (!jsonObjectCall.getString("FullName").equalsIgnoreCase("")) {
                        title = jsonObjectCall.getString("FullName");
                        desc = "Incoming Call";
                    }

                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    inboxStyle.setBigContentTitle(title);
                    inboxStyle.addLine(desc);

                    // Tapping opens IncomingCallActivity directly; FLAG_ONE_SHOT allows the
                    // pending intent to be sent once.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(this).
                                    setSmallIcon(R.mipmap.ic_launcher)
                                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                            R.mipmap.ic_launcher))
                                    .setColor(Color.RED)
                                    .setContentTitle(title)
                                    .setContentText(desc)
                                    .setAutoCancel(false)
                                    .setContentIntent(contentIntent);

                    mBuilder.setStyle(inboxStyle);

                    NotificationManager mNotifyMgr =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        CharSequence name = getString(R.string.app_name);
                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
                        if (mNotifyMgr != null) {
                            mNotifyMgr.createNotificationChannel(mChannel);
                        }
                        mBuilder.setChannelId(CHANNEL_ID);
                    }
                    // The random ID is written to the static Constants.notiId, the only place it
                    // is kept after this method returns.
                    Constants.notiId = 0;
                    Constants.notiId = notiId;
                    mNotifyMgr.notify(notiId, mBuilder.build());

                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Pattern {0, 100, 1500}: start at once, vibrate 100 ms, then stay still for
                    // 1500 ms; repeat index -1 plays the pattern a single time.
                    vibrator.vibrate(new long[]{0, 100, 1500}, -1);

                    // Unlike the chat broadcasts, this goes through Context.sendBroadcast, and
                    // setPackage limits delivery to receivers in this app's package. It carries
                    // the same call fields as the launch intent but not loginId.
                    Intent intent = new Intent();
                    intent.putExtra("OpenTokSession", remoteMessage.getData().get("OpenTokSession"));
                    intent.putExtra("token", remoteMessage.getData().get("token"));
                    intent.putExtra("type", "Incoming");
                    intent.putExtra("name", remoteMessage.getData().get("FullName"));
                    intent.putExtra("fromId", remoteMessage.getData().get("UserID"));
                    intent.setAction("INCOMING_CALL");
                    intent.setPackage(getPackageName());
                    this.sendBroadcast(intent);


                    // MusicService is started last, after the alert is posted; the Cancel_Call
                    // paths on the dashboard and in the background post stopMusicEvent rather than
                    // stopping the service here.
                    startService(new Intent(this, MusicService.class));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
