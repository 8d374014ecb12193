package com.belrania.smarthouse.notificationService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.belrania.smarthouse.R;
import com.belrania.smarthouse.activities.MainActivity;
import com.belrania.smarthouse.extras.Constants;
import com.belrania.smarthouse.network.VolleySingleton;
import com.belrania.smarthouse.pojo.ObjectInfo;
import com.belrania.smarthouse.pojo.ObjectsList;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * System service to call PollTask.execute() function and display the response on top status bar.
 *
 */
public class NotificationService extends Service {

	private PowerManager.WakeLock mWakeLock;
	 private NotificationManager myNotificationManager;

	private int id=111;
		private int numMessages = 0;

	private static final String TAG = "Notification Service" ;
	public IBinder onBind(Intent intent) {
		return null;
	}

	private  String url_list_objects = Constants.SERVER_URL + Constants.GET_ALL_OBJECTS;
	private ObjectsList objectsList  = new ObjectsList();

	/**
	 * Runs on every start. The first start takes a partial wake lock that only onDestroy releases;
	 * each start then polls unless background data is off.
	 */
	private void handleIntent(Intent intent) {
		// obtain the wake lock

		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			mWakeLock.acquire();
		}

		// check the network connection
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// With background data disabled, stop without polling; onDestroy still releases the lock
		// taken above.
		if(!cm.getBackgroundDataSetting()) {
			stopSelf();
			return;
		}

		// fetch data
		new PollTask().execute();
	}

	/**
	 * Fetches the object list off the main thread, then notifies at most once and stops the
	 * service.
	 */
	private class PollTask extends AsyncTask<Void, Void, ObjectsList> {
		@Override
		protected ObjectsList doInBackground(Void... params) {
			System.out.println("do In Background");
			loadObjects();
			// This is whatever onResponse assigned before the wait ended, or the initial list whose
			// objects are null.
			return objectsList;
		}

		@Override
		protected void onPostExecute(ObjectsList result) {
			
			System.out.println("On Post Execute");
			ArrayList<ObjectInfo> list = result.getObjects() ;
			// no response received: nothing to check
			if (list == null) {
				stopSelf();
				return;
			}
			// Setting i to the size ends the loop after the first match.
			for(int i = 0 ; i<list.size();i++){
				// Alert when an Alarme or Incendie object has state 1; a null type or state throws
				// here.
				if((list.get(i).getTypeObjet().equals("Alarme")|| list.get(i).getTypeObjet().equals("Incendie")) && list.get(i).getEtatObjet().equals("1")){
					displayNotification(list.get(i).getNomObjet(),list.get(i).getTypeObjet());
					i =list.size();
				}
			}

			stopSelf();
		}
	}

	public void onStart(Intent intent, int startId) {
		handleIntent( intent );
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent( intent );
		// do not restart the service if its process is killed
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mWakeLock.release();
	}

	/**
	 * Queues the request, then blocks the calling thread until its reply or error has arrived.
	 */
	private void loadObjects() {
		final CountDownLatch replied = new CountDownLatch(1);

		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url_list_objects, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {


				Gson gson = new Gson();
				// A reply without an objects array leaves the list null, which is handled as no
				// response.
				objectsList = gson.fromJson(response.toString(), ObjectsList.class);
				replied.countDown();


			}
		}, new Response.ErrorListener() {

			// Errors leave objectsList unchanged.
			@Override
			public void onErrorResponse(VolleyError error) {
				replied.countDown();
			}
		});
		VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

		// wait for the request to complete before the result is read
		try {
			replied.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	protected void displayNotification(String title,String type) {
		System.out.println("Display Notif");
		NotificationCompat.Builder  mBuilder =
				new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("Alerte!");
		mBuilder.setContentText("Consultez vos alarmes et capteurs incendies!!");
		mBuilder.setTicker("Alerte!");
		mBuilder.setSmallIcon(R.mipmap.ic_launcher);

		/*Increase notification number every time a new notification arrives*/
		mBuilder.setNumber(++numMessages);
		System.out.println(id);
		/*Creates an explicit intent for the MainActivity*/
		Intent resultIntent = new Intent(this,MainActivity.class);
		resultIntent.putExtra("notificationId",id);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		/*This ensures that navigating backward from the activity leads an user to the home page */
		stackBuilder.addParentStack(MainActivity.class);
		/*Adds the Intent that starts the activity to the top of the stack*/
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_ONE_SHOT
				);
		mBuilder.setContentIntent(resultPendingIntent);
		myNotificationManager =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		// The fixed id 111 makes each alert replace the previous one, while setNumber shows the
		// running count.
		myNotificationManager.notify(id,mBuilder.build());
	}
}
