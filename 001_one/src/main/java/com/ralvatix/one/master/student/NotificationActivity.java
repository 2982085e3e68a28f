/*
 * Lists stored notifications in two panes: the categories read from MasterDB and the notifications
 * of the chosen category, starting with the literal category "All". Tapping a row stores its index
 * and redraws the adapter so getView can repaint the rows. Swiping a notification deletes its
 * database row and removes it from the shared list, and emptying the list rebuilds both panes. The
 * static NotificationTaskHandler lets other code ask for the same rebuild. Intents with action
 * "customAction" show or dismiss a lock dialog and the do-not-disturb icon, and
 * HomeScreen.masterDB must already be set before onCreate runs the first queries.
 */
package com.ralvatix.one.master.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.pushnotification.NotificationDataClass;
import com.ralvatix.one.master.pushnotification.SwipeDismissListViewTouchListener;

import java.util.ArrayList;

/**
 * This is used to show the notifications.
 */
public class NotificationActivity extends Activity {
	/**
	 * Single lock dialog: enableLockScreen creates and shows it, and disableLock dismisses it.
	 */
	public Dialog mLockDialog;
	private LinearLayout 		notification_layout, home_layout, projection_layout, session_layout, 
	lock_layout,dnd_layout, contentsync_layout,handraise_layout;
	/**
	 * Index of the highlighted category row, compared with each position in
	 * NotificationCategoryAdapter.getView; the default 0 highlights the first row.
	 */
	int currentIndexCategory;
	NotificationCategoryAdapter notificationCategoryAdapter;
	NotificationAdapter notificationAdapter;
	MasterDB db;
	TextView back_icon;
	ImageView dnd_icon;
	ListView listview_notification_category,listview_notifications;
	/**
	 * Both lists are read directly by the adapters, so a replaced list appears on the next
	 * notifyDataSetChanged or when a new adapter is attached.
	 */
	ArrayList<String> NotificationCatergoryList = new ArrayList<String>();
	ArrayList<NotificationDataClass> NotificationDataClassList = new ArrayList<NotificationDataClass>();
	/**
	 * -1 until a notification row is tapped.
	 */
	int currentIndexNotification = -1;
	/**
	 * Static so other components can post NOTIFICATIONSYNCUPDATE; onDestroy sets it to null, so
	 * callers must check it for null before posting.
	 */
	public static NotificationTaskHandler mTaskHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window is kept out of screenshots and off non-secure displays, and the screen stays
		// on while this activity is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Utilities.setSystemUiVisibility(getWindow().getDecorView());
		// Shared database owned by HomeScreen; every query and delete on this screen goes through
		// it.
		db = HomeScreen.masterDB;
		mTaskHandler = new NotificationTaskHandler();
		setContentView(R.layout.activity_notification_layout);
		setGui();
		super.onCreate(savedInstanceState);
	}

	/**
	 * This method is used to set the Gui for NotificationCategory and NotificationListview
	 */
	public void setGui(){
		back_icon=(TextView)findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview_notification_category=(ListView)findViewById(R.id.listview_notification_category);
		listview_notifications=(ListView)findViewById(R.id.listview_notifications);
		dnd_icon=(ImageView)findViewById(R.id.common_top_bar_dnd_icon);
		// Category setup also loads the first notification list and reads the DND status, so
		// dnd_icon must be looked up before this call.
		SetUPNotificationCategory();
	}

	/**
	 * This method is used to setting the notification category 
	 */
	public void SetUPNotificationCategory(){
		// Also called from the handler and after the last notification is swiped away, to rebuild
		// both panes from the database.
		NotificationCatergoryList = db.getAllNotificationCategory();
		notificationCategoryAdapter = new NotificationCategoryAdapter(this);
		listview_notification_category.setAdapter(notificationCategoryAdapter);
		listview_notification_category.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is stored before notifyDataSetChanged so getView repaints the
				// highlight, and the category text itself is the filter passed to the database.
				currentIndexCategory = position;
				if(notificationCategoryAdapter!=null){
					notificationCategoryAdapter.notifyDataSetChanged();
				}
				setNotificationsList(NotificationCatergoryList.get(currentIndexCategory));
			}
		});
		setNotificationsList("All");
		processDND();

	}

	/**
	 * This method is used to setting the notification onthe notificationlistview
	 * @param catergory
	 */
	public void setNotificationsList(String catergory){
		// A null result and an empty result are handled the same way: the list becomes empty, any
		// existing adapter is refreshed to show no rows, and the method returns before attaching a
		// new adapter or new listeners.
		ArrayList<NotificationDataClass> array = db.getAllNotificationsUsingCategory(catergory);
		if(array==null){
			NotificationDataClassList = new ArrayList<NotificationDataClass>();
			if(notificationAdapter!=null) notificationAdapter.notifyDataSetChanged();
			return;
		}else if(array.size()<=0){
			NotificationDataClassList = new ArrayList<NotificationDataClass>();
			if(notificationAdapter!=null) notificationAdapter.notifyDataSetChanged();
			return;
		}else{
			NotificationDataClassList = array;
		}
		// Each non-empty load attaches a new adapter, a new click listener and a new swipe
		// listener.
		notificationAdapter = new NotificationAdapter(this);
		listview_notifications.setAdapter(notificationAdapter);
		listview_notifications.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentIndexNotification = position;
				if(notificationAdapter!=null){
					notificationAdapter.notifyDataSetChanged();
				}
			}
		});  
		// Any row may be swiped away. Positions are removed in the order given, and a descending
		// order keeps the remaining indexes valid; for example [5, 2] removes row 5 and then row
		// 2.
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(listview_notifications, new SwipeDismissListViewTouchListener.DismissCallbacks() {
			@Override
			public boolean canDismiss(int position) {
				return true;
			}

			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions) {

					try {
						// The database row is deleted before the in-memory item; if either step
						// throws, the exception is printed and the loop moves on to the next
						// position.
						db.deleteDataFromTable("notification", "notification_id = "+NotificationDataClassList.get(position).getNotificatonID(), null);
						notificationAdapter.removeItem(position); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// When the last row is gone, both panes are reloaded from the database instead of
				// just redrawing an empty list.
				if(NotificationDataClassList!=null){
					if(NotificationDataClassList.size()>0){
						notificationAdapter.notifyDataSetChanged();
					}else{
						SetUPNotificationCategory();
					}
				}
			}

		});  
		listview_notifications.setOnTouchListener(touchListener);
		listview_notifications.setOnScrollListener(touchListener.makeScrollListener());
	}

	/**
	 * The no-argument Handler binds to the thread that creates it, here the main thread in
	 * onCreate, so handleMessage may touch views directly.
	 */
	public class NotificationTaskHandler extends Handler {
		public static final int NOTIFICATIONSYNCUPDATE = 1;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case NOTIFICATIONSYNCUPDATE:
				SetUPNotificationCategory();
				break;
			}
		}
	}

	/**
	 * This class is  used to NotificationCategory list to display the all category 
	 */

	public class NotificationCategoryAdapter extends BaseAdapter {
		Context context;

		public NotificationCategoryAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			return NotificationCatergoryList.size();
		}

		@Override
		public Object getItem(int pos) {
			if(NotificationCatergoryList==null){
				return null;
			}else if(pos<0){
				return null;
			}
			return NotificationCatergoryList.get(pos);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		public void setSelectedItem(int id){
			currentIndexCategory = id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mLayoutInflater = (LayoutInflater)
					NotificationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call and convertView is ignored, so a recycled row
			// never keeps an old highlight or old text.
			convertView = mLayoutInflater.inflate(
					R.layout.inflater_bookbin_bin, null);
			TextView textViewBookBinName = (TextView) convertView.findViewById(R.id.textViewBookBinName);
			// The vertical margin is 2% of HomeScreen.screenHeight above and below the name; a
			// 1200-pixel screen gives 24 pixels on each side.
			int height = (int) (HomeScreen.screenHeight*0.02);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins(0, height, 0, height);
			textViewBookBinName.setLayoutParams(params);			
			convertView.setTag(position);			
			LinearLayout main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);
			if(position==currentIndexCategory){
				main_layout.setBackgroundResource(R.color.listviewSelectedColor);
			}else{
				main_layout.setBackgroundResource(R.color.listviewUnselectedColor);
			}
			if(NotificationCatergoryList!=null && NotificationCatergoryList.size()>=position){
				textViewBookBinName.setText(NotificationCatergoryList.get(position));
			}
			return convertView;
		}
	}


	/**
	 * This class is  used to NotificationListview list to display the  notification
	 */

	public class NotificationAdapter extends BaseAdapter {
		Context context;

		public NotificationAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			return NotificationDataClassList.size();
		}

		@Override
		public Object getItem(int pos) {
			if(NotificationDataClassList==null){
				return null;
			}else if(pos<0){
				return null;
			}
			return NotificationDataClassList.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedItem(int id){
			currentIndexNotification = id;
		}

		public void removeItem(int position) {
			NotificationDataClassList.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater mLayoutInflater = (LayoutInflater)
					NotificationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mLayoutInflater.inflate(
					R.layout.inflater_notification_layout, null);
			final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);
			final TextView textNotificationMessage = (TextView) convertView.findViewById(R.id.textNotificationMessage);
			final TextView MarkAsRead = (TextView) convertView.findViewById(R.id.textRead);
			final TextView textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
			convertView.setTag(position);			
			LinearLayout main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);
			if(NotificationDataClassList!=null && NotificationDataClassList.size()>=position){
				textNotificationMessage.setText(NotificationDataClassList.get(position).getMessage());

				// Rows already marked "Y" hide the action link and get a transparent background;
				// unread rows keep the styling from the layout.
				if(NotificationDataClassList.get(position).getRead().equals("Y")){
					MarkAsRead.setVisibility(View.INVISIBLE);
					layout.setBackgroundResource(R.color.transparent);
				}
				// Content-sync notifications relabel the action link as "Sync now".
				if(NotificationDataClassList.get(position).getNotificationType().equals("content_sync")){
					MarkAsRead.setText("Sync now");
				}

				
				textViewDate.setText(NotificationDataClassList.get(position).getCreatedAT());
			}

			// Tapping the link marks the notification read both in the database and in memory,
			// then hides the link. The position is captured when the row is built, and every
			// notifyDataSetChanged rebuilds the rows, so the captured position stays current.
			MarkAsRead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					db.UpdateNotificationStatus(NotificationDataClassList.get(position).getNotificatonID());
					NotificationDataClassList.get(position).setRead("Y");
					MarkAsRead.setVisibility(View.INVISIBLE);
					layout.setBackgroundResource(R.color.white);
					if(NotificationDataClassList.get(position).getNotificationType().equals("content_sync")){
						// The content-sync request is only sent if HomeScreen's handler exists,
						// and it is delivered 3000 ms later.
						if(HomeScreen.mTaskHandler!=null){
							// asks the home screen to start a content sync
							HomeScreen.mTaskHandler.sendEmptyMessageDelayed(230,3000);

						}
					}
				}
			});
			
			return convertView;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The DND provider is read again on each resume, so the icon matches the provider's
		// current value.
		processDND();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing the static handler stops other code from posting to a destroyed activity.
		mTaskHandler = null;
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only intents delivered to an already running instance reach processIntent; the intent
		// that created the activity is not processed.
		processIntent(intent);
	}
	private void disableLock(){
		try {
			Log.i("Test","LOCK:2");
			// The dialog is dismissed only while it is showing, and any failure is logged and
			// ignored.
			if(mLockDialog != null && mLockDialog.isShowing()){
				mLockDialog.dismiss();
			}
		} catch (Exception e) {
			Log.e("MediahomeScreen", "in processIntent, error is " + e.toString());
			e.printStackTrace();
		}
	}
	@SuppressWarnings("deprecation")
	public void enableLockScreen(){
		try {
			Log.i("OneMasterS","in MediaHomeScreen, enableLockScreen");
			// Returning early means repeated LOCK:1 messages never stack more than one lock
			// dialog.
			if(mLockDialog != null && mLockDialog.isShowing())
				return;
			mLockDialog = new Dialog(this);
			mLockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			TextView textview = new TextView(this);
			textview.setText(getResources().getString(R.string.device_is_locked_by_teacher));
			textview.setTextSize(25);
			textview.setTextColor(Color.WHITE);
			Utilities.setSystemUiVisibility(mLockDialog.getWindow().getDecorView());
			mLockDialog.setContentView(textview);
			// With a transparent background (color 0) and setCancelable(false), the white text
			// overlay stays up until disableLock dismisses it.
			mLockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mLockDialog.setCancelable(false);
			mLockDialog.show();
		} catch (Exception e) {
			Log.e("HomeScreen","MediaHomeScreen, enableLockScreen, error is "+e.toString());
			e.printStackTrace();
		}
	}
	
	private boolean processIntent(Intent intent){
		Log.i("LockLaunchActivity","processIntent");
		if(intent == null)
			return true;
		if(intent.getAction() == null)
			return true;

		// Messages have the form "KEY:VALUE": "DND:1" shows the icon, "DND:0" hides it, "LOCK:1"
		// shows the lock dialog and "LOCK:2" dismisses it. "force_dis" first dismisses the lock
		// and is then rewritten to "projection:0", which matches none of the later checks.
		if(intent.getAction().equals("customAction")){
			String message = intent.getStringExtra("message");
			Log.i("MediaHomeScreen", message);
			if(message.equalsIgnoreCase("force_dis")){
				disableLock();
				message = "projection:0";
			}
			String message1[] = message.split(":");
			if(message1[0].equalsIgnoreCase("DND"))
				setDNDStatus(message1[1]);
			if(message.equals("LOCK:1")){
				Log.i("Test","LOCK:1");
				// The lock dialog is only created while this activity's window is on screen.
				if(getWindow().getDecorView().getRootView().isShown())
					enableLockScreen();
			}
			else if(message.equals("LOCK:2")){
				disableLock();
			}
		}
		return true;
	}
	
	/**
	 * The back key does nothing here; the back icon's finish() is what closes this screen.
	 */
	@Override
	public void onBackPressed() {
	}
	/**
	 * Takes the status column from the last row returned by the DND provider, or "false" when
	 * there are no rows. A value of "true" in any case shows the icon and returns true; any other
	 * value hides it and returns false. If the query or the view update throws, the icon is left
	 * unchanged and true is returned.
	 */
	public boolean processDND(){	
		try{
			String value = "";
			Cursor cursor = getContentResolver().query(ParamDefaults.DND_STATUS_URI,
					new String[]{"status"}, null, null, null);
			if(cursor.moveToFirst()){
				do{
					value=cursor.getString(0);
				}while(cursor.moveToNext());
			}else{
				value="false";
			}
			cursor.close();
			if(value.equalsIgnoreCase("true")){
				dnd_icon.setVisibility(View.VISIBLE);
				return true;
			}else{
				dnd_icon.setVisibility(View.GONE);
				return false;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Only "0" and "1" change the icon; any other value leaves it as it is.
	 */
	private void setDNDStatus(String status) {
		if(status.equalsIgnoreCase("0"))
			dnd_icon.setVisibility(View.GONE);
		else if(status.equalsIgnoreCase("1"))
			dnd_icon.setVisibility(View.VISIBLE);
	}
}
