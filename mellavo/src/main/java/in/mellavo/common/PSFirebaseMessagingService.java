package in.mellavo.common;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.mellavo.Constants;
import in.mellavo.GameSpecific;
import in.mellavo.Util;

import org.cocos2dx.javascript.AppActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Handles incoming FCM messages. Storage and the static contexts are set up inside
 * onMessageReceived because this service can run when no activity has set them.
 */
public class PSFirebaseMessagingService extends FirebaseMessagingService {
    private NotificationManager mManager;

    /**
     * URLs are consumed from the front by loadNextImage. onMessageReceived queues the big image
     * before the small one, so the big one is fetched first.
     */
    public List<String> mURLs = new LinkedList<String>();
    public Bitmap firstImage=null;
    public Bitmap secImage=null;
    public String title="";
    public String message="";
    public String notifType="";
    public String deepLink="";
    public String packageId="";
    public String questName="";
    public String questId="";
    public String schedule_name="";
    public String redirect="";
    public Track track=null;
    public int showScreenVal = -1;
    public String showScreenQuestId = "";
    public String coinValue = "";
    public String timeStamp = "";


    /**
     * Downloads one bitmap on a background thread so the network call stays off the main thread.
     */
    public class ProcessImagesForPushNotif extends AsyncTask<String, Void, Bitmap> {
        Context context;

        public ProcessImagesForPushNotif(Context context) {
            this.context = context;
        }

        /**
         * Only params[0] is read. On a malformed URL or an IO failure the stack trace is printed
         * and null is returned. BitmapFactory.decodeStream also yields null for bytes it cannot
         * decode.
         */
        protected Bitmap doInBackground(String... params) {
            Log.d("DTC2", "Starting downloading of image for push notif 1");
            Bitmap image = null;
            HttpURLConnection urlConnection = null;
            try {
                URL dest = new URL(params[0]);
                urlConnection = (HttpURLConnection) dest.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream input = urlConnection.getInputStream();
                image = BitmapFactory.decodeStream(input);
                input.close();
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }


            return image;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void onPostExecute(Bitmap imageDownloaded) {
            super.onPostExecute(imageDownloaded);
            // The big image comes first; the small one is the last in the queue.
            if (mURLs.size() > 0) {
                firstImage = imageDownloaded;
                loadNextImage();
                return;
            }
            secImage = imageDownloaded;
            if (firstImage == null && secImage == null) {
                triggerTextNotif(context);
            } else {
                triggerPushNotification(context);
            }
        }
    }

    /**
     * Each call consumes at most one queued URL and starts at most one download. An empty queue
     * does nothing. A null entry fails like an unreachable one, so its image is handed on as null.
     */
    public void loadNextImage(){
        if(mURLs.size() == 0){
            return;
        }
        String url = mURLs.get(0);
        mURLs.remove(0);
            ProcessImagesForPushNotif task = new ProcessImagesForPushNotif(this.getBaseContext());
            task.execute(url);
    }

    /**
     * Called if FCM is unable to deliver a previously sent message.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * The view is built for this app's own package, with the bitmap placed into imageID of the
     * given layout.
     */
    public RemoteViews getTheRemoteView(Context context, int layoutResourceID, int imageID, Bitmap bitmap){

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutResourceID);
        remoteViews.setImageViewBitmap(imageID, bitmap);
        return remoteViews;
    }

    /** A tap opens AppActivity with extras that say it came from a push, and of which type. */
    private NotificationCompat.Builder getBuilder(Context context){
        Intent intent = new Intent(context, AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from", "push");
        intent.putExtra("notifType", notifType);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) Util.getCurrentTimestamp(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, Constants.NOTIFICATION_CHANNEL).setContentTitle(title)
                .setContentText(message).setSmallIcon(GameSpecific.getPushNotifIcon()).setContentIntent(pendingIntent).setAutoCancel(true);
    }

    /** The small image is the collapsed view, the big one the expanded view; a missing one keeps the default. */
    public void triggerPushNotification(Context context){
        NotificationCompat.Builder builder = getBuilder(context);
        if (secImage != null)
            builder.setCustomContentView(getTheRemoteView(context, GameSpecific.getPushNotifLayout(true), GameSpecific.getPushNotifImage(true), secImage));
        if (firstImage != null)
            builder.setCustomBigContentView(getTheRemoteView(context, GameSpecific.getPushNotifLayout(false), GameSpecific.getPushNotifImage(false), firstImage));
        mManager.notify((int) Util.getCurrentTimestamp(), builder.build());
    }

    public void triggerTextNotif(Context context){
        mManager.notify((int) Util.getCurrentTimestamp(), getBuilder(context).build());
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Context context = this.getBaseContext();

        Log.d("DTC2", "PushNotif Message received");
        GameSpecific.setContext(context);
        mManager = (NotificationManager) this.getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Calling createNotificationChannel on every
        // message is allowed; for an existing channel id it does not change the importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = GameSpecific.getPushNotifChannelName();

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(Constants.NOTIFICATION_CHANNEL, name, importance);

            mManager.createNotificationChannel(mChannel);
        }
        Log.d("DTC2", "From: " + remoteMessage.getFrom());

        if(remoteMessage.getData().size() > 0) {
            Log.d("DTC2", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("DTC2", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // Local storage and the contexts must be ready before Track.get() below, since this
        // callback may be the first code to run in the process.
        boolean storageReady = GameSpecific.initLocalStorage(context);
        Log.i("DTC2", "Local storage init:"+storageReady);
        GameSpecific.setContext(context);
        Track.setContext(context);
        User.setContext(context);
        track = null;
        // Any exception from Track.get() is swallowed and track stays null; saving and syncing
        // below are then skipped.
        try{
            track = Track.get();
        }
        catch(Exception e){}        

        setTheRequestParameters(remoteMessage);
        // Map.get returns null when the data payload lacks the key, so either queued URL may be
        // null. A URL left over from an earlier message is dropped first.
        String smallUrl = remoteMessage.getData().get("image_small");
        String bigUrl = remoteMessage.getData().get("image_big");
        mURLs.clear();
        mURLs.add(bigUrl);
        mURLs.add(smallUrl);
        loadNextImage();

        // Exceptions from the game-specific handler are swallowed, so the tracking save and sync
        // below still run.
        try{
            GameSpecific.handleFirebasePropertyNotif(remoteMessage);
        }
        catch(Exception e){}
        if(track != null){
            track.save();
            track.syncTracking();
        }
    }

    /**
    * Called if InstanceID token is updated. Note that this is called when the InstanceID token
    * is initially generated so this is where you would retrieve the token.
    */
    @Override
    public void onNewToken(String token) {
        // Called on every token refresh. The token goes to the same save path that PSNotifs uses
        // for its first fetch.
        Log.d("DTC2", "Refreshed token: " + token);
        GameSpecific.saveUpdatedFirebaseToken(token);
    }

    /** The show-screen values go to the preferences that Util.getScreenVal/getShowScreenQuestId read. */
    public void setTheRequestParameters(RemoteMessage remoteMessage){
        Map<String, String> data = remoteMessage.getData();
        title = data.get("title");
        message = data.get("message");
        notifType = data.get("type");
        showScreenVal = Integer.parseInt(data.containsKey("screen_val") ? data.get("screen_val") : "-1");
        showScreenQuestId = data.containsKey("show_screen_quest_id") ? data.get("show_screen_quest_id") : "";
        getSharedPreferences("pushNotifPref", Context.MODE_PRIVATE).edit().putInt("screen_val", showScreenVal)
                .putString("showScreenQuestId", showScreenQuestId).apply();
    }
}
