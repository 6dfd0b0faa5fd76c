/*
 * Main update screen that mirrors the update engine's session state. On create it inflates and
 * scales its layout, takes the engine, controller and display manager from the App instance, and
 * registers itself as the MMI controller's screen. Each resume registers it again and calls
 * refreshState to choose a face. The engine calls back through setData, which sends each Message
 * to messageBus; handleMessage switches on arg1 to redraw through reloadFace, show dialogs or hand
 * over to DownloadActivity. A static instance and a static animation thread are shared by all
 * instances, and a popup menu opens and closes from the menu button or the menu key.
 */
package com.talletia.zdm.application.mmi;

import com.talletia.zdm.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.activities.AndroidDisplayManager2;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.dd.DdDescriptionParser;
import com.talletia.zdm.application.update.UpdateHistoryDb;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.actions.ExitAlarmManager;
import com.talletia.zdm.application.actions.UpdateSessionController;
import com.talletia.zdm.application.actions.MandatoryUpdateHelper;
import com.talletia.zdm.application.actions.ApnNetworkUtils;
import com.talletia.zdm.application.actions.NotificationController;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.mo.DevDetail;

import java.util.HashMap;

public class UIProjectActivity extends Activity implements DmPayload {

	/**
	 * Same string as the platform's Settings.ACTION_SETTINGS action.
	 */
	public static final String SETTINGS_ACTION = "android.settings.SETTINGS";

	/** The latest instance created, for closeInstance. */
	private static UIProjectActivity instance;

	/** Finishes the latest main screen, when there is one (the controller opens MainActivity next). */
	public static void closeInstance() {
		if (instance != null) {
			instance.finish();
		}
	}

	/**
	 * Null until first created and set back to null when dismissed while showing;
	 * dismissOrInitPopup reuses a non-null instance.
	 */
	PopupWindow popupWindow;

	private ImageView downloadingIconView;

	private Button downloadButton;
	
	private Button cancelButton;
	
	private Button reCheckingButton;

	private TextView detailsText;
	
	private TextView titleTextView;
	
	private Button popupButton;

	private TextView checkingProgressText;

	/**
	 * Static, so a new instance sees the thread an older one started; startProgressThread flags
	 * the old thread with setStopped(true) before replacing it.
	 */
	private static AnimationThread progressThread;
	
	AndroidDisplayManager2 popupHelper;
	
	/**
	 * setData sends every incoming Message here.
	 */
	private Handler messageBus = new UIProjectHandler(this);

	

	/**
	 * App's Session
	 */
	private AppInitializer appSession;

	private ZdmConfiguration stateStore;

	/**
	 * Engine session controller; the face choice, screen registration and busy checks all go
	 * through it.
	 */
	FumoSessionController controller;

	public static final int RETRY_LIMIT = 0x0e;
	/**
	 * Face codes for reloadFace; any other value falls to its default branch and changes nothing.
	 */
	public static final int STATE_IDLE = 1100;
	public static final int STATE_DOWNLOADING = 1110;
	public static final int STATE_CHECKING = 1105;
	/**
	 * These codes travel in Message.arg1, not what; MSG_CONFIRM_DOWNLOAD is 0x82, i.e. 130.
	 */
	public static final int MSG_ORIGINAL = 100;
	public static final int MSG_CHECKING = 104;
	public static final int MSG_UPDATE_FAILED = 120;
	public static final int MSG_NEW_UPDATE_PACKAGE = 110;
	public static final int MSG_SEND_UPDATE_PACKAGE = 105;
	public static final int MSG_CONFIRM_DOWNLOAD = 0x82;
	public static final int MSG_WIFI_SETTING_DIALOG = 140;
	public static final int MSG_CHECKING_PHASE = 150;
	public static final int MSG_CONFIRM_DOWNLOAD_ALT = 160;

	public static final int MSG_SHOW_ERROR_DIALOG = 170;
	
	/**
	 * For this code handleMessage reads a drawable resource id from msg.what.
	 */
	public static final int MSG_SET_BACKGROUND = 180;
	
	
	
	/**
	 * Keys of the HashMap carried in msg.obj for MSG_UPDATE_FAILED.
	 */
	public static final String KEY_TITLE = "KEY_TITLE";
	public static final String KEY_CONTENT = "KEY_CONTENT";
	
	
	/**
	 * Redraws the screen for a face code; each handled face first hides all three buttons, then
	 * shows only what it needs.
	 */
	void reloadFace(int recoverto) {
		Logger.debug(this, "=========reloadFace=========recoverto = " + recoverto);
		switch (recoverto) {

		case STATE_IDLE:
			hideButtons();
			// Shows the latest check time from the history database, or the never-checked text
			// when none is recorded (null).
			String time = UpdateHistoryDb.getInstance(this).queryLatestUpdateTime();
			
			if (time != null){
				String tmp = getResources().getString(R.string.latestCheckingTime) + time;
				checkingProgressText.setText(tmp);
			}else
			{
				checkingProgressText.setText(getResources().getString(R.string.neverChecking));
			}
			
			reCheckingButton.setVisibility(View.VISIBLE);
			downloadingIconView.setVisibility(View.GONE);
			// The details show the software version string from DevDetail, and the checking
			// animation is stopped for this face.
			String deviceInfo = new DevDetail().buildSwVersion(false);
			detailsText.setText(deviceInfo);
			if(progressThread!=null){
				progressThread.setStopped(true);
			}
			break;

		case STATE_CHECKING:
			hideButtons();
			startProgressThread();
			
			break;

		case STATE_DOWNLOADING:
			hideButtons();
			popupHelper.dismissAllDialogs(this);
			titleTextView.setText(R.string.downloading);

			// Example: with the total formatted as T and nothing downloaded, the line is T under
			// the sendNewVersionTitle heading; once D has been downloaded it becomes D/T and the
			// heading becomes the resume string.
			String downloaded = DownloadActivity.formatSize(controller.getMmiController().getTotalSize());

			String title = getString(R.string.sendNewVersionTitle);

			if (controller.getMmiController().getDownloadedSize() != 0) {
				downloaded = DownloadActivity.formatSize(controller.getMmiController().getDownloadedSize()) + "/" + downloaded;
				title = getString(R.string.resume);
			}
			// The size line goes under a non-empty description, or stands alone when the
			// description is null or empty.
			String description = controller.getMmiController().getDescription();
			if (description != null && description.length() > 0) {
				description += "\n" + downloaded;
			} else {
				description = downloaded;
			}
			
			detailsText.setText(description);
			
			cancelButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			// When the stored mandatory value reads "1", the download button is hidden again and
			// the install-later notice is added, so only cancelButton stays visible.
			String delayDownloadFlag = MandatoryUpdateHelper.getStoredString(this, "0");
			String mandatoryStateInfo= "";			
			if (delayDownloadFlag.equals("1")) {
		
				downloadButton.setVisibility(View.GONE);
				mandatoryStateInfo = getString(R.string.force_upgrade_info_install_later); 
			} 
			String newSoftwareVersion = controller.getMmiController().getNewVersion();
			// The progress text stacks the heading, a blank line, the new version and the optional
			// mandatory notice.
			checkingProgressText.setText(title + "\n\n" + newSoftwareVersion + "\n" +mandatoryStateInfo);
			
			downloadingIconView.setVisibility(View.GONE);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Dispatches on msg.arg1; codes not listed are only logged.
	 */
	void handleMessage(Message msg) {
		switch (msg.arg1) {

		case MSG_ORIGINAL:
			Logger.info(this, "handleMessage MESSAGE_ORIGINAL received");
			reloadFace(STATE_IDLE);
			break;
			
		// Both checking codes show the checking face and start the animation.
		case MSG_CHECKING:
		case MSG_CHECKING_PHASE:
			Logger.info(this, "show checking phase");
			reloadFace(STATE_CHECKING);
			break;

		// Only asks the MMI controller to show the new-version prompt with these strings; the face
		// is not changed here.
		case MSG_SEND_UPDATE_PACKAGE:
			Logger.info(this, "handleMessage MESSAGE_CALL_MMI_SEND_NEW_UPDATE_PACKAGE received");
		
			String sendNewVersionTitle = getResources().getString(R.string.sendNewVersionTitle);
			String sendNewVersionContent = getResources().getString(R.string.sendNewVersionContent);
			controller.getMmiController().showNewVersion(sendNewVersionTitle, sendNewVersionContent);
			
			break;

		// msg.obj must be a HashMap holding the runnables that bindDialogActions reads; the
		// animation is stopped before the face changes.
		case MSG_NEW_UPDATE_PACKAGE:
			Logger.info(this, "handleMessage MESSAGE_NEW_UPDATE_PACKAGE received");
			if(progressThread!=null)
				progressThread.setStopped(true);
			reloadFace(STATE_DOWNLOADING);
			bindDialogActions((HashMap) (msg.obj));
			break;
		case MSG_UPDATE_FAILED:
			Logger.info(this, "handleMessage MESSAGE_UPDATE_FAILED received");
			
			// The dialog's OK runs NoOpRunnable, and the screen returns to the idle face beneath
			// it.
			HashMap htbMsg = ((HashMap) msg.obj);
			String alertTitle = (String) htbMsg.get(KEY_TITLE);
			String alertContent = (String) htbMsg.get(KEY_CONTENT);
			this.popupHelper.createOkDialog(this,alertTitle,alertContent, new NoOpRunnable(this)).show();
			reloadFace(STATE_IDLE);
			break;

		// Hands over to DownloadActivity and finishes this screen; MSG_CONFIRM_DOWNLOAD_ALT below
		// does the same.
		case MSG_CONFIRM_DOWNLOAD:
			Logger.info(this, "handleMessage MESSAGE_CONFIRM_DOWNLOAD received");
			Logger.debug(this, "=============MESSAGE_CONFIRM_DOWNLOAD===========");
			Intent intent2 = new Intent(this, DownloadActivity.class);
			startActivity(intent2);
			finish();
			break;
		case MSG_WIFI_SETTING_DIALOG:
			Logger.info(this, "handleMessage MESSAGE_SHOW_WIFI_SETTING_DIALOG received");
			showWifiSettingDialog(msg.obj);
			break;

		case MSG_CONFIRM_DOWNLOAD_ALT:
			Logger.info(this, "handleMessage MESSAGE_CONFIRM_DOWNLOAD received");
			Logger.debug(this, "=============MESSAGE_CONFIRM_DOWNLOAD===========");
			Intent intent3 = new Intent(this, DownloadActivity.class);
			startActivity(intent3);
			finish();
			break;
		case MSG_SHOW_ERROR_DIALOG:
			showErrorDialog();
			break;
		case MSG_SET_BACKGROUND:
			downloadingIconView.setBackgroundResource( msg.what);
			break;

		// Stores arg2 as the running activity code before finishing, as DownloadHandler does for
		// the same code.
		case 3000:{
			ZdmConfiguration.getInstance2(this).putInt("running_activity", msg.arg2);
			finish();
			break;
			}
		default:
			Logger.info(this, "handleMessage NOT_DETECTED received msg.arg1=" + msg.arg1);
			break;

		}
	}

	/**
	 * Reads the runnables under POSITIVE_RUNABLE and NEGATIVE_RUNABLE, clears DownloadActivity's
	 * status message, and wires each runnable into a click listener on one of the two
	 * download-face buttons; a missing key yields a null runnable.
	 */
	private void bindDialogActions(HashMap htbDecisionMaker) {
		Runnable positiveAction = (Runnable) htbDecisionMaker.get("POSITIVE_RUNABLE");
		Runnable negativeAction = (Runnable) htbDecisionMaker.get("NEGATIVE_RUNABLE");
		DownloadActivity.setStatusMessage(null);
		cancelButton.setOnClickListener(new MainDownloadClickListener(this, positiveAction));
		
		downloadButton.setOnClickListener(new MainCancelClickListener(this, negativeAction));
		
	}

	/**
	 * Works as a toggle: a showing popup is dismissed and dropped; otherwise dismissOrInitPopup
	 * leaves popupWindow non-null, and it is shown below the given view.
	 */
	void togglePopup(View view) {
		if ((popupWindow!=null)&&popupWindow.isShowing())
		{
			Logger.info(this, "onClick popupWindow to be dismissed");
			popupWindow.dismiss();
			popupWindow=null;

		} else {
			
			Logger.info(this, "and engine is not busy so popup");
			dismissOrInitPopup();
			popupWindow.showAsDropDown(view);
		}
	}

	private Button.OnClickListener menuClickListener = new PopClickListener(this);

	/**
	 * Chooses the face from the controller: idle when it is not busy; when busy, a downloaded
	 * package sends MSG_SEND_UPDATE_PACKAGE and shows the downloading face, a pending update
	 * report or an automatic DM session stays idle, and a manual DM session or an idle download
	 * session shows the checking face.
	 */
	private void refreshState()
	{
		int recoverto = STATE_IDLE;//default to idle state
		if(!controller.isBusy()){
		}
		else{
		if(controller.isDlDownloaded()){
			Logger.info(this,"controller is dlSession");
			// Turns off the auto-update notification before the user is prompted.
			AutoUpdateServiceReceiver.setAutoUpdateNotify(false);
			Message messageToSend =new Message() ;
			messageToSend.arg1=MSG_SEND_UPDATE_PACKAGE;
			setData(messageToSend);
			recoverto = STATE_DOWNLOADING;
		}
		else if (UpdateSessionController.getInstance().isPendingUpdate())
		{
			Logger.info(this,"controller is reportSession");
		}
		else if (controller.isDmSession()&& AutoUpdateServiceReceiver.isAutoUpdate() )
		{
			Logger.info(this,"controller is auto update");
		}
		else if(controller.isDmSession()){
			Logger.info(this,"controller isDmSession");
			recoverto = STATE_CHECKING;
		    }
		else if (controller.isDlSessionIdle()) 
		{
			Logger.info(this,"controller isDlSession Idle");
			recoverto = STATE_CHECKING;
		}
		else
		{
			Logger.info(this,"else ...");
		}
		
		}
	
		reloadFace(recoverto);
		
	}

	
	/**
	 * Must run after setContentView, because every lookup is by id in the current content view; it
	 * ends by drawing the idle face.
	 */
	private void bindViews() {
		downloadingIconView = ((ImageView) findViewById(R.id.iv_download));
		downloadButton = ((Button) findViewById(R.id.btn_download));
		cancelButton = ((Button) findViewById(R.id.btn_cancel));
		reCheckingButton = ((Button) findViewById(R.id.btn_checking));
		titleTextView = (TextView) findViewById(R.id.tv_title);
		detailsText = ((TextView) findViewById(R.id.confirm_text));
		checkingProgressText=(TextView) findViewById(R.id.checking_progress_text);
		reloadFace(STATE_IDLE);
	}

	private void showDownloadPrompt() {
		downloadingIconView.setVisibility(View.INVISIBLE);
		downloadButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
	
		checkingProgressText
				.setText("  A new software avaliable for your device, woud you like to download? \n\n" + "  This will update your device from android 4.0 to 4.1 version");
	}

	/**
	 * Its never-checked text replaces the idle text bindViews just set, until refreshState in
	 * onResume redraws the face; the button height is forced to wrap content whatever the layout
	 * declares.
	 */
	private void setupActionButton() {
		
		reCheckingButton.setOnClickListener(
				new MainCheckClickListener(this)
				);
		checkingProgressText.setText(getResources().getString(R.string.neverChecking));
		reCheckingButton.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParams = reCheckingButton.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		reCheckingButton.setLayoutParams(layoutParams);
	}

	/**
	 * Leaves popupWindow non-null: an existing one is dismissed but kept, and a missing one is
	 * created.
	 */
	private void dismissOrInitPopup() {
		
		if (popupWindow != null) {

			popupWindow.dismiss();

		}

		else {
			initPopup();
		}
	
	}	
	private final void registerScreen() {
		UpdateStarter.getInstance().startUpdate(this);
	}

	/**
	 * Must run before anything uses controller or popupHelper; the display manager is cast to
	 * AndroidDisplayManager2, so any other implementation throws ClassCastException here.
	 */
	private void initServices() {

		appSession = App.getInstance().getEngine();
		controller = appSession.getController();
		stateStore = ZdmConfiguration.getInstance2(getApplicationContext());
		popupHelper = (AndroidDisplayManager2) controller.getDisplayManager();
		
		
	}

	

	private void hideButtons() {
		reCheckingButton.setVisibility(View.GONE);
		downloadButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}

	
	/**
	 * Shows a one-button dialog whose OK runs ButtonClickRunnable.
	 */
	private void showErrorDialog() {
		String title = this.getString(R.string.errorDesctition);
		String texts[] = new String[1];
		texts[0] = this.getString(R.string.ok);
		Runnable actions[] = new Runnable[1];
		actions[0] = new ButtonClickRunnable(this);
		
		popupHelper.showMultiChoiceDialog(this, title, texts, actions, 0L, 
				getString(R.string.commonInfo));
	}
	/**
	 * Sizes the popup's inner panel to 35% of the screen width with a top margin of height ×
	 * 0.015625, e.g. a 168 px panel and a 12 px margin on a 480 × 800 screen; the window itself
	 * wraps its content.
	 */
	protected PopupWindow createPopupWindow(View view){

		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		
		Button openButton = (Button)view.findViewById(R.id.openButton2);
		Button saveButton = (Button)view.findViewById(R.id.saveButton2);
		String strOpenButton = (String) openButton.getText();
		String strSaveButton = (String) saveButton.getText();
		LinearLayout llPopupWindow = (LinearLayout)view.findViewById(R.id.popView);
	
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				(int)(width * 0.35), LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.setMargins(0, (int)(height * 0.015625), 0, 0);
		llPopupWindow.setLayoutParams(llParams);
		Logger.debug(this, "popupWindow_view.with = " + llPopupWindow.getWidth());
		Logger.debug(this, "popupWindow_view.height = " + llPopupWindow.getHeight());
		PopupWindow p =new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		return p;
	}
	
	/**
	 * Only a showing popup is dismissed and cleared; one that was created but is hidden is kept.
	 */
	protected void  dismissPopup()
	{
		
		if (popupWindow != null) {
			if( popupWindow.isShowing()){
				Logger.info(this, "popupWindow to dismiss");
				popupWindow.dismiss();
				popupWindow=null;
			}
		}

	
	}
	@Override
	public void setData(Object msgobj) {
		if(msgobj instanceof Message)
		{
			switch(((Message)msgobj).arg1)
			{
			case MSG_NEW_UPDATE_PACKAGE:
				Logger.debug(this, "ooooooooooooooonUpdateScreenData msg.arg1 = "+((Message)msgobj).arg1);
				Message messageget = messageBus.obtainMessage();
				messageget = (Message)msgobj;
				messageBus.sendMessage(messageget);
				break;
			case 3000:
			case MSG_ORIGINAL:
			case MSG_WIFI_SETTING_DIALOG:
			case MSG_UPDATE_FAILED:
			case MSG_CONFIRM_DOWNLOAD:
			case MSG_CONFIRM_DOWNLOAD_ALT:
			case MSG_SEND_UPDATE_PACKAGE:
				Logger.debug(this, "ooooooooooooooonUpdateScreenData msg.arg1 = "+((Message)msgobj).arg1);
				messageBus.sendMessage((Message)msgobj);
				break;
			default:
				messageBus.sendMessage((Message)msgobj);
				break;
			}
		}
		
		return;
	}
	/**
	 * Inflates the popup content, wraps it in a PopupWindow, and attaches the touch listener and
	 * the open and save button listeners.
	 */
	protected void initPopup() {
		View contentView = getLayoutInflater().inflate(R.layout.main_popup_window_content, null, false);
		popupWindow = createPopupWindow(contentView);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		contentView.setOnTouchListener(new PopupTouchListener(this));
		Button openButton = (Button) contentView.findViewById(R.id.openButton2);
		Button saveButton = (Button) contentView.findViewById(R.id.saveButton2);
		openButton.setOnClickListener(new OpenOperationListener(this));
		saveButton.setOnClickListener(new SaveOperationListener(this));
	}
	/**
	 * object must be a HashMap of runnables keyed POSITIVE_RUNABLE, NEUTRAL_RUNABLE and
	 * NEGATIVE_RUNABLE. With Wi-Fi already connected, the wrapped positive action runs at once
	 * with no dialog; otherwise a yes/no/neutral dialog offers it, using the Wi-Fi-only wording
	 * when DdDescriptionParser.isWifiOnly() is true.
	 */
	protected void showWifiSettingDialog(Object object) {
		HashMap<String, Runnable> userApproved = (HashMap<String, Runnable>) object;
		

		Runnable positiveAction = userApproved.get("POSITIVE_RUNABLE");
		Runnable neutralAction = userApproved.get("NEUTRAL_RUNABLE");
		Runnable wrapPosAction = new ConnectionCheckRunnable(this, neutralAction, positiveAction);
		if (ApnNetworkUtils.isWifiConnected(this)) {
			wrapPosAction.run();
		} else {
			Runnable negativeAction = userApproved.get("NEGATIVE_RUNABLE");
			String dialogContent = getResources().getString(R.string.wifi_setting_suggestion);
			if (DdDescriptionParser.isWifiOnly()) {
				dialogContent = getResources().getString(R.string.wifi_only_dialog_titile);
			}
			popupHelper.createYesNoNeutralDialog(this, getResources().getString(R.string.wifi_setting_dialog_title), dialogContent, wrapPosAction, negativeAction, neutralAction, false, getResources().getString(R.string.wifi_setting_ok),
					getResources().getString(R.string.weingu), getResources().getString(R.string.nohas)).show();
		}
	}

	/**
	 * Shows the animated icon and the progress text; the previous thread is flagged stopped before
	 * a new one starts, so the static field refers only to the newest thread.
	 */
	protected void startProgressThread() {
		reCheckingButton.setVisibility(View.INVISIBLE);
		downloadingIconView.setVisibility(View.VISIBLE);
		TextView text = ((TextView) findViewById(R.id.checking_progress_text));
		text.setText(getResources().getString(R.string.progress));
		if(progressThread!=null){
			progressThread.setStopped(true);
		}
		progressThread = new AnimationThread();
		progressThread.setListener(this);
		progressThread.start();
	}

	@Override
	public Object getData() {
		return this;
	}

	@Override
	public boolean isValid() {
		return false;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(this, "UIProjectActivity onCreate");
		super.onCreate(savedInstanceState);
		// Recorded for closeInstance; a later instance overwrites it.
		instance = this;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.uiactivity_main, null);
		
		LayoutAdjuster adjuster = new LayoutAdjuster(this);
		view = adjuster.adjustLayout(view);
		
		setContentView(view);
	
		
		initServices();
		
		bindViews();
		controller.getMmiController().setScreen(this);
		
		
		// The same button is the anchor for the popup that onKeyDown toggles on the menu key.
		menuButton = (Button) this.findViewById(R.id.menu_id);
	
		
		menuButton.setOnClickListener(menuClickListener);

		titleTextView = (TextView) findViewById(R.id.tv_title);
	
		setupActionButton();

	}
	
	@Override
	protected void onDestroy() {
		Logger.info(this, "onDestroy()");
		super.onDestroy();
		if (instance == this) {
			instance = null;
			if (progressThread != null) {
				progressThread.setStopped(true);
			}
		}
		Logger.debug(this, "this.screen = "+this.hashCode()+"; and mmicontroller.screen = "+controller.getMmiController().getScreen());
		if(controller.getMmiController().getScreen()!=null && controller.getMmiController().getScreen().hashCode()==this.hashCode()){
			controller.getMmiController().setScreen((DmPayload) null);	
		}
		if(!controller.isBusy()){
			
				ExitAlarmManager.getInstance().startExitAlarm(getApplicationContext());
			
		}
	}
	
	private Button menuButton;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = true;
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			Logger.info(this, (new StringBuilder())
			    .append("onKeyDown keyCode=")
				.append("KEYCODE_HOME")
				.toString());
			result = false;
			break;
		case KeyEvent.KEYCODE_BACK:
			Logger.info(this, (new StringBuilder())
			    .append("onKeyDown keyCode=")
				.append("KEYCODE_BACK")
				.toString());
			break;
		case KeyEvent.KEYCODE_MENU:
			Logger.info(this, (new StringBuilder())
			    .append("onKeyDown keyCode=")
				.append("KEYCODE_MENU")
				.toString());
			togglePopup(menuButton);
			break;
		  default :
			Logger.info(this, (new StringBuilder())
			    .append("onKeyDown keyCode=")
				.append(keyCode)
				.toString());
			result = false;
			break;
		}
		return result;
	}
	@Override
	protected void onResume() {
		Logger.debug(this, "=========UIIIIIIIIIIIIIIIIIIIIIIIIIIonresume=========");
		super.onResume();
		
		 
		 controller.getMmiController().setInBackground(false);
		 controller.getMmiController().setScreen(this);
		 controller.getMmiController().getNotifier().onRetry();
		 popupHelper.dismissAllNotifications();
		 refreshState();
		 
	}
	

	@Override
	protected void onStop() {
		Logger.info(this, (new StringBuilder()).append("onStop").toString());
		dismissPopup();
		if(controller.getMmiController().getScreen()!=null && this.hashCode()==controller.getMmiController().getScreen().hashCode()){
			controller.getMmiController().setInBackground(true);
			
			if(controller.isBusy()&&controller.isDlDownloaded()){
				Logger.info(this, "when onstop is dddownload phase ,so show notification");
				NotificationController.getInstance(popupHelper).onComplete();	
			}
			
			
		}else if(!isFinishing())
		{
			finish();
		}
		super.onStop();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.info(this, "uiProject activity onTouchEvent");
		dismissPopup();
		return super.onTouchEvent(event);
	}

}
