/*
 * Runs the main file-browser screen: one ListView shows a local folder, a Google Drive folder or a
 * Dropbox folder, and the user can open, copy, move, rename, delete, zip, bookmark and play files
 * from it. The text of pathView decides which source is active: a local absolute path always
 * starts with "/", while cloud listings show "Drive" or "Dropbox" followed by the folder trail.
 * openDirectory, showDriveFiles and showDropboxFiles each rebuild the shared row list (entries)
 * and attach a new FileListAdapter. For local rows pathList holds the matching paths; for cloud
 * rows the position indexes driveFileList or dropboxEntries instead. Network calls, zipping,
 * extraction and folder sizes are handed to FileOperationTask or to Runnables on new threads, and
 * root work goes through RootTools shell commands gated by a flag file plus the donate package. A
 * built-in MediaPlayer plays the mp3 files of a folder in list order, driving a seek bar and a
 * small player panel.
 */
package com.lantetro.explorer.gui;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lantetro.explorer.R;
import com.lantetro.explorer.logic.BookmarkAdapter;
import com.lantetro.explorer.logic.BookmarkItemAdapter;
import com.lantetro.explorer.logic.CloudEntry;
import com.lantetro.explorer.logic.FileItem;
import com.lantetro.explorer.logic.FileListAdapter;
import com.lantetro.explorer.logic.FileListEntry;
import com.lantetro.explorer.logic.FileTypes;
import com.lantetro.explorer.logic.IconProvider;
import com.lantetro.explorer.logic.RootFileUtils;
import com.lantetro.explorer.logic.SongTags;
import com.lantetro.explorer.logic.SortComparators;
import com.lantetro.explorer.logic.StorageInfo;
import com.lantetro.explorer.logic.ThumbnailCache;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the click listener for every toolbar and player button through onClick and as the seek
 * bar's touch listener through onTouch. Most fields are package-visible, and the many helper
 * listener, task and runnable classes are all constructed with this activity.
 */
public class LanteTroExplorer extends ListActivity implements View.OnClickListener, View.OnTouchListener {	
	
		/**
		 * Paths of the local rows in row order. When a "../" row is shown, index 0 is the parent
		 * folder, so pathList.get(i) is the file of row i as long as no filter narrows the rows.
		 * openDirectory replaces it with a new list on every listing.
		 */
		List<String> pathList = null;
		private String rootPath = "/";
		protected TextView pathView;
		protected TextView sizeLeftView;
		protected TextView sizeRightView;
		protected TextView fileCountView;
		protected TextView cloudBookView;
		protected TextView musicTimeView;
		protected TextView musicTotalView;
		protected TextView musicNameView;
		protected ActionMode actionMode;
		private Button addButton;
		private Button jumpButton;		
		private Button prefsButton;		
		private Button jumpMp3Button;
		private Button cancelSelectionButton;
		private Button cancelFilterButton;
		private Button openPlayerButton;
		private Button prevSongButton;
		private Button nextSongButton;			
		/**
		 * Label shown in the size column of folder rows in list mode.
		 */
		public static final String[]	dirLabels = {"<DIR>" };
		/**
		 * folderSize sets these counts while it walks a tree, and showDetails reads them for the
		 * folder and file numbers; resetSelection also zeroes dirCount. They are static, so they
		 * hold only the last walk.
		 */
		static int dirCount = 0;
		static int fileCount = 0;
		static boolean movePending = false;
		ListView fileListView;
		FileListAdapter fileAdapter;
		
		/**
		 * The local folder last listed. It keeps its value while a Drive or Dropbox listing is
		 * shown, and back from a cloud root reloads it.
		 */
		File currentDir;
		private File dataDir;
		private File bookmarkFile;
		private File driveBookmarkFile;
		/**
		 * Entries of the last local listing before filtering: the listFiles result, or File
		 * objects built from the root ls names in dirListing.
		 */
		private File[] currentFiles;
		/**
		 * The local item a context action works on. onContextItemSelected sets it; until the first
		 * such action it holds an empty path.
		 */
		File contextFile = new File("");
		/**
		 * The item of the same name inside currentDir, computed together with contextFile.
		 */
		File contextTarget;
		/**
		 * Icon chosen for the row whose context menu was opened last. showDetails sends its bitmap
		 * to the Details screen, so it has to be a BitmapDrawable by then.
		 */
		private Drawable contextIcon;
		private Drawable documentsIcon;
		private Drawable apkIcon;
		private Drawable archiveIcon;
		private Drawable videoIcon;
		private Drawable musicIcon;
		private Drawable imageIcon;
		Drawable directoryIcon;
		private Drawable fileIcon;
		private Drawable backIcon;
		
		private String contextName;
		/**
		 * Scratch values for one file. openDirectory sets them for each file just before
		 * addListEntry reads them, so after a listing they describe the last file listed.
		 */
		private String modifiedText;
		private String sizeText;
		private Date modifiedDate;
		/**
		 * Rows of the listing now shown, local or cloud. openDirectory, showDriveFiles and
		 * showDropboxFiles each build it as a new list.
		 */
		private List<FileListEntry> entries;
		private FileListEntry currentEntry;
		private FileListEntry parentEntry;
		private IconProvider iconProvider;
		private SortComparators sortComparators;
		private FileTypes mimeHelper;
		
		private boolean showApkIcons;
		private boolean showImageThumbs;
		private boolean showVideoThumbs;
		boolean useImageViewer;
		private boolean usePlayer;
		private boolean useTextViewer;
		/**
		 * Copied from the "checkboxHidden" preference. When true every entry is listed and
		 * counted; when false hidden entries are left out, and openDirectory also drops unreadable
		 * ones.
		 */
		private boolean hideHiddenFiles;
		private boolean portraitMode;
		
		/**
		 * Path of primary external storage. The data, temp and bookmark files live below it, and
		 * paths that start with it are measured against the sdcard totals.
		 */
		private String externalRoot = Environment.getExternalStorageDirectory().getPath();
		CharSequence originalTitle;
		
		boolean multiPasteStarted = false;
		
		/**
		 * Local files picked for a multi-item action such as zip, send or paste; resetSelection
		 * clears it.
		 */
		List<File> clipboardFiles = new ArrayList<File>();
		/**
		 * Drive items gathered for a multi-item action; resetSelection clears it while a Drive
		 * listing is shown.
		 */
		List<com.google.api.services.drive.model.File> driveFiles = new ArrayList<com.google.api.services.drive.model.File>(); 
		int selectionCount = 0;
		boolean copyMode = false;
		boolean moveMode = false;	
		boolean multiCopyMode = false;				
		boolean multiMoveMode = false;
		public boolean pasteMode = false;
		public boolean multiSelectMode = false;
		
		/**
		 * The mp3 files of the folder the current song was started from, sorted like the listing.
		 * playNextSong and playPreviousSong step through it by matching paths.
		 */
		private List<File> mp3Files = new ArrayList<File>();
		
		/**
		 * Absolute paths of the images in the opened image's folder, passed whole to ImageViewer.
		 */
		ArrayList<String> imageFiles = new ArrayList<String>();
		
		/**
		 * playSong sets this, and stopping playback or destroying the activity clears it.
		 */
		boolean trackProgress = true;		
		ToggleButton playToggle;
		ToggleButton stopToggle;
		private ToggleButton filterToggle;
		private ToggleButton hideToggle;
		ToggleButton selectToggle;
		MediaPlayer mediaPlayer;
		File currentSong;
		int currentSongIndex;
		/**
		 * True while a song started from this screen is current; onResume and onPause then
		 * re-highlight its row when its folder is shown.
		 */
		boolean songPending = false;		
		/**
		 * Created on the UI thread in onCreate, so the ProgressUpdater posts run on that thread.
		 */
		private Handler playbackHandler;
		SeekBar seekBar;
		private HashMap<String, String> songTags;
		EditText zipNameEdit;
				
		private LinearLayout memoryInfoLayout;
		private LinearLayout playSongLayout;
		private LinearLayout seekbarLayout;
		private LinearLayout blueLineLayout;
		private LinearLayout nameAlbumLayout;
		private LinearLayout filterLayout;
		private LinearLayout menuBarLayout;	
		LinearLayout cancelSelectionLayout;
		private LinearLayout cancelFilterLayout;
		
		EditText filterEdit;
		InputMethodManager inputMethodManager;
		private NotificationManager notificationManager;
		
		/**
		 * onDestroy and the exit item cancel the playback notification only when this holds 10.
		 */
		private int notificationId;		
		private StorageInfo storageInfo;
		/**
		 * Size text that showDetails shows for an ordinary folder; showDetails reads it but does
		 * not compute it.
		 */
		String totalSizeText;		
		int spareCounterO = 0;
		int spareCounterP = 0;
		
		boolean selectAllActive = false;
		private ArrayList<String> bookmarkLines = new ArrayList<String>();
		private ArrayList<String> driveBookmarkLines = new ArrayList<String>();		
		/**
		 * Names printed by a root "ls" of an unreadable folder. openDirectory and
		 * updateFolderCounts turn them into paths under the requested folder.
		 */
		ArrayList<String> dirListing = new ArrayList<String>();
		boolean usingRoot = false;
		
		/**
		 * Set when the settings screen opens, so onResume reapplies the preferences and reloads
		 * the listing once.
		 */
		private boolean resumeRefresh = false;
		/**
		 * When true, the next listing scrolls to savedScrollPos, the first visible row recorded by
		 * onListItemClick. Back navigation sets it so a folder reopens at its old place, and every
		 * listing clears it again.
		 */
		private boolean scrollToSaved = false;
		private int savedScrollPos;
		
		SharedPreferences prefs;
		private TelephonyManager telephonyManager;
		/**
		 * Call-state listener; onCreate registers it and onDestroy unregisters it.
		 */
		PhoneStateListener phoneListener = new CallStateListener(this);
		/**
		 * Action-mode callback started by the copy and move context actions.
		 */
		ActionMode.Callback actionCallback = new PasteActionCallback(this);
		
		LinearLayout drawerView;
		DrawerLayout drawerLayout;
		private ListView bookmarkList;
		private ListView driveBookmarkList;
		private List<FileItem> bookmarkItems;
		private List<CloudEntry> driveBookmarkItems;
		private ActionBarDrawerToggle drawerToggle;
		CharSequence bookmarksTitle;
		BookmarkAdapter bookmarkAdapter;
		BookmarkItemAdapter driveBookmarkAdapter;
		
		private ThumbnailCache thumbCache;
		private RootFileUtils shellHelper;
		/**
		 * The options menu, kept once onCreateOptionsMenu runs. It is null before that, which is
		 * why applyPreferences and setRefreshing check it.
		 */
		private Menu optionsMenu;
		
		/**
		 * "1", "2" or "3"; applyPreferences and onCreateContextMenu use it to pick the folder icon
		 * colour.
		 */
		String directoryColor;
		private String listStyle;		
		
		/**
		 * Progress dialog shared by extract, zip and folder-size jobs. Each job that starts
		 * overwrites the field.
		 */
		ProgressDialog progressDialog;
		private String bookmarkName;
		private String bookmarkPath;
		File tempDir;
		/**
		 * Flag file that, together with an installed donate package, enables the root features.
		 * onCreate deletes it when that package is missing.
		 */
		File donateFlagFile;
		private String aboutPrefix;
		
		ConnectivityManager connectivityManager;
		NetworkInfo networkInfo;
		
		/**
		 * Drive client built by buildDriveService once an account is known. It is static, so it
		 * outlives this activity instance.
		 */
		static Drive driveService;
		GoogleAccountCredential googleCredential;
		boolean driveCopyPending;
		boolean dropboxCopyPending;
		boolean driveRootPending;
		/**
		 * Set before a cloud file is fetched for opening; the clear methods above reset them.
		 */
		boolean driveOpenPending = false;
		boolean dropboxOpenPending = false;
		boolean dropboxAuthPending = false;
		/**
		 * Drive search string run by the FileOperationTask started with code 4, for example
		 * "'root' in parents and trashed=false".
		 */
		String driveQuery;
		/**
		 * Folder id that showDriveFiles pushes onto driveParentStack when driveRootPending is set.
		 */
		String driveRootId;
		/**
		 * Drive id of the folder shown now. uploadToDrive uses it as the parent of new items.
		 */
		String driveParentId = "";
		/**
		 * Drive folder ids from the outermost opened folder to the one shown. Back removes the
		 * current id and lists the new top, or "root" when the stack is empty.
		 */
		List<String> driveParentStack = new ArrayList<String>();
		/**
		 * Dropbox paths of the opened folders, used the same way by back navigation.
		 */
		List<String> dropboxPathStack = new ArrayList<String>();
		com.google.api.services.drive.model.File driveSelectedFile;
		com.google.api.services.drive.model.File driveSelectedItem;
		String newCloudName;
		/**
		 * Trail shown after "Drive" in pathView, one "/title" per folder opened. Back cuts the
		 * last segment, so "/A/B" becomes "/A".
		 */
		String drivePathText = "";
		String dropboxPathText = "";
		/**
		 * Drive items of the listing shown. Clicks and context menus index it by row position.
		 */
		List<com.google.api.services.drive.model.File> driveFileList = new ArrayList<com.google.api.services.drive.model.File>();
		/**
		 * Drive ids of the rows, in row order.
		 */
		private List<String> driveIds = null;
		
	    /**
	     * Dropbox paths of the rows, in row order.
	     */
	    private List<String> dropboxIds = null;
	    static final Session.AccessType dropboxAccessType = Session.AccessType.DROPBOX;
	    /**
	     * Dropbox client. onResume completes authentication only when this is set and
	     * dropboxAuthPending is true.
	     */
	    DropboxAPI<AndroidAuthSession> dropboxSession;
	    
	    /**
	     * Dropbox folder listed by the FileOperationTask started with code 5.
	     */
	    String dropboxPath = "/";
	    private DropboxAPI.Entry dropboxSelected;
	    DropboxAPI.Entry dropboxSelectedItem;
	    /**
	     * Entries of the Dropbox folder shown, without deleted ones; the row position indexes it.
	     */
	    ArrayList<DropboxAPI.Entry> dropboxEntries = new ArrayList<DropboxAPI.Entry>();
	    /**
	     * Dropbox entries gathered for a multi-item action; resetSelection clears it while a
	     * Dropbox listing is shown.
	     */
	    ArrayList<DropboxAPI.Entry> dropboxFiles = new ArrayList<DropboxAPI.Entry>();		
		
		/**
		 * Small setters for mode flags. resetSelection clears the copy and move flags again,
		 * onResume and onPause read songPending, and showDriveFiles consumes driveRootPending.
		 */
		void startMultiCopyMode() {
			multiCopyMode = true;
		}
		
		void startMultiMoveMode() {
			multiMoveMode = true;
		}
		
		void markSongPending() {
			songPending = true;
		}
		
		void clearDriveOpenPending() {
			driveOpenPending = false;
		}
		
		void clearDropboxOpenPending() {
			dropboxOpenPending = false;
		}
		
		void markDriveRootPending() {
			driveRootPending = true;
		}
		
		/**
		 * Builds the screen in a fixed order: theme, layout, view lookups and listeners, data
		 * files and default bookmarks, preferences, style colours, the first listing, the drawer
		 * with its bookmarks, and finally the unlock checks.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);			
			// The list style ("1", "2" or "3", default "3") picks a Holo theme. setTheme only
			// takes effect when it runs before setContentView.
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			listStyle = prefs.getString("list", "3");
			if (listStyle.contentEquals("2") == true) {
				setTheme(android.R.style.Theme_Holo);
			} else if (listStyle.contentEquals("1") == true) {
				setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
			} else if (listStyle.contentEquals("3") == true) {
				setTheme(android.R.style.Theme_Holo_Light);
			}
			setContentView(R.layout.main);
			
			// Icons for the different list entries
			documentsIcon = getResources().getDrawable(R.drawable.documents);
			apkIcon = getResources().getDrawable(R.drawable.apk);
			archiveIcon = getResources().getDrawable(R.drawable.archive);
			videoIcon = getResources().getDrawable(R.drawable.movies);
			musicIcon = getResources().getDrawable(R.drawable.music);
			imageIcon = getResources().getDrawable(R.drawable.pictures);
			// The folder and "../" icons are picked by applyPreferences, below, before any listing.
			fileIcon = getResources().getDrawable(R.drawable.android);
			
			// References from the main layout
			pathView = (TextView) findViewById(R.id.path);
			sizeLeftView = (TextView) findViewById(R.id.sizeLeft);
			sizeRightView = (TextView) findViewById(R.id.sizeRight);
			fileCountView = (TextView) findViewById(R.id.fileCount);
			musicTimeView = (TextView) findViewById(R.id.musicCurrentTime);
			musicTotalView = (TextView) findViewById(R.id.musicTotalTime);
			musicNameView = (TextView) findViewById(R.id.musicName);
			cloudBookView = (TextView) findViewById(R.id.cloudBook);
			addButton = (Button) findViewById(R.id.bAdd);
			jumpButton = (Button) findViewById(R.id.bJump);
			prefsButton = (Button) findViewById(R.id.bPrefs);
			filterToggle = (ToggleButton) findViewById(R.id.bFilter);
			selectToggle = (ToggleButton) findViewById(R.id.bSelect);
			openPlayerButton = (Button) findViewById(R.id.bOpenPlayer);
			playToggle = (ToggleButton) findViewById(R.id.bPlayFile);
			stopToggle = (ToggleButton) findViewById(R.id.bStopPlaying);
			prevSongButton = (Button) findViewById(R.id.bPreviousSong);
			nextSongButton = (Button) findViewById(R.id.bnextSong);
			jumpMp3Button = (Button) findViewById(R.id.bJumpMp3);
			cancelFilterButton = (Button) findViewById(R.id.bCancelFilter);
			hideToggle = (ToggleButton) findViewById(R.id.bHide);
			cancelSelectionButton = (Button) findViewById(R.id.bCancelSelection);
			
			fileListView = getListView();
			cancelSelectionLayout = (LinearLayout) findViewById(R.id.cancelSelectionLayout);
			cancelFilterLayout = (LinearLayout) findViewById(R.id.cancelFilterLayout);
			memoryInfoLayout = (LinearLayout) findViewById(R.id.memoryInfo);
			playSongLayout = (LinearLayout) findViewById(R.id.playSong);
			seekbarLayout = (LinearLayout) findViewById(R.id.seekbarSong);
			blueLineLayout = (LinearLayout) findViewById(R.id.blueLine);
			nameAlbumLayout = (LinearLayout) findViewById(R.id.nameAlbumLayout);
			filterLayout = (LinearLayout) findViewById(R.id.filterList);
			menuBarLayout = (LinearLayout) findViewById(R.id.menuBar);
			filterEdit = (EditText) findViewById(R.id.etFilter);
			
			// Filtering runs through FilterTextWatcher on every text change.
			filterEdit.addTextChangedListener(new FilterTextWatcher(this));			
			
			inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);	
			iconProvider = new IconProvider(this);
			sortComparators = new SortComparators();
			mimeHelper = new FileTypes();
			seekBar = (SeekBar) findViewById(R.id.musicSeekBar);
			playbackHandler = new Handler();
			
			// The partial wake lock keeps playback going with the screen off.
			// MediaCompletionListener receives this activity to act when a song ends.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));			
			
			addButton.setOnClickListener(this);
			jumpButton.setOnClickListener(this);
			prefsButton.setOnClickListener(this);
			filterToggle.setOnClickListener(this);
			selectToggle.setOnClickListener(this);
			openPlayerButton.setOnClickListener(this);
			playToggle.setOnClickListener(this);
			stopToggle.setOnClickListener(this);
			prevSongButton.setOnClickListener(this);
			nextSongButton.setOnClickListener(this);
			// The seek bar uses a touch listener rather than a change listener; onTouch does the
			// seeking.
			seekBar.setOnTouchListener(this);
			jumpMp3Button.setOnClickListener(this);
			cancelSelectionButton.setOnClickListener(this);
			cancelFilterButton.setOnClickListener(this);
			hideToggle.setOnClickListener(this);
			
			connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (listStyle.contentEquals("2") == true) {
				fileListView.setDivider(this.getResources().getDrawable(R.color.IcsBrownDarker));
				fileListView.setDividerHeight(1);
			}			
			
			// App files live on external storage: bookmarkData.txt for local bookmarks,
			// bookmarkDataDrive.txt for cloud accounts and folders, and the donate-version flag
			// file.
			dataDir = new File(externalRoot + "/Android/data/com.lantetro.explorer/data");
			bookmarkFile = new File(dataDir, "bookmarkData.txt");
			driveBookmarkFile = new File(dataDir, "bookmarkDataDrive.txt");
			donateFlagFile = new File(dataDir, "donate-version");
			
			// mkdirs creates the whole folder chain on the first run.
			if (!dataDir.exists()) {
				dataDir.mkdirs();
			}
			
			if (!bookmarkFile.exists()) {
				// addBookmark picks its target file from pathView's text, so pathView must already
				// be looked up. The defaults always land in bookmarkFile.
				addBookmark("Root", "/");
				addBookmark("Sdcard", externalRoot);
			}
			
			// This has to run before the first openDirectory and loadBookmarks, because both use
			// the directoryIcon and backIcon set here.
			applyPreferences();
			
			// Extra colours for the light styles "1" and "3"; the dark style "2" keeps the layout
			// defaults.
			if (listStyle.contentEquals("2") == false) {
				if (listStyle.contentEquals("1")) {
					LinearLayout bgLayout = (LinearLayout) findViewById(R.id.background);
					bgLayout.setBackgroundColor(getResources().getColor(R.color.background_light_grey));
					addButton.setBackgroundResource(R.layout.custom_button_light);
					addButton.setTextColor(Color.parseColor("#FFFFFF"));
					jumpButton.setBackgroundResource(R.layout.custom_button_light);
					jumpButton.setTextColor(Color.parseColor("#FFFFFF"));
					prefsButton.setBackgroundResource(R.layout.custom_button_light);
					prefsButton.setTextColor(Color.parseColor("#FFFFFF"));
					filterToggle.setBackgroundResource(R.layout.custom_button_light);
					filterToggle.setTextColor(Color.parseColor("#FFFFFF"));
					cancelFilterButton.setBackgroundResource(R.layout.custom_button_light);
					cancelFilterButton.setTextColor(Color.parseColor("#FFFFFF"));
					cancelSelectionButton.setBackgroundResource(R.layout.custom_button_light);
					cancelSelectionButton.setTextColor(Color.parseColor("#FFFFFF"));
					selectToggle.setBackgroundResource(R.layout.custom_button_light);
					selectToggle.setTextColor(Color.parseColor("#FFFFFF"));
					playToggle.setBackgroundResource(R.layout.custom_button_player_light);
					stopToggle.setBackgroundResource(R.layout.custom_button_player_light);
					openPlayerButton.setBackgroundResource(R.layout.custom_button_player_light);
					prevSongButton.setBackgroundResource(R.layout.custom_button_player_light);
					nextSongButton.setBackgroundResource(R.layout.custom_button_player_light);
					memoryInfoLayout.setBackgroundColor(Color.parseColor("#222222"));
					sizeRightView.setTextColor(Color.parseColor("#FFFFFF"));
					sizeLeftView.setTextColor(Color.parseColor("#FFFFFF"));				
				} else if (listStyle.contentEquals("3") == true) {
					LinearLayout bgLayout = (LinearLayout) findViewById(R.id.background);
					bgLayout.setBackgroundColor(getResources().getColor(R.color.background_light_grey));
					jumpMp3Button.setBackgroundResource(R.layout.custom_button_player_white);
					jumpMp3Button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.now_playing_white, 0, 0);
					hideToggle.setBackgroundResource(R.layout.custom_button_player_white);
					hideToggle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_up_down, 0, 0);
					TextView localBookView = (TextView) findViewById(R.id.localBook);
					localBookView.setTextColor(Color.parseColor("#000000"));
					localBookView.setBackgroundColor(getResources().getColor(R.color.BrownLight));
					ListView bookmarksList = (ListView) findViewById(R.id.left_drawer);
					bookmarksList.setBackgroundColor(getResources().getColor(R.color.background_light_grey));
					ListView driveBookmarksList = (ListView) findViewById(R.id.left_drawer_drive);
					driveBookmarksList.setBackgroundColor(getResources().getColor(R.color.background_light_grey));
					cloudBookView.setBackgroundColor(getResources().getColor(R.color.background_light_grey));
					// The cloud header gets its highlight only when a cloud bookmark file exists.
					if (driveBookmarkFile.exists() == true) {
						cloudBookView.setTextColor(Color.parseColor("#000000"));
						cloudBookView.setBackgroundColor(getResources().getColor(R.color.BrownLight));
					}
					addButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.add_white, 0, 0);
					addButton.setBackgroundResource(R.layout.custom_button_player_white);
					addButton.setTextColor(Color.parseColor("#000000"));
					jumpButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jump_white, 0, 0);
					jumpButton.setBackgroundResource(R.layout.custom_button_player_white);
					jumpButton.setTextColor(Color.parseColor("#000000"));
					prefsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.prefs_white, 0, 0);
					prefsButton.setBackgroundResource(R.layout.custom_button_player_white);
					prefsButton.setTextColor(Color.parseColor("#000000"));
					filterToggle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.filter_white, 0, 0);
					filterToggle.setBackgroundResource(R.layout.custom_button_player_white);
					filterToggle.setTextColor(Color.parseColor("#000000"));
					cancelFilterButton.setBackgroundResource(R.layout.custom_button_player_white);
					cancelFilterButton.setTextColor(Color.parseColor("#000000"));
					cancelSelectionButton.setBackgroundResource(R.layout.custom_button_player_white);
					cancelSelectionButton.setTextColor(Color.parseColor("#000000"));
					selectToggle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.select_white, 0, 0);
					selectToggle.setBackgroundResource(R.layout.custom_button_player_white);
					selectToggle.setTextColor(Color.parseColor("#000000"));
					playToggle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_play_pause, 0, 0);
					playToggle.setBackgroundResource(R.layout.custom_button_white);
					stopToggle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.stop_white, 0, 0);
					stopToggle.setBackgroundResource(R.layout.custom_button_white);
					openPlayerButton.setBackgroundResource(R.layout.custom_button_white);
					openPlayerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.about_white, 0, 0);				
					prevSongButton.setBackgroundResource(R.layout.custom_button_white);
					prevSongButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.previous_white, 0, 0);
					nextSongButton.setBackgroundResource(R.layout.custom_button_white);
					nextSongButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.next_white, 0, 0);
					memoryInfoLayout.setBackgroundResource(R.layout.custom_button_player_white);
					sizeRightView.setTextColor(Color.parseColor("#000000"));
					sizeLeftView.setTextColor(Color.parseColor("#000000"));
				}
			}
			
			shellHelper = new RootFileUtils(this);
			storageInfo = new StorageInfo();
			thumbCache = new ThumbnailCache();
			// rootPath is the start folder to fall back on.
			rootPath = Environment.getExternalStorageDirectory().getPath();
			String homePath = prefs.getString("homePath", "");
			File home = new File(homePath);
			
			// A saved home folder is used only when the preference is set and the folder still
			// exists.
			if ((homePath.isEmpty() != true) && (home.exists() == true)) {
				openDirectory(homePath, false);				
			} else {
				openDirectory(rootPath, false);
			}
			
			// Temporary files left from an earlier run are removed at start.
			tempDir = new File(externalRoot + "/Android/data/com.lantetro.explorer/temp");
			if (tempDir.exists()) {
				RootFileUtils.deleteFile(tempDir.getAbsolutePath());
			}			
			
			// Registers a context menu to be shown for this view
			getListView().setOnCreateContextMenuListener(this);
			
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			}			
			
			// The adapters and drawer lists must exist before loadBookmarks, which fills and
			// attaches them.
			bookmarkItems = new ArrayList<FileItem>();
			bookmarkAdapter = new BookmarkAdapter(this, bookmarkItems);
			driveBookmarkItems = new ArrayList<CloudEntry>();
			driveBookmarkAdapter = new BookmarkItemAdapter(this, driveBookmarkItems);
			originalTitle = getTitle();
			bookmarksTitle = getString(R.string.bookmarks);
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			bookmarkList = (ListView) findViewById(R.id.left_drawer);
			driveBookmarkList = (ListView) findViewById(R.id.left_drawer_drive);
			drawerView = (LinearLayout) findViewById(R.id.drawer_view);
			drawerLayout.closeDrawers();
			
			loadBookmarks();
			
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			
			drawerToggle = new ExplorerDrawerToggle(this, this, drawerLayout);
			drawerLayout.setDrawerListener(drawerToggle);
			
			// A leftover flag file is deleted when the donate package is not installed.
			if (isDonateInstalled() == false) {		
				if (donateFlagFile.exists() == true) {
					donateFlagFile.delete();
				}
			}
			
			// Shows the full-version dialog once. The "isFull" value in the "full" preferences
			// defaults to true and is set to false right after the dialog is shown.
			if (donateFlagFile.exists() == true) {
				if (isDonateInstalled() == true) {// if donate key is installed 
					SharedPreferences settings = getSharedPreferences("full", MODE_PRIVATE);
					boolean isFull = settings.getBoolean("isFull", true);
					if (isFull == true) {
						AlertDialog alert = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle(R.string.full).setMessage(R.string.fullverionsmessage).setPositiveButton("OK", new FullVersionOkListener(this)).show();
						TextView textView = (TextView) alert.findViewById(android.R.id.message);
						textView.setTextSize(14);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("isFull", false);
						editor.commit();
					}
				} 
			}
		}
		
		/**
		 * The package manager throws NameNotFoundException for an unknown package, so reaching the
		 * assignment means the donate package is installed.
		 */
		public final boolean isDonateInstalled() {
			boolean packageInstalled = false;
			try {
				 getPackageManager().getApplicationInfo("com.lantetro.explorer.donate", 0 );
				 packageInstalled = true;				 
			} catch (final PackageManager.NameNotFoundException e) {
			}
			return packageInstalled;
		}
		
		/**
		 * Reads the cloud bookmark file line by line into driveBookmarkLines. The null that ends
		 * the stream is added too, so the list is one longer than the file's line count.
		 */
		private void loadDriveBookmarks() {
			InputStream is = null;
			try {
	            is = new FileInputStream(driveBookmarkFile);
	        } catch (FileNotFoundException e) {
	        	e.printStackTrace();
	        }
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr, 8192);
			try {
				String line;
				do {
					line = br.readLine();
					driveBookmarkLines.add(line);
				} while (line != null);
				
				isr.close();
				is.close();
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		
		/**
		 * Rebuilds both bookmark drawers from their files and reattaches the adapters and click
		 * listeners. It runs from onCreate, on every onResume, and after each bookmark change, so
		 * the drawers pick up file changes made while the activity was paused.
		 */
		private void loadBookmarks() {
			bookmarkAdapter.clear();
			bookmarkLines.clear();
			InputStream is = null;
			try {
	            is = new FileInputStream(bookmarkFile);
	        } catch (FileNotFoundException e) {
	        	e.printStackTrace();
	        	// No bookmark saved yet: the local list stays empty.
	        	is = new ByteArrayInputStream(new byte[0]);
	        }
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr,8192);
			try {
				String line;
				do {
					line = br.readLine();
					bookmarkLines.add(line);
				} while (line != null);
				
				isr.close();
				is.close();
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Example: two bookmarks are four lines plus the null, so lineCount is 5 and (5 + 1) %
			// 2 == 0 passes. An even size means a pair was left half-written.
			int lineCount = bookmarkLines.size();			
			
			// Bookmarks are stored as name/path line pairs followed by the trailing null
			if ((lineCount + 1) % 2 == 0) {			
				// n advances by two per pass (n++ plus n += 1), so n is always a name line and n +
				// 1 its path. With lineCount 5 the loop reads pairs at 0 and 2 and stops before
				// the null.
				for (int n = 0; n < (lineCount - 1); n++) {
					String bookmarkName = bookmarkLines.get(n).toString();
					String bookmarkPath = bookmarkLines.get(n + 1).toString();
					FileItem fileItem = new FileItem(directoryIcon, bookmarkName, bookmarkPath, "");
					bookmarkItems.add(fileItem);
					n += 1;
				}
			} else {
				// A broken local file is reset to the two defaults and the method runs again. The
				// rewritten file has five entries counting the null, so the second pass takes the
				// normal branch.
				bookmarkFile.delete();
				addBookmark("Root", "/");
				addBookmark("Sdcard", externalRoot);
				showToast("Error occured. Your bookmarks has been lost");
				loadBookmarks();
			}			
			
			bookmarkList.setAdapter(bookmarkAdapter);
			bookmarkList.setOnItemClickListener(new FileItemClickListener(this));
			
			// The cloud drawer is filled only when its file exists. Each account ("Google Drive"
			// or "Dropbox") and each bookmarked cloud folder is one name/path pair.
			if (driveBookmarkFile.exists() == true) {
				cloudBookView.setText(getString(R.string.drive_bookmarks));
				if (listStyle.contentEquals("3") == false) {
					cloudBookView.setBackgroundColor(getResources().getColor(R.color.IcsDarkBrown));
				}
				driveBookmarkAdapter.clear();
				driveBookmarkLines.clear();
				loadDriveBookmarks();
				
				Drawable driveIcon = getResources().getDrawable(R.drawable.drive);
				Drawable dropBoxIcon = getResources().getDrawable(R.drawable.dropbox);
				
				int driveLineCount = driveBookmarkLines.size();		
				
				if ((driveLineCount + 1) % 2 == 0) {
					if (driveLineCount != 0) {
						for (int n = 0; n < (driveLineCount - 1); n++) {
							String bookmarkName = driveBookmarkLines.get(n).toString();
							String bookmarkPath = driveBookmarkLines.get(n + 1).toString();
							CloudEntry fileItem;
							// Names such as "Google Drive" and "Drive <title>" get the Drive icon;
							// "Dropbox" and "Dropbox <name>" get the Dropbox icon.
							if (bookmarkName.startsWith("Dropbox") == false) {
								fileItem = new CloudEntry(driveIcon, bookmarkName, bookmarkPath, "");
							} else {
								fileItem = new CloudEntry(dropBoxIcon, bookmarkName, bookmarkPath, "");
							}
							
							driveBookmarkItems.add(fileItem);
							n += 1;
						}						
					}
				} else {
					// A broken cloud file is deleted and the method runs again. Without the file
					// the cloud section is skipped, so the accounts have to be added again.
					driveBookmarkFile.delete();
					showToast("Error occured. Please add google drive/dropbox account again");
					loadBookmarks();
				}
				
				driveBookmarkList.setAdapter(driveBookmarkAdapter);
				driveBookmarkList.setOnItemClickListener(new CloudItemClickListener(this));
			}
		}
		
		/**
		 * Returns 0 once the file is stored in Drive, -1 when the upload failed.
		 */
		int uploadToDrive(File file) {
			try {
				// The new item takes the local file's name and goes into driveParentId, the Drive
				// folder shown now. The insert call runs synchronously, so it belongs on a worker
				// thread.
				FileContent mediaContent = new FileContent("", file);
				com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
				body.setTitle(file.getName());
				body.setParents(Arrays.asList(new ParentReference().setId(driveParentId)));
				driveService.files().insert(body, mediaContent).execute();
			} catch (UserRecoverableAuthIOException e) {
				// Drive needs the user's consent first. Request code 2 comes back to
				// onActivityResult, which either reruns the root listing or asks for an account
				// again.
				startActivityForResult(e.getIntent(), 2);
				return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			return 0;
		}
		
		/**
		 * Collects every page of a Drive files.list query into one list. Each response's next-page
		 * token is set on the same request, and the loop ends when the token comes back null or
		 * empty.
		 */
		public final List<com.google.api.services.drive.model.File> queryDriveFiles(Drive service, String query) throws IOException {
		    List<com.google.api.services.drive.model.File> result = new ArrayList<com.google.api.services.drive.model.File>();
		    Drive.Files.List request = service.files().list().setQ(query);
		    
		    do {
		      try {
		          FileList files = request.execute();
		    	result.addAll(files.getItems());    	 
		        request.setPageToken(files.getNextPageToken());
		      } catch (UserRecoverableAuthIOException e) {
		    	  // The consent screen is launched and the page token is left unchanged, so the
		    	  // loop ends when no token was set yet and otherwise asks for the same page
		    	  // again.
		    	  startActivityForResult(e.getIntent(), 2);
		      } catch (IOException e) {
		        // Any other I/O failure clears the token, so the loop ends with the pages gathered
		        // so far.
		        System.out.println("An error occurred: " + e);
		        request.setPageToken(null);
		      }
		    } while (request.getPageToken() != null &&
		             request.getPageToken().length() > 0);
		    
		    return result;
		  }		
		
		/**
		 * Fetches a Drive file's content with an authorised GET on its download URL and returns
		 * the open response stream. It returns null when the file has no download URL or the
		 * request fails.
		 */
		static InputStream downloadDriveStream(Drive service, com.google.api.services.drive.model.File file) {
			InputStream stream = null;
			if (file.getDownloadUrl() != null && file.getDownloadUrl().length() > 0) {
				try {	      
					HttpResponse resp = service.getRequestFactory().buildGetRequest(new GenericUrl(file.getDownloadUrl()))
					            .execute();
					stream = resp.getContent();
					return stream;
				} catch (IOException e) {
					e.printStackTrace();
				    // An error occurred.
				    return null;
				}
			} else {
				// The file doesn't have any content stored on Drive.
				return null;
			}
		}
		
		/**
		 * Turns a Drive query result into rows. Folders, marked by the Drive folder MIME type, get
		 * the folder icon and other items the icon for their name. View mode "1" adds size and
		 * date, and "2" shows names only. driveIds is filled in the same order, so a row's
		 * position is also its index there.
		 */
		public final void showDriveFiles(List<com.google.api.services.drive.model.File> files) {
			entries = new ArrayList<FileListEntry>();
			driveIds = new ArrayList<String>();
			
			for (int num = 0; num < files.size(); num++) {
				com.google.api.services.drive.model.File file = files.get(num);
				String viewMode = prefs.getString("viewMode", "1");
				driveIds.add(file.getId());
				
				if (viewMode.contentEquals("1") == true) {					
					// Drive reports the date as RFC 3339 text; everything from the "T" on is cut
					// off, which leaves the calendar date.
					String modified = file.getModifiedDate().toString().substring(0, file.getModifiedDate().toString().lastIndexOf("T"));
					String itemName = file.getTitle();					
					if (file.getMimeType().equals("application/vnd.google-apps.folder") == true) {
						currentEntry = new FileListEntry(directoryIcon, itemName, "<DIR>", modified);
						entries.add(currentEntry);
					} else {
						String fileSizeText = "";
						// An item with no stored size (getFileSize returns null) shows an empty
						// size.
						if (file.getFileSize() != null) {
							fileSizeText = formatSize(file.getFileSize().longValue());
						}
						
						if (itemName.toString().endsWith(".apk")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, file.getTitle(), fileSizeText, modified);
							entries.add(currentEntry);
						} else if (FileTypes.getFileType(itemName).equals("image")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, file.getTitle(), fileSizeText, modified);
							entries.add(currentEntry);
						} else if (FileTypes.getFileType(itemName).equals("video")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, file.getTitle(), fileSizeText, modified);
							entries.add(currentEntry);
						} else {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, file.getTitle(), fileSizeText, modified);
							entries.add(currentEntry);
						}
					}					
				} else if (viewMode.contentEquals("2") == true) {
					// Grid mode: the same icon choice, with empty size and date.
					if (file.getMimeType().equals("application/vnd.google-apps.folder") == true) {
						currentEntry = new FileListEntry(directoryIcon, file.getTitle(), "", "");
						entries.add(currentEntry);
					} else {
						String itemName = file.getTitle();
						if (itemName.toString().endsWith(".apk")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, file.getTitle(), "", "");
							entries.add(currentEntry);
						} else if (FileTypes.getFileType(itemName).equals("image")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, file.getTitle(), "", "");
							entries.add(currentEntry);
						} else if (FileTypes.getFileType(itemName).equals("video")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, file.getTitle(), "", "");
							entries.add(currentEntry);
						} else {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, file.getTitle(), "", "");
							entries.add(currentEntry);
						}
					}
				}
			}
			
			// After a non-empty listing the parent stack records the current place: "root" when
			// the first item's first parent is the Drive root, and driveRootId when
			// driveRootPending is set. An empty folder leaves the stack unchanged.
			if (files.size() != 0) {
				if (files.get(0).getParents().get(0).getIsRoot()) {
					driveParentStack.add("root");
					driveParentId = "root";
				}
				if (driveRootPending == true) {
					driveParentStack.add(driveRootId);
					driveParentId = driveRootId;
				}
			}
			
			// The flag works once: it is cleared after every listing, empty or not.
			driveRootPending = false;
			// The "Drive" prefix in pathView is what puts back navigation, clicks, menus and
			// resetSelection into Drive mode.
			pathView.setText("Drive" + drivePathText);
			fileCountView.setText(files.size() + " files");
			fileAdapter = new FileListAdapter(this, entries);	
			fileListView.setAdapter(fileAdapter);
			fileListView.setTextFilterEnabled(true);
			fileListView.setFastScrollEnabled(true);
			// Restores the scroll position saved by onListItemClick when a back step asked for it.
			if (scrollToSaved == true) {
				fileListView.setSelection(savedScrollPos);
			}
			scrollToSaved = false;
		}		
		
		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);
			// Brings the drawer indicator in line with the drawer state after the activity's state
			// has been restored.
			drawerToggle.syncState();
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			drawerToggle.onConfigurationChanged(newConfig);
		}		
		
		/**
		 * Writes the "N folders, M files" footer for currentDir. A readable folder is counted from
		 * listFiles, an unreadable one from the names the root ls left in dirListing. Example:
		 * subfolders a and .b plus file c.txt give "2 folders, 1 files" with the "checkboxHidden"
		 * preference on and "1 folders, 1 files" with it off, because .b is hidden.
		 */
		private void updateFolderCounts() {
			File folder = new File(currentDir.getAbsolutePath());
			String numberFolder;
			String numberFile;
			
			int folders = 0;
		 	int files = 0;			 	
		 			 	
			File[] content;
			if (folder.canRead() == true) {
				content = folder.listFiles();
				for (int n = 0; n <= content.length - 1; n++) {
					if (content[n].isDirectory() == true && hideHiddenFiles == true) {
						folders++;
					} else if (content[n].isHidden() == false && content[n].isDirectory() == true && hideHiddenFiles == false) {
						folders++;
					} else if (content[n].isFile() == true && (hideHiddenFiles == true || content[n].isHidden() == false)) {
						files++;
					}
				}
			} else {
				for (int k = 0; k < dirListing.size(); k++) {					
					File newFile = new File(currentDir.getAbsolutePath() + "/" + dirListing.get(k).toString());
					if (newFile.isDirectory() == true && hideHiddenFiles == true) {
						folders++;
					} else if (newFile.isHidden() == false && newFile.isDirectory() == true && hideHiddenFiles == false) {
						folders++;
					} else if (newFile.isFile() == true && (hideHiddenFiles == true || newFile.isHidden() == false)) {
						files++;
					}
				}
			}
			
			numberFile = String.valueOf(files);
			numberFolder = String.valueOf(folders);
			fileCountView.setText(numberFolder + " folders, " + numberFile + " files");
		}		
		
		/**
		 * Handles three results: 1 from the account chooser, 2 from the Drive consent screen and
		 * 333 from the search screen.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1:
				// For a chosen account the Drive client is rebuilt, the name is kept in the
				// "drive" preferences, a "Google Drive"/account pair is appended to the cloud
				// bookmark file, the drawers are reloaded and the Drive root is listed.
				if (resultCode == RESULT_OK && data != null &&
					data.getExtras() != null) {
					String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					if (accountName != null) {
						googleCredential.setSelectedAccountName(accountName);
						driveService = buildDriveService(googleCredential);
						SharedPreferences settings = getSharedPreferences("drive", MODE_PRIVATE);
				        SharedPreferences.Editor editor = settings.edit();
				        editor.putString("drive", accountName);
				        editor.commit();
				        
				        try {
				            PrintWriter out = new PrintWriter(new FileWriter(driveBookmarkFile, true));
				            out.println("Google Drive");
				            out.println(accountName);
				            out.flush();
				            out.close();
				            showToast("Google drive added succesfully. Open bookmarks to access it");
				         } catch (FileNotFoundException e) {
				        	 e.printStackTrace();
				             Toast.makeText(this, "File not found.", Toast.LENGTH_SHORT).show();
				         } catch (IOException e) {
				             e.printStackTrace();
				         }
				        
				        loadBookmarks();
				        
				        driveQuery = "'root' in parents and trashed=false";
				        FileOperationTask fileAction = new FileOperationTask(this, 4);
				        fileAction.execute();
					}
				}
				break;				
			case 2:
				if (resultCode == RESULT_OK) {
					driveQuery = "'root' in parents and trashed=false";
			        FileOperationTask fileAction = new FileOperationTask(this, 4);
			        fileAction.execute();					
				} else {
					// When consent is refused the account chooser opens again.
					startActivityForResult(googleCredential.newChooseAccountIntent(), 1);					
				}
				break;
			// The search screen returns the found item's path in the "dir" extra. Its folder is
			// listed and the row with that path is selected.
			case 333:
				if (resultCode == RESULT_OK) {
					String foundPath = data.getStringExtra("dir");
					File found = new File(foundPath);
					if (found.exists()) {
						openDirectory(found.getParent(), false);
						selectInList(found);
					}
				}				
				break;
			}
		}
		
		/**
		 * Scrolls to the row whose pathList entry equals the file's absolute path. Nothing happens
		 * for null or when no row matches.
		 */
		private void selectInList(File selectFile) {
			if (selectFile != null) {
				for (int n = 0; n < pathList.size(); n++) {
						if (pathList.get(n).equals(selectFile.getAbsolutePath())) {
							fileListView.setSelection(n);
					}
				}
			}			
		}
		
		void showToast(String message) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();			
		}
		
		/**
		 * Turns on multi-choice selection with the action-mode callback, except at "/", "/storage"
		 * and "/mnt" or when the select toggle is off. In those cases selection is dropped and the
		 * folder is reloaded through resetSelection.
		 */
		private void enableSelection() {
			if (selectToggle.isChecked() == true && (currentDir.getAbsolutePath().equals("/") != true) && (currentDir.getAbsolutePath().equals("/storage") != true) && (currentDir.getAbsolutePath().equals("/mnt") != true)) {	
				fileListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
				fileListView.setMultiChoiceModeListener(new ActionModeCallback(this));
			} else {
				fileListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				resetSelection();
			}
		}
		
		/**
		 * Builds the Drive client with the Android HTTP transport and Gson. When the
		 * "drive.rootUrl" system property is set, it replaces the default API root URL.
		 */
		static Drive buildDriveService(GoogleAccountCredential credential) {
			return new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL)).build();
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Leaves selection mode: unchecks the toggle, switches the list back to no choice,
			// reloads through resetSelection and hides the cancel bar.
			case R.id.bCancelSelection:
				selectToggle.setChecked(false);
				fileListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				resetSelection();
				cancelSelectionLayout.setVisibility(LinearLayout.GONE);
				break;
			case R.id.bCancelFilter:
				filterToggle.setChecked(false);
				filterLayout.setVisibility(LinearLayout.GONE);
				// toggleSoftInput flips the keyboard's state, so this call hides the keyboard that
				// was shown when filtering began.
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				filterEdit.setText("");
				resetSelection();
				cancelFilterLayout.setVisibility(LinearLayout.GONE);
				break;			
			case R.id.bJumpMp3:
				// Jumps to the current song's row. When pathView shows another folder, the song's
				// folder is opened first; the row is then highlighted and scrolled to, and when no
				// row matches only the highlights are cleared.
				if (currentSong != null) {
					String currentSongPath = currentSong.getAbsolutePath().toString();
					String currentSongParent = currentSongPath.substring(0, currentSongPath.lastIndexOf("/"));
					if (pathView.getText().toString().equals(currentSongParent)) {
						currentSongIndex = indexOfFile(currentSong);
						if (currentSongIndex != -1) {
							fileAdapter.clearHighlights();
							fileAdapter.highlightItem(currentSongIndex);
							fileListView.setSelection(currentSongIndex);
						} else {
							fileAdapter.clearHighlights();
						}
					} else {
						openDirectory(currentSongParent, false);
						currentSongIndex = indexOfFile(currentSong);
						if (currentSongIndex != -1) {
							fileAdapter.clearHighlights();
							fileAdapter.highlightItem(currentSongIndex);
							fileListView.setSelection(currentSongIndex);
						} else {
							fileAdapter.clearHighlights();
						}
					}
				}
				break;
			case R.id.bHide:
				if (hideToggle.isChecked() == true) {
					playSongLayout.setVisibility(LinearLayout.GONE);
					seekbarLayout.setVisibility(LinearLayout.GONE);
					blueLineLayout.setVisibility(LinearLayout.GONE);
				} else {
					playSongLayout.setVisibility(LinearLayout.VISIBLE);
					seekbarLayout.setVisibility(LinearLayout.VISIBLE);
					blueLineLayout.setVisibility(LinearLayout.VISIBLE);
				}
				break;
			// Shows details of the current song. Bit rate is the size in bits over whole seconds:
			// a 4,000,000-byte file lasting 250,000 ms gives 32,000,000 / 250 = 128,000 bit/s,
			// shown as "128 kbps". The duration is divided as an int first, so 250,900 ms also
			// counts as 250 s.
			case R.id.bOpenPlayer:
				String currentSongName = currentSong.getName().toString();
				int songNameDotPos = currentSongName.lastIndexOf("."); 
				String songNameOnly = currentSongName.substring(0,songNameDotPos);
				String songExtension = currentSongName.substring(songNameDotPos + 1, currentSongName.length());
				String songSize = formatSize(currentSong.length());
				songTags = SongTags.readTags(currentSong.toString());
				String artistName = songTags.get("Artist");
				String yearNumber = songTags.get("Year");
				String albumName = songTags.get("Album");
				double seconds = mediaPlayer.getDuration() / 1000;
				double bitsPerSecond = (currentSong.length() * 8) / seconds;
				double kilobitsPerSecond = bitsPerSecond / 1000;
				String bitRate = new DecimalFormat("#").format(kilobitsPerSecond);
				new AlertDialog.Builder(this)							
				.setIcon(R.drawable.music)
				.setTitle(R.string.details)
				.setMessage("Title: " + songNameOnly + "\n\n" + "Size: " + songSize + "\n\n" + "Type: " + songExtension + "\n\n" + "Artist: " + artistName + "\n\n" + "Year: " + yearNumber + "\n\n" + "Album: " + albumName + "\n\n" + "Bit Rate: " + bitRate + " kbps" + "\n\n" + "Length: " + musicTotalView.getText() + " Min" + "\n")
				.setPositiveButton("OK", new SongDetailsOkListener(this))
				.show();								
				break;
			case R.id.bPreviousSong:
				playPreviousSong();
				break;
			case R.id.bPlayFile:
				// Resuming also restarts the one-second seek updates; an IllegalStateException
				// from start leads to a pause call instead.
				if (playToggle.isChecked() == true) {
					try {
						mediaPlayer.start();
						scheduleSeekUpdate();	
					} catch (IllegalStateException e) {
						mediaPlayer.pause();
					}				
				} else {
					mediaPlayer.pause();			 
				}
				break;
			case R.id.bnextSong:
				playNextSong();					
				break;
			// Stops playback, resets the seek bar, hides the player panel and the row highlight,
			// clears songPending and cancels the playback notification. Any exception is only
			// logged.
			case R.id.bStopPlaying:
				playToggle.setChecked(false);
				stopToggle.setChecked(false);				
				try {
					trackProgress = false;
					mediaPlayer.stop();						
					seekBar.setProgress(0);							
					hideMusicPanel();
					fileAdapter.clearHighlights();
					songPending = false;
					notificationManager.cancel(notificationId);
				} catch (Exception e) {
					e.printStackTrace();
				}
								
				break;
			// The chosen index, 0 to 3 in the order of these labels, goes to
			// StorageChoiceListener.
			case R.id.bAdd:
				CharSequence[] items = {"Add folder", "Add file", "Google Drive", "DropBox"};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.add);
				builder.setItems(items, new StorageChoiceListener(this));
				final AlertDialog addDialog = builder.create();
				addDialog.show();
				break;
			case R.id.bSelect:
				enableSelection();
				break;
			case R.id.bJump:
				drawerLayout.openDrawer(drawerView);
				break;
			case R.id.bFilter:
				if (filterToggle.isChecked() == true) {
					filterLayout.setVisibility(LinearLayout.VISIBLE);
					inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					filterEdit.requestFocus();
					
				} else {
					filterToggle.setChecked(false);
					filterLayout.setVisibility(LinearLayout.GONE);
					inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					filterEdit.setText("");	
					resetSelection();
				}
				
				break;
			case R.id.bPrefs:
				openOptionsMenu();
				break;
			}
			
		}
		
		/**
		 * Returns the row index of a file in pathList, matched by absolute path, or -1 for null or
		 * no match. The result equals the row position only while the list is unfiltered.
		 */
		private int indexOfFile(File selectFile) {
			if (selectFile != null) {
				for (int n = 0; n < pathList.size(); n++) {
						if (pathList.get(n).equals(selectFile.getAbsolutePath())) {
							return n;
					}
				}
			}
			return -1;
		}
		
		/**
		 * The pathList index of the row shown at the position. With the filter on, rows are
		 * filtered and pathList is not, so the row is found by its name; the "../" row keeps its
		 * position.
		 */
		int pathIndex(int position) {
			String name = fileAdapter.getItem(position).getName();
			int index = pathList.indexOf(new File(currentDir, name).getPath());
			return index == -1 ? position : index;
		}
		
		/**
		 * Hides all four player parts; showMusicPanel below shows them again.
		 */
		private void hideMusicPanel() {
			playSongLayout.setVisibility(LinearLayout.GONE);
			seekbarLayout.setVisibility(LinearLayout.GONE);
			blueLineLayout.setVisibility(LinearLayout.GONE);
			nameAlbumLayout.setVisibility(LinearLayout.GONE);
		}
		
		public final void showMusicPanel() {
			playSongLayout.setVisibility(LinearLayout.VISIBLE);
			seekbarLayout.setVisibility(LinearLayout.VISIBLE);
			blueLineLayout.setVisibility(LinearLayout.VISIBLE);
			nameAlbumLayout.setVisibility(LinearLayout.VISIBLE);
		}
		
		/**
		 * Moves to the entry after the current song in mp3Files and wraps to the first: with three
		 * songs and the current one at index 2, index 0 plays. When the current song is not in the
		 * list, currentSong becomes null and nothing plays. The row is highlighted only when
		 * pathView shows the song's folder.
		 */
		public final void playNextSong() {	
				String tempSongPath = currentSong.getAbsolutePath();
				int over = mp3Files.size();				
				File tempSong = null;					
				for (int n = 0; n < over; n++) {						
					if (mp3Files.get(n).toString().equals(tempSongPath)) {
						if ((n + 1) >= over) {
							String nextSongName = mp3Files.get(0).toString();						
							tempSong = new File(nextSongName);						
						} else {
							String nextSongName = mp3Files.get(n + 1).toString();
							tempSong = new File(nextSongName);						
						}
						break;
					}
				}				
				
				currentSong = tempSong;
				if (currentSong != null) {
					playSong(currentSong);
					if (pathView.getText().toString().equals(currentSong.getAbsolutePath().substring(0, currentSong.getAbsolutePath().lastIndexOf("/")))) {
						currentSongIndex = indexOfFile(currentSong);
						if (currentSongIndex != -1) {
							fileAdapter.clearHighlights();
							fileAdapter.highlightItem(currentSongIndex);
							fileListView.setSelection(currentSongIndex);
						}
					}
				}
		}
		
		/**
		 * Works like playNextSong but backwards; from index 0 it wraps to the last entry, over -
		 * 1.
		 */
		private void playPreviousSong() {
			String tempSongPath = currentSong.getAbsolutePath();
			File tempSong = null;
			int over = mp3Files.size();
			for (int n = 0; n < over; n++) {
				if (mp3Files.get(n).toString().equals(tempSongPath)) {
					if ((n - 1) < 0) {
						String nextSongName = mp3Files.get(over - 1).toString();						
						tempSong = new File(nextSongName);
					} else {
						String nextSongName = mp3Files.get(n - 1).toString();
						tempSong = new File(nextSongName);
					}
					break;
				}
			}
						
			currentSong = tempSong;
				if (currentSong != null) {
				playSong(currentSong);
				if (pathView.getText().toString().equals(currentSong.getAbsolutePath().substring(0, currentSong.getAbsolutePath().lastIndexOf("/")))) {
					currentSongIndex = indexOfFile(currentSong);
					if (currentSongIndex != -1) {
						fileAdapter.clearHighlights();
						fileAdapter.highlightItem(currentSongIndex);
						fileListView.setSelection(currentSongIndex);
					}
				}
			}			
		}		
		
		/**
		 * Minutes are not wrapped into hours: 754,000 ms is 754 s, shown as "12:34", and 65 s as
		 * "1:05".
		 */
		public static String formatTime(int millis) {
		    return String.format("%d:%02d", 
		            TimeUnit.MILLISECONDS.toSeconds(millis) / 60,
		            (TimeUnit.MILLISECONDS.toSeconds(millis) % 60)
		    );
		}
		
		/**
		 * Posts a single ProgressUpdater to run on the UI thread after 1000 ms.
		 */
		public final void scheduleSeekUpdate() {
			ProgressUpdater updater = new ProgressUpdater(this);
			playbackHandler.postDelayed(updater, 1000);
		}
		
		/**
		 * A touch seeks the player to the bar's progress, which is in milliseconds because
		 * playSong sets the bar's maximum to the duration. Returning false lets the SeekBar handle
		 * the touch as usual.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mediaPlayer.isPlaying()) {
				SeekBar sb = (SeekBar)v;
				mediaPlayer.seekTo(sb.getProgress());
			}		
			return false;
		}		
		
		/**
		 * Counts the entries of currentDir under the same hidden rule as the listing, rereading
		 * the preference first. Unlike openDirectory, it keeps unreadable items and adds no "../"
		 * row.
		 */
		public final int countVisibleFiles() {
			int result = 0;
			File countDir = new File(currentDir.getAbsolutePath());
			hideHiddenFiles = prefs.getBoolean("checkboxHidden", false);
							
			final File[] currentFiles = countDir.listFiles();
			
			for (int i = 0; i < currentFiles.length; i++) {
				if (hideHiddenFiles == true) {
					result++;					
				} else if (hideHiddenFiles == false && currentFiles[i].isHidden() != true){
					result++;
				}
			}

			return result;
		}		
		
		/**
		 * Reapplies settings and reloads after the settings screen, restores the song highlight,
		 * completes a pending Dropbox link and always reloads the bookmark drawers.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			if (resumeRefresh == true) {				
				applyPreferences();				
				resetSelection();
			}
			
			resumeRefresh = false;			
			
			// currentSongIndex is the row position stored when the song started or was last
			// highlighted, reused here as it is.
			if (songPending == true && parentPath(currentSong).equals(currentDir.getAbsolutePath())) {
				fileAdapter.clearHighlights();
				fileListView.setSelection(currentSongIndex);				
				fileAdapter.highlightItem(currentSongIndex);
			}
			
			// Dropbox linking finishes here after AuthActivity returns. The token, secret and uid
			// extras of AuthActivity.result must all be non-empty. The token pair is then set on
			// the session and stored under "key" and "secret" in the "dropbox" preferences for
			// buildDropboxSession, and a "Dropbox" / "/" pair is appended to the cloud bookmark
			// file.
			if (dropboxAuthPending == true && dropboxSession != null) {
				boolean isLinked = false;
				dropboxSession.getSession();
				// Completes the Dropbox authentication started from this activity
		        Intent intent = AuthActivity.result;
		        if (intent != null) {
		            String key = intent.getStringExtra("ACCESS_TOKEN");
		            String secret = intent.getStringExtra("ACCESS_SECRET");
		            String uid = intent.getStringExtra("UID");
		            if (key != null && !key.equals("") && secret != null
		                    && !secret.equals("") && uid != null
		                    && !uid.equals("")) {
		            	isLinked = true;
		            } else {
		            	isLinked = false;
		            }
		        } else {
		        	isLinked = false;
		        }
		        
		        if (isLinked == true) {
		        	try {
		                // This will fail if the user didn't complete the authentication process
		                AndroidAuthSession session = dropboxSession.getSession();
		                Intent authResult = AuthActivity.result;
		                if (authResult == null) {
		                    throw new IllegalStateException();
		                }
		                String key = authResult.getStringExtra("ACCESS_TOKEN");
		                String secret = authResult.getStringExtra("ACCESS_SECRET");
		                String uid = authResult.getStringExtra("UID");

		                if (key != null && !key.equals("") && secret != null
		                        && !secret.equals("") && uid != null
		                        && !uid.equals("")) {
		                    session.setAccessTokenPair(new AccessTokenPair(key, secret));
		                } else {
		                    throw new IllegalStateException();
		                }
		                
		                AccessTokenPair accessToken = dropboxSession.getSession().getAccessTokenPair();
		                String account = accessToken.key;
		                String secretAccount = accessToken.secret;
		                SharedPreferences settings = getSharedPreferences("dropbox", MODE_PRIVATE);
				        SharedPreferences.Editor editor = settings.edit();
				        editor.putString("key", account);
				        editor.putString("secret", secretAccount);
				        editor.commit();
		                
		                try {
		                    PrintWriter out = new PrintWriter(new FileWriter(driveBookmarkFile, true));
		                    out.println("Dropbox");
		                    out.println("/");
		                    out.flush();
		                    out.close();
		                    showToast("Dropbox added succesfully. Open bookmarks to access it");
		                 } catch (FileNotFoundException e) {
		                	 e.printStackTrace();
		                     Toast.makeText(this, "File not found.", Toast.LENGTH_SHORT).show();
		                 } catch (IOException e) {
		                     e.printStackTrace();
		                 }

		            } catch (IllegalStateException e) {
		                // Missing or empty auth values end up here with only a log entry; nothing
		                // is stored.
		                Log.i("DbAuthLog", "Error authenticating", e);
		            }
		        }
			}
			
			// Cleared whether or not linking succeeded, so a later resume does not try again.
			dropboxAuthPending = false;
			loadBookmarks();
		}

		/**
		 * Builds rows from dropboxEntries as showDriveFiles does for Drive, but leaves the path
		 * stack alone. dropboxIds keeps each entry's path in row order.
		 */
		public final void showDropboxFiles() {
			entries = new ArrayList<FileListEntry>();
			dropboxIds = new ArrayList<String>();
			for (int num = 0; num < dropboxEntries.size(); num++) {
				DropboxAPI.Entry file = dropboxEntries.get(num);	
				String viewMode = prefs.getString("viewMode", "1");
				dropboxIds.add(file.path);
				
				if (viewMode.contentEquals("1") == true) {					
					// Keeps the modified text up to its last space, which drops the last
					// space-separated field.
					String modified = file.modified.toString().substring(0, file.modified.toString().lastIndexOf(" "));
					String itemName = file.fileName();					
					if (file.isDir == true) {
						currentEntry = new FileListEntry(directoryIcon, itemName, "<DIR>", modified);
						entries.add(currentEntry);
					} else {
						// Dropbox already supplies the size as display text, so no formatting is
						// done.
						String fileSizeText = file.size;
						
						if (itemName.toString().endsWith(".apk")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, itemName, fileSizeText, modified);
							entries.add(currentEntry);
						} else if (FileTypes.getFileType(itemName).equals("image")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, itemName, fileSizeText, modified);
							entries.add(currentEntry);
						} else if (FileTypes.getFileType(itemName).equals("video")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, itemName, fileSizeText, modified);
							entries.add(currentEntry);
						} else {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, itemName, fileSizeText, modified);
							entries.add(currentEntry);
						}
					}					
				} else if (viewMode.contentEquals("2") == true) {
					String itemName = file.fileName();					
					if (file.isDir == true) {
						currentEntry = new FileListEntry(directoryIcon, itemName, "", "");
						entries.add(currentEntry);
					} else {
						
						if (itemName.toString().endsWith(".apk")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, itemName, "", "");
							entries.add(currentEntry);
						} else if (FileTypes.getFileType(itemName).equals("image")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, itemName, "", "");
							entries.add(currentEntry);
						} else if (FileTypes.getFileType(itemName).equals("video")) {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, itemName, "", "");
							entries.add(currentEntry);
						} else {
							Drawable smallIcon = iconProvider.getIcon(itemName);
							currentEntry = new FileListEntry(smallIcon, itemName, "", "");
							entries.add(currentEntry);
						}
					}		
				}
			}			
			
			// The "Dropbox" prefix in pathView switches back navigation, clicks, menus and
			// resetSelection to Dropbox mode.
			pathView.setText("Dropbox" + dropboxPathText);
			fileCountView.setText(dropboxEntries.size() + " files");
			fileAdapter = new FileListAdapter(this, entries);	
			fileListView.setAdapter(fileAdapter);
			fileListView.setTextFilterEnabled(true);
			fileListView.setFastScrollEnabled(true);
		}		
		
		/**
		 * Fills dropboxEntries with the children of folderPath and skips entries flagged as
		 * deleted. A failed call leaves the list empty, so the folder shows as empty. This is a
		 * network call and runs synchronously.
		 */
		public final void loadDropboxFolder(String folderPath) {
			dropboxEntries.clear();
			DropboxAPI.Entry dirMetadata;
			try {
				dirMetadata = dropboxSession.metadata(folderPath, 0, null, true, null);
				List<DropboxAPI.Entry> entries = dirMetadata.contents;			

				for (DropboxAPI.Entry entry : entries) {
					if (entry.isDeleted == true) {
						continue;
					}
					dropboxEntries.add(entry);				
				}
			} catch (DropboxException e) {
				// listing failed; the folder is shown empty
			}
		}
		
		/**
		 * Creates the Dropbox session with this app's key pair. When both "key" and "secret" are
		 * saved in the "dropbox" preferences, the session starts already linked; otherwise it is
		 * unlinked and needs authentication.
		 */
		AndroidAuthSession buildDropboxSession() {
			String[] storedKeys = null;
			AppKeyPair appKeyPair = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
			SharedPreferences settings = getSharedPreferences("dropbox", MODE_PRIVATE);
			String key = settings.getString("key", null);
			String secret = settings.getString("secret", null);
			if (key != null && secret != null) {
				storedKeys = new String[] {key, secret};
			}
			AndroidAuthSession session;
			if (storedKeys != null) {
				AccessTokenPair accessToken = new AccessTokenPair(storedKeys[0], storedKeys[1]);
				session = new AndroidAuthSession(appKeyPair, dropboxAccessType, accessToken);
			} else {
				session = new AndroidAuthSession(appKeyPair, dropboxAccessType);
			}
			return session;
		}

		/**
		 * Returns the text before the last "/" of the absolute path: "/sdcard/Music/a.mp3" gives
		 * "/sdcard/Music", and a file directly in "/" gives "".
		 */
		private static String parentPath(File song) {
			String tempSongPath = song.getAbsolutePath();	
			String parentDirPath = tempSongPath.substring(0, tempSongPath.lastIndexOf("/"));
			return parentDirPath;
		}
		
		@Override
		public void onPause() {
			super.onPause();
			// When leaving the screen with the song's folder shown, the song's row stays
			// highlighted and in view.
			if (songPending == true && parentPath(currentSong).equals(currentDir.getAbsolutePath())) {
				fileAdapter.clearHighlights();
				fileListView.setSelection(currentSongIndex);				
				fileAdapter.highlightItem(currentSongIndex);		
			}
		}		
		
		/**
		 * Releases the player, stops listening for calls and cancels the playback notification
		 * when its id is 10.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy(); 
			trackProgress = false;
			mediaPlayer.release();
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			}
			if (notificationId == 10) {
				notificationManager.cancel(notificationId);
			}
		}
		
		/**
		 * Reads the display preferences into fields and views: orientation lock, memory bar,
		 * button bar or menu items, thumbnail switches, viewer choices and folder icon colour. It
		 * runs from onCreate and after the settings screen, before the listing is rebuilt.
		 */
		private void applyPreferences() {			
			portraitMode = prefs.getBoolean("checkboxPortrait", true);
			if (portraitMode == true) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}			
			if (prefs.getBoolean("checkboxMemory", true) == true) {
				memoryInfoLayout.setVisibility(LinearLayout.VISIBLE);
			} else {
				memoryInfoLayout.setVisibility(LinearLayout.GONE);
			}		
			// With the button bar shown, the add, select and filter menu items would be duplicates
			// and are hidden; they are shown again when the bar is off.
			if (prefs.getBoolean("checkboxButtons", true) == true) {
				menuBarLayout.setVisibility(LinearLayout.VISIBLE);
				if (optionsMenu != null) {
					optionsMenu.findItem(R.id.addMenu).setVisible(false);		
					optionsMenu.findItem(R.id.selectMenu).setVisible(false);		
					optionsMenu.findItem(R.id.filterMenu).setVisible(false);
				}
			} else {
				menuBarLayout.setVisibility(LinearLayout.GONE);
				if (optionsMenu != null) {
					optionsMenu.findItem(R.id.addMenu).setVisible(true);		
					optionsMenu.findItem(R.id.selectMenu).setVisible(true);		
					optionsMenu.findItem(R.id.filterMenu).setVisible(true);
				}
			}
			
			showApkIcons = prefs.getBoolean("checkboxApk", true);
			showImageThumbs = prefs.getBoolean("checkboxImage", false);
			showVideoThumbs = prefs.getBoolean("checkboxVideo", false);
			useImageViewer = prefs.getBoolean("checkboxImageViewer", true);
			usePlayer = prefs.getBoolean("checkboxPlayer", true);
			useTextViewer = prefs.getBoolean("checkboxTextViewer", true);
			directoryColor = prefs.getString("directoryColor", "1");
			// The rows take their folder and "../" icons from these, so a changed colour shows
			// when the listing is reloaded after the settings screen.
			if (directoryColor.contentEquals("1") == true) {
				directoryIcon = getResources().getDrawable(R.drawable.directory);
				backIcon = getResources().getDrawable(R.drawable.back);
			} else if (directoryColor.contentEquals("2")) {
				directoryIcon = getResources().getDrawable(R.drawable.directory_cyan);
				backIcon = getResources().getDrawable(R.drawable.back_cyan);
			} else if (directoryColor.contentEquals("3")) {
				directoryIcon = getResources().getDrawable(R.drawable.directory_red);
				backIcon = getResources().getDrawable(R.drawable.back_red);
			}
		}
		
		// Wraps a path in single quotes so it is passed to the shell as one literal argument
		private static String shellQuote(String path) {
			// Each ' inside becomes '\'' (close the quote, an escaped quote, reopen), so it's
			// becomes 'it'\''s'.
			return "'" + path.replace("'", "'\\''") + "'";
		}
	
		/**
		 * Lists a local folder into the shared rows. rootMode lists through a root shell ls
		 * instead of listFiles; callers choose it when canRead() fails, because the plain branch
		 * relies on listFiles returning an array. The files are sorted by the "Sortlist"
		 * preference, the "../" row is added except at "/", the memory footer is updated, and a
		 * new adapter is attached before ExplorerLoaderRunnable starts on its own thread.
		 */
		public final void openDirectory(String start, boolean rootMode) {
			pathList = new ArrayList<String>();
			currentDir = new File(start);
			
			if (rootMode == true) {				
				dirListing.clear();
				// The folder is shell-quoted so spaces or quotes in its path stay one argument.
				// The collector receives this activity, and the printed names are read from
				// dirListing afterwards.
				ShellOutputCollector collector = new ShellOutputCollector(this, ("ls " + shellQuote(start)));
				try {
					RootTools.getShell(true).add(collector);
					try {
						// Blocks this thread until the ls command reports finished, because
						// dirListing is read right after.
						waitForCommand(collector);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				} catch (RootDeniedException e) {
					e.printStackTrace();
				}			
				
				currentFiles = new File[dirListing.size()];
				for (int k = 0; k < dirListing.size(); k++) {					
					// Each printed name becomes a path under the requested folder.
					File newFile = new File(start + "/" + dirListing.get(k).toString());
					currentFiles[k] = newFile;
				}
			}
			else {		
				currentFiles = currentDir.listFiles();
			}
			
			// "Sortlist" values "1" to "6" mean name, name descending, size, size descending, date
			// and date descending; any other value keeps the order that listFiles or ls gave.
			String sortList = prefs.getString("Sortlist", "1");
			if (sortList.contentEquals("1")) {
				Arrays.sort(currentFiles, sortComparators.byName);				
			}
			else if (sortList.contentEquals("2")) {
				Arrays.sort(currentFiles, sortComparators.byNameDesc);				
			}
			else if (sortList.contentEquals("3")) {
				Arrays.sort(currentFiles, sortComparators.bySize);				
			}
			else if (sortList.contentEquals("4")) {
				Arrays.sort(currentFiles, sortComparators.bySizeDesc);				
			}
			else if (sortList.contentEquals("5")) {
				Arrays.sort(currentFiles, sortComparators.byDate);				
			}
			else if (sortList.contentEquals("6")) {
				Arrays.sort(currentFiles, sortComparators.byDateDesc);				
			}
		
			entries = new ArrayList<FileListEntry>();
			// The "../" row carries "Parent" in its size column.
			parentEntry = new FileListEntry(backIcon, "../", "Parent", "");
			
			// At "/" there is no parent row, so row i matches pathList index i from the start;
			// everywhere else index 0 of both is the parent.
			if (start.equals("/") == false) {
				entries.add(parentEntry);
				pathList.add(currentDir.getParent());
			}
			
			// The footer shows used/total GB of the volume the folder lies on, chosen by path
			// prefix: primary storage first, then the extSdCard mounts, otherwise internal
			// storage.
			sizeLeftView.setText("Memory:");
			if (currentDir.getAbsolutePath().startsWith(externalRoot) == true || currentDir.getAbsolutePath().startsWith("/mnt/sdcard") == true || currentDir.getAbsolutePath().startsWith("/sdcard") == true) {
				sizeRightView.setText(new StringBuilder(String.valueOf(storageInfo.sdcardUsed())).append("/").append(storageInfo.sdcardTotal()).append(" GB").toString());
			} else if (currentDir.getAbsolutePath().startsWith("/mnt/extSdCard") == true || currentDir.getAbsolutePath().startsWith("/storage/extSdCard") == true ){
				sizeRightView.setText(new StringBuilder(String.valueOf(storageInfo.extUsed())).append("/").append(storageInfo.extTotal()).append(" GB").toString());
			} else {				
				sizeRightView.setText(new StringBuilder(String.valueOf(storageInfo.internalUsed())).append("/").append(storageInfo.internalTotal()).append(" GB").toString());
			}
			
			// entries and pathList grow together, so each row keeps the index of its own path.
			for (int i = 0; i < currentFiles.length; i++) {
			File currentFile = currentFiles[i];
			modifiedDate = new Date(currentFile.lastModified());
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			modifiedText = dateFormat.format(modifiedDate);
			sizeText = formatSize(currentFile.length());
			// The preferences are reread for each file but hold the same values for the whole
			// listing.
			hideHiddenFiles = prefs.getBoolean("checkboxHidden", false);
			String viewMode = prefs.getString("viewMode", "1");
							
				if (hideHiddenFiles == true) {
					pathList.add(currentFile.getPath());
					if (viewMode.contentEquals("1") == true) {
						addListEntry(currentFile);
					} else if (viewMode.contentEquals("2") == true) {
						addGridEntry(currentFile);
					}					
				} else {
					// With the preference off, hidden and unreadable files are left out.
					if (currentFile.isHidden() != true && currentFile.canRead() == true) {
						pathList.add(currentFile.getPath());	
						if (viewMode.contentEquals("1") == true) {
							addListEntry(currentFile);
						} else if (viewMode.contentEquals("2") == true) {
							addGridEntry(currentFile);
						}						
					}
				}
			}				
			
			pathView.setText(currentDir.getAbsolutePath());	
			updateFolderCounts();
			
			fileAdapter = new FileListAdapter(this, entries);
			
			fileListView.setAdapter(fileAdapter);
			fileAdapter.notifyDataSetChanged();
			fileListView.setTextFilterEnabled(true);
			fileListView.setFastScrollEnabled(true); 
			
			if (scrollToSaved == true) {
				fileListView.setSelection(savedScrollPos);
			}
			
			scrollToSaved = false;
			// Shows the spinner on the refresh item while the background loader runs.
			setRefreshing(true);
			ExplorerLoaderRunnable loader = new ExplorerLoaderRunnable(this);
			Thread loaderThread = new Thread(loader);
			loaderThread.start();		
		}

		/**
		 * Swaps the refresh item's action view to an indeterminate progress layout, or back to
		 * none. Nothing happens before the options menu exists.
		 */
		public final void setRefreshing(boolean refreshing) {
			if(optionsMenu != null) {
				final MenuItem refreshItem = optionsMenu.findItem(R.id.refreshContext);
				if(refreshItem != null) {
					if (refreshing) {
						refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
					} else {
						refreshItem.setActionView(null);
					}
				}
			}
		}
		
		/**
		 * Shared by the local, Drive and details views for file sizes.
		 */
		private static String formatSize(double size) {
			String sizeStr = "";
			DecimalFormat df = new DecimalFormat("#.##");

			// Uses powers of 1024 and at most two decimals, dropping trailing zeros: 500 gives
			// "500 B", 1536 gives "1.5 KB", 3,145,728 gives "3 MB" and 1,610,612,736 "1.5 GB".
			if (size < 1024) {
				sizeStr = "B";
			} else if (size < 1024 * 1024) {
				size /= 1024;
				sizeStr = "KB";
			} else if (size < 1024 * 1024 * 1024) {
				size /= 1024;
				size /= 1024;
				sizeStr = "MB";
			} else {
				size /= 1024;
				size /= 1024;
				size /= 1024;
				sizeStr = "GB";
			}

			String resultBuffer = df.format(size);
			resultBuffer = resultBuffer + " " + sizeStr;

			return resultBuffer;
		}
		
		/**
		 * Builds a 75x75 thumbnail and caches it under the file path. The first decode reads only
		 * the bounds; the sample size then doubles while half the current size still reaches 70 px
		 * on both sides. Example: 1000x800 stops at scale 8, since 1000/8/2 = 62 < 70, and decodes
		 * at 125x100 before being stretched to 75x75. Any failure returns null and caches nothing.
		 */
		private Bitmap createImageThumb(File file) {
			Bitmap bitMap = null;			
			
			try {
				 BitmapFactory.Options o = new BitmapFactory.Options(); 
				 o.inJustDecodeBounds = true; 
				 
				 BitmapFactory.decodeFile(file.getPath(), o); 
				 				   
				   int scale = 1; 
				   
				   while ((o.outWidth / scale / 2 >= 70) && (o.outHeight / scale / 2 >= 70)) {
				       scale *= 2; 
			   }
				 				   
				   BitmapFactory.Options o2 = new BitmapFactory.Options(); 
				   o2.inSampleSize = scale; 
				   Bitmap bitmapThumb = BitmapFactory.decodeFile(file.getPath(), o2); 
				   
				   if (bitmapThumb != null) {
					   bitMap = Bitmap.createScaledBitmap(bitmapThumb, 75, 75, false);
					   String filePath = file.getPath();
					   thumbCache.put(filePath, bitMap);
				   }
			} catch (Exception e) {
			}
			
			return bitMap;
		}
		
		/**
		 * Asks the platform for a micro video thumbnail, stretches it to 75x75 and caches it. When
		 * no thumbnail can be made, the bitmap of the file type's icon is returned and nothing is
		 * cached; an exception returns null.
		 */
		private Bitmap createVideoThumb(File file) {
			Bitmap bitMap = null;			
			Bitmap bitmapThumb;
			
			try {
				bitmapThumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
			} catch (Exception e) {				
				return bitMap;
			}
			
			if (bitmapThumb != null) {
				bitMap = Bitmap.createScaledBitmap(bitmapThumb, 75, 75, false);
				String filePath = file.getPath();
				thumbCache.put(filePath, bitMap);
			} else {					
				Drawable defaultDrawable = iconProvider.getIcon(file.getName());
				bitMap = ((BitmapDrawable)defaultDrawable).getBitmap();
			}
			
			return bitMap;
			
		}
		
		/**
		 * Adds one list-mode row for the file, using the sizeText and modifiedText that
		 * openDirectory set for this same file. Folders show "<DIR>". apk, image and video files
		 * get a cached or freshly made icon when their preference is on, with the type icon as
		 * fallback; all other files take the icon for their name.
		 */
		private void addListEntry(File file) {
			if (file.isDirectory()) {
				currentEntry = new FileListEntry(directoryIcon, file.getName(), dirLabels[0], modifiedText);
				entries.add(currentEntry);
			}
			
			else {
				if (file.getName().toString().endsWith(".apk")) {
					if (showApkIcons) {
						Drawable smallIcon = null;
						
						// A cached bitmap is reused; otherwise the icon is read from the archive,
						// and loadApkIcon caches it.
						if (thumbCache.has(file.getPath()) == true) {
							smallIcon = loadCachedThumb(file);	
							if (smallIcon == null) {
								smallIcon = apkIcon;    
							}
						} else {
							smallIcon = loadApkIcon(file);	
							if (smallIcon == null) {
								smallIcon = apkIcon;    
							}
						}
						
						currentEntry = new FileListEntry(smallIcon, file.getName(), sizeText, modifiedText);
						entries.add(currentEntry);	
					} else {
						Drawable smallIcon = iconProvider.getIcon(file.getName());
						currentEntry = new FileListEntry(smallIcon, file.getName(), sizeText, modifiedText);
						entries.add(currentEntry);	
					}	
				} else if (FileTypes.getFileType(file.getName()).equals("image")) {// image thumbnails
					
					if (showImageThumbs == true) {
						Bitmap bitMap = null;
						Drawable smallIcon = null;	
						
						if (thumbCache.has(file.getPath()) == true) {
							smallIcon = loadCachedThumb(file);	
							if (smallIcon == null) {
								smallIcon = imageIcon;    
							}
						} else {
							bitMap = createImageThumb(file);
							smallIcon = new BitmapDrawable(getResources(), bitMap);
						}					
						 
						currentEntry = new FileListEntry(smallIcon, file.getName(), sizeText, modifiedText);
						entries.add(currentEntry);
					} else {
						Drawable smallIcon = iconProvider.getIcon(file.getName());
						currentEntry = new FileListEntry(smallIcon, file.getName(), sizeText, modifiedText);
						entries.add(currentEntry);
					}					
				} else if (FileTypes.getFileType(file.getName()).equals("video")) {// video thumbnails
					if (showVideoThumbs == true) {
						Bitmap bitMap = null;
						Drawable smallIcon = null;	
						
						if (thumbCache.has(file.getPath()) == true) {
							smallIcon = loadCachedThumb(file);	
							if (smallIcon == null) {
								smallIcon = videoIcon;    
							}
						} else {
							bitMap = createVideoThumb(file);
							smallIcon = new BitmapDrawable(getResources(), bitMap);
						}					
						 
						currentEntry = new FileListEntry(smallIcon, file.getName(), sizeText, modifiedText);
						entries.add(currentEntry);				
						
					} else {
						Drawable smallIcon = iconProvider.getIcon(file.getName());
						currentEntry = new FileListEntry(smallIcon, file.getName(), sizeText, modifiedText);
						entries.add(currentEntry);
					}					
				} else {
					Drawable smallIcon = iconProvider.getIcon(file.getName());
					currentEntry = new FileListEntry(smallIcon, file.getName(), sizeText, modifiedText);
					entries.add(currentEntry);
				}		
			}
		}
		
		/**
		 * Grid-mode counterpart of addListEntry, with the same icon rules but empty size and date.
		 */
		private void addGridEntry(File file) {
			if (file.isDirectory()) {
				currentEntry = new FileListEntry(directoryIcon, file.getName(), "", "");
				entries.add(currentEntry);
			}
			
			else {
				if (file.getName().toString().endsWith(".apk")) {
					if (showApkIcons) {
						Drawable smallIcon = null;
						
						if (thumbCache.has(file.getPath()) == true) {
							smallIcon = loadCachedThumb(file);	
							if (smallIcon == null) {
								smallIcon = apkIcon;    
							}
						} else {
							smallIcon = loadApkIcon(file);	
							if (smallIcon == null) {
								smallIcon = apkIcon;    
							}
						}
						
						currentEntry = new FileListEntry(smallIcon, file.getName(), "", "");
						entries.add(currentEntry);	
					} else {
						Drawable smallIcon = iconProvider.getIcon(file.getName());
						currentEntry = new FileListEntry(smallIcon, file.getName(), "", "");
						entries.add(currentEntry);
					}
				
				} else if (FileTypes.getFileType(file.getName()).equals("image")) {// image thumbnails
					
					if (showImageThumbs == true) {
						Bitmap bitMap = null;
						Drawable smallIcon = null;	
						
						if (thumbCache.has(file.getPath()) == true) {
							smallIcon = loadCachedThumb(file);	
							if (smallIcon == null) {
								smallIcon = imageIcon;    
							}
						} else {
							bitMap = createImageThumb(file);
							smallIcon = new BitmapDrawable(getResources(), bitMap);
						}					
						 
						currentEntry = new FileListEntry(smallIcon, file.getName(), "", "");
						entries.add(currentEntry);
					} else {
						Drawable smallIcon = iconProvider.getIcon(file.getName());
						currentEntry = new FileListEntry(smallIcon, file.getName(), "", "");
						entries.add(currentEntry);
					}					
				} else if (FileTypes.getFileType(file.getName()).equals("video")) {// video thumbnails
					if (showVideoThumbs == true) {
						Bitmap bitMap = null;
						Drawable smallIcon = null;	
						
						if (thumbCache.has(file.getPath()) == true) {
							smallIcon = loadCachedThumb(file);	
							if (smallIcon == null) {
								smallIcon = videoIcon;    
							}
						} else {
							bitMap = createVideoThumb(file);
							smallIcon = new BitmapDrawable(getResources(), bitMap);
						}					
						 
						currentEntry = new FileListEntry(smallIcon, file.getName(), "", "");
						entries.add(currentEntry);				
						
					} else {
						Drawable smallIcon = iconProvider.getIcon(file.getName());
						currentEntry = new FileListEntry(smallIcon, file.getName(), "", "");
						entries.add(currentEntry);
					}					
				} else {
					Drawable smallIcon = iconProvider.getIcon(file.getName());
					currentEntry = new FileListEntry(smallIcon, file.getName(), "", "");
					entries.add(currentEntry);
				}		
			}
		}				
		
		/**
		 * Loads an apk's own launcher icon at 75x75 and caches it. Archives under /system are
		 * skipped with null, so the caller falls back to the generic apk icon.
		 */
		private Drawable loadApkIcon(File file) {
			Drawable smallIcon = null;	
				
			if (new File(file.getParent()).getAbsolutePath().startsWith("/system") == true) {
				return null;
			} else {
				try {
					PackageManager pm = getPackageManager();
					PackageInfo packInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
					// getPackageArchiveInfo leaves the source paths unset; pointing them at the
					// archive lets loadIcon read the icon from it.
					packInfo.applicationInfo.sourceDir = file.getAbsolutePath();
					packInfo.applicationInfo.publicSourceDir = file.getAbsolutePath();
					Drawable packinfoDrawable = packInfo.applicationInfo.loadIcon(pm);
					Bitmap bitMap = Bitmap.createScaledBitmap(((BitmapDrawable)packinfoDrawable).getBitmap(), 75, 75, false);
					smallIcon = new BitmapDrawable(getResources(), bitMap);
					String filePath = file.getPath();
					thumbCache.put(filePath, bitMap);
					return smallIcon;
				} catch (Exception e) {
					// Any failure, such as an archive that cannot be parsed or an icon that is not
					// a bitmap, returns null.
					return null;
				}				
			}			
		}
		
		/**
		 * Wraps the bitmap that ThumbnailCache holds for the file path in a drawable.
		 */
		private Drawable loadCachedThumb(File file) {
			Bitmap bitMap = null;
			Drawable smallIcon = null;
			String filePath = file.getPath();
			bitMap = thumbCache.load(filePath);
			smallIcon = new BitmapDrawable(getResources(), bitMap);
			return smallIcon;
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// In paste mode, back is handled here on key-up and consumed.
			if (pasteMode == true) {				
				// In paste mode, back moves up one level and pasteMode is not changed. From a
				// cloud root it returns to currentDir, or finishes at "/"; inside Drive or Dropbox
				// it pops the folder stack; in a local folder it opens the parent.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (pathView.getText().toString().equals("Drive") == true) {
						if (currentDir.getAbsolutePath().equals("/") == true) {
							finish();
						} else {
							File newFile = new File(currentDir.getAbsolutePath());							
							scrollToSaved = true;
							if ( newFile.canRead() == true) {
								openDirectory(currentDir.getAbsolutePath(), false);
							} else {
								openDirectory(currentDir.getAbsolutePath(), true);
							}
						}
						return true;
					} else if (pathView.getText().toString().startsWith("Drive") == true) {
						// List.remove drops the first occurrence of the current id; the new top of
						// the stack, or "root" when the stack is empty, is listed next.
						driveParentStack.remove(driveParentId);
						if (driveParentStack.size() == 0) {
							driveParentId = "root";
						} else {
							driveParentId = driveParentStack.get(driveParentStack.size() - 1);
						}
						// Cuts the last "/title" segment from the trail shown in pathView.
						drivePathText = drivePathText.substring(0, drivePathText.lastIndexOf("/"));
						driveQuery = "'" + driveParentId + "' in parents and trashed=false";
				        FileOperationTask fileAction = new FileOperationTask(this, 4);
				        fileAction.execute();						
						return true;
					} else if (pathView.getText().toString().equals("Dropbox") == true) {
						if (currentDir.getAbsolutePath().equals("/") == true) {
							finish();
						} else {
							File newFile = new File(currentDir.getAbsolutePath());							
							scrollToSaved = true;
							if ( newFile.canRead() == true) {
								openDirectory(currentDir.getAbsolutePath(), false);
							} else {
								openDirectory(currentDir.getAbsolutePath(), true);
							}
						}
						return true;
					} else if (pathView.getText().toString().startsWith("Dropbox") == true) {
						dropboxPathStack.remove(dropboxPath);
						if (dropboxPathStack.size() == 0) {
							dropboxPath = "/";
						} else {
							dropboxPath = dropboxPathStack.get(dropboxPathStack.size() - 1);
						}
						dropboxPathText = dropboxPathText.substring(0, dropboxPathText.lastIndexOf("/"));
						FileOperationTask fileAction = new FileOperationTask(this, 5);
				        fileAction.execute();						
						return true;
					} else {
						// In a local folder the parent is opened, through root when currentDir
						// cannot be read.
						File newFile = new File(currentDir.getAbsolutePath());						
						scrollToSaved = true;
						if ( newFile.canRead() == true) {
							openDirectory(currentDir.getParent(), false);
						} else {
							openDirectory(currentDir.getParent(), true);
						}
						return true;
					}					
				}		
				
			} else if (multiSelectMode == true) {
				// Back during multi-selection ends the selection and reloads the folder instead of
				// leaving the screen.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					fileListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
					selectToggle.setChecked(false);
					resetSelection();
					return true;					
				}
				
			}	
			
			return super.dispatchKeyEvent(event);
		}
		
		/**
		 * Back is handled in this order: close the drawer, leave or climb a cloud listing, close
		 * the filter, finish at "/", otherwise open the parent. A long press (repeat count 1)
		 * finishes the activity.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
				if (drawerLayout.isDrawerOpen(drawerView)) {
					drawerLayout.closeDrawer(drawerView);
					return true;
				} else if (pathView.getText().toString().equals("Drive") == true) {
					if (currentDir.getAbsolutePath().equals("/") == true) {
						finish();
					} else {
						File newFile = new File(currentDir.getAbsolutePath());						
						scrollToSaved = true;
						if ( newFile.canRead() == true) {
							openDirectory(currentDir.getAbsolutePath(), false);
						} else {
							openDirectory(currentDir.getAbsolutePath(), true);
						}
					}
					return true;
				} else if (pathView.getText().toString().startsWith("Drive") == true) {
					driveParentStack.remove(driveParentId);
					if (driveParentStack.size() == 0) {
						driveParentId = "root";
					} else {
						driveParentId = driveParentStack.get(driveParentStack.size() - 1);
					}
					drivePathText = drivePathText.substring(0, drivePathText.lastIndexOf("/"));
					driveQuery = "'" + driveParentId + "' in parents and trashed=false";
			        FileOperationTask fileAction = new FileOperationTask(this, 4);
			        fileAction.execute();
					return true;
				} else if (pathView.getText().toString().equals("Dropbox") == true) {
					if (currentDir.getAbsolutePath().equals("/") == true) {
						finish();
					} else {
						File newFile = new File(currentDir.getAbsolutePath());						
						scrollToSaved = true;
						if ( newFile.canRead() == true) {
							openDirectory(currentDir.getAbsolutePath(), false);
						} else {
							openDirectory(currentDir.getAbsolutePath(), true);
						}
					}
					return true;
				} else if (pathView.getText().toString().startsWith("Dropbox") == true) {
					dropboxPathStack.remove(dropboxPath);
					if (dropboxPathStack.size() == 0) {
						dropboxPath = "/";
					} else {
						dropboxPath = dropboxPathStack.get(dropboxPathStack.size() - 1);
					}
					dropboxPathText = dropboxPathText.substring(0, dropboxPathText.lastIndexOf("/"));
					FileOperationTask fileAction = new FileOperationTask(this, 5);
			        fileAction.execute();
					return true;
				} else if (filterToggle.isChecked()) {
					filterLayout.setVisibility(LinearLayout.GONE);
		            filterToggle.setChecked(false);
		            filterEdit.setText("");
		            resetSelection();
		            return true;
		        } else if ((currentDir.getAbsolutePath().equals("/")) == true) {
		        	finish();
		        	return true;
		        } else {
		        	// The parent's readability decides between a plain and a root listing.
		        	File newFile = new File(currentDir.getParent());		        	
		        	scrollToSaved = true;
		        	if ( newFile.canRead() == true) {
		            	openDirectory(currentDir.getParent(), false);
		            } else {
		            	openDirectory(currentDir.getParent(), true);
		            }
		        	return true;
		        }				
			} else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 1 ) {
				finish();
			}

			return super.onKeyDown(keyCode, event);
		}		
	
		/**
		 * Blocks until the RootTools command reports finished. It waits on the command's monitor
		 * up to 2 s per round, so a notify ends a wait early. Interruptions are logged and the
		 * loop continues, so the method returns only once isFinished is true.
		 */
		private static void waitForCommand(Command command) { 
			while (!command.isFinished()) {
				synchronized (command) {
					try {
						if (!command.isFinished()) {
							command.wait(2000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Opens a row's target. Readable folders open normally. Unreadable ones need the flag file
		 * and the donate package: with root access given they are listed through root, with root
		 * available but not granted a No Root dialog appears, and without root available superuser
		 * is offered. Without the unlock an explanation dialog is shown. Files go to openFile with
		 * the row index.
		 */
		private void openEntry(File entry, int index) {
			if (entry.isDirectory()) {
				if (entry.canRead() == true) {
					openDirectory(entry.getAbsolutePath(), false);
				} else if (donateFlagFile.exists() == true && isDonateInstalled() == true) {
					if (RootTools.isRootAvailable() == true) {
						if (RootTools.isAccessGiven() == true) {
							openDirectory(entry.getAbsolutePath(), true);
						} else {
							AlertDialog alert = new AlertDialog.Builder(this).create();
							Log.e("Ultra File Browser", "No Root");
							alert.setTitle("No Root");
							alert.setMessage("The phone is not rooted !");
							alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new OpenNoRootOkListener(this));
							alert.setOnCancelListener(new OpenNoRootCancelListener(this));
							alert.show();
						}
					} else {
						RootTools.offerSuperUser(this);
					}
				} else {
					AlertDialog alert = new AlertDialog.Builder(this)
					.setIcon(directoryIcon)
					.setTitle(R.string.folder_read)
					.setMessage("Directory is not supported. Please get an unlocker to unlock the root features.")
					.setPositiveButton("OK", new UnsupportedDirOkListener(this))
					.setNegativeButton("Cancel", new UnsupportedDirCancelListener(this))
					.create();
					alert.show();	
				}
			} else {
				openFile(entry, index);
			}
		}

		/**
		 * Routes a row tap by mode: selection toggling, Drive, Dropbox, the filtered local list,
		 * or the plain local list.
		 */
		@Override
		protected void onListItemClick(ListView listView, 
				View view, 
				int position, 			              
				long id) {
			// Recorded on every tap so a later back step can restore this scroll position.
			savedScrollPos = listView.getFirstVisiblePosition();
			if (selectToggle.isChecked() == true) {
				// In a local folder row 0 is "../" and cannot be checked; in cloud listings it is
				// a real item.
				if (position == 0) {
					if (pathView.getText().toString().startsWith("Drive") == true || pathView.getText().toString().startsWith("Dropbox") == true) {
						listView.setItemChecked(position, !fileAdapter.isChecked(position));
					}					
				} else {
					listView.setItemChecked(position, !fileAdapter.isChecked(position));
				}				
			} else if (pathView.getText().toString().startsWith("Drive") == true) {
				// A Drive folder is entered by pushing its id, extending the trail and running an
				// "'<id>' in parents" query. A file is fetched with task code 2 after
				// driveOpenPending is set.
				driveSelectedFile = driveFileList.get(position);
				if (driveSelectedFile.getMimeType().equals("application/vnd.google-apps.folder")) {
					String selectedId = driveIds.get(position);
					driveParentId = driveSelectedFile.getId();
					driveParentStack.add(driveParentId);
					drivePathText = drivePathText + "/" + driveSelectedFile.getTitle();
					driveQuery = "'" + selectedId + "' in parents and trashed=false";
			        FileOperationTask fileAction = new FileOperationTask(this, 4);
			        fileAction.execute();
				} else {
					driveOpenPending = true;
			        FileOperationTask fileAction = new FileOperationTask(this, 2);
			        fileAction.execute();					
				}				
			} else if (pathView.getText().toString().startsWith("Dropbox") == true) {
				// A Dropbox folder pushes its path and is listed with code 5; a file is fetched
				// with code 6 after dropboxOpenPending is set.
				dropboxSelected = dropboxEntries.get(position);
				if (dropboxSelected.isDir == true) {
					dropboxPathText = dropboxPathText + "/" + dropboxSelected.fileName();
					dropboxPath = dropboxSelected.path;
					dropboxPathStack.add(dropboxPath);
					FileOperationTask fileAction = new FileOperationTask(this, 5);
			        fileAction.execute();
				} else {
					dropboxSelectedItem = dropboxSelected;
					dropboxOpenPending = true;
					FileOperationTask fileAction = new FileOperationTask(this, 6);
					fileAction.execute();		
				}				
			} else if (filterToggle.isChecked()) {
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				filterLayout.setVisibility(LinearLayout.GONE);
				cancelFilterLayout.setVisibility(LinearLayout.GONE);
				filterToggle.setChecked(false);
				// In filter mode the position counts filtered rows, not pathList. The file is
				// therefore rebuilt from the row's name inside the current folder, read before
				// clearing the text refills the rows.
				FileListEntry currentItem = fileAdapter.getItem(position);
				String itemName = currentItem.getName();
				filterEdit.setText("");
				File entry = new File(currentDir.getAbsolutePath() + "/" + itemName);
				openEntry(entry, position);
			} else {
				File entry = new File(pathList.get(position));
				openEntry(entry, position);
			}					
		}		
		
		/**
		 * Sorts mp3Files by the same "Sortlist" preference as the listing, so next and previous
		 * follow the list order.
		 */
		public final void sortFiles() {
			String sortList = prefs.getString("Sortlist", "1");
			File[] dirs = new File[mp3Files.size()];
			
			for (int k = 0; k < mp3Files.size(); k++) {
				dirs[k] = mp3Files.get(k);
			}			
			
			if (sortList.contentEquals("1")) {
				Arrays.sort(dirs, sortComparators.byName);				
			}
			else if (sortList.contentEquals("2")) {
				Arrays.sort(dirs, sortComparators.byNameDesc);				
			}
			else if (sortList.contentEquals("3")) {
				Arrays.sort(dirs, sortComparators.bySize);				
			}
			else if (sortList.contentEquals("4")) {
				Arrays.sort(dirs, sortComparators.bySizeDesc);				
			}
			else if (sortList.contentEquals("5")) {
				Arrays.sort(dirs, sortComparators.byDate);				
			}
			else if (sortList.contentEquals("6")) {
				Arrays.sort(dirs, sortComparators.byDateDesc);				
			}
			
			mp3Files.clear();
			
			for (int k = 0; k < dirs.length; k++) {
				mp3Files.add(dirs[k]);
			}
		}
		
		/**
		 * The same sort for imageFiles, whose path strings are turned into File objects and back.
		 */
		public final void sortImageNames() {
			String sortList = prefs.getString("Sortlist", "1");
			File[] dirs = new File[imageFiles.size()];
			
			for (int k = 0; k < imageFiles.size(); k++) {
				dirs[k] = new File(imageFiles.get(k));
			}			
			
			if (sortList.contentEquals("1")) {
				Arrays.sort(dirs, sortComparators.byName);				
			}
			else if (sortList.contentEquals("2")) {
				Arrays.sort(dirs, sortComparators.byNameDesc);				
			}
			else if (sortList.contentEquals("3")) {
				Arrays.sort(dirs, sortComparators.bySize);				
			}
			else if (sortList.contentEquals("4")) {
				Arrays.sort(dirs, sortComparators.bySizeDesc);				
			}
			else if (sortList.contentEquals("5")) {
				Arrays.sort(dirs, sortComparators.byDate);				
			}
			else if (sortList.contentEquals("6")) {
				Arrays.sort(dirs, sortComparators.byDateDesc);				
			}
			
			imageFiles.clear();
			
			for (int k = 0; k < dirs.length; k++) {
				imageFiles.add(dirs[k].getAbsolutePath());
			}
		}
		
		/**
		 * Scans only the opened file's own folder (currentDir for a local file, the temp folder
		 * for a downloaded one), not subfolders, and ignores the hidden-files setting.
		 */
		public final void collectImages(File fileFolder) {
			imageFiles.clear();
			File[] folderContent = fileFolder.listFiles();
			
			for (int p = 0; p < folderContent.length; p++) {
				File item = folderContent[p];
				if (FileTypes.getFileType(item.getName()).equals("image")) {
					imageFiles.add(item.getAbsolutePath());
				}
			}
		}
		
		/**
		 * Plays a file from the start. reset, setDataSource, prepare and start must run in this
		 * order to follow MediaPlayer's states. The seek bar range becomes the duration in ms, the
		 * total time and the name without extension are shown, and seek updates are scheduled. Any
		 * failure unchecks both toggles, hides the panel and tells the user to try another player.
		 */
		public final void playSong(File theSong) {
			try {
				trackProgress = true;
				String songPath = theSong.getAbsolutePath();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(songPath);
				mediaPlayer.prepare();
				mediaPlayer.start();				
				seekBar.setMax(mediaPlayer.getDuration());
				String total = formatTime(mediaPlayer.getDuration());
				musicTotalView.setText(total);
				int dotSpot = theSong.getName().lastIndexOf('.');
				// getName holds no "/", so the name runs from index 0 to the last dot:
				// "song.live.mp3" shows "song.live".
				String songName = theSong.getName().substring(theSong.getName().lastIndexOf("/") + 1, dotSpot);
				musicNameView.setText(songName);
				scheduleSeekUpdate();
				playToggle.setChecked(true); 
				stopToggle.setChecked(true);
			} catch(Exception e) {
				e.printStackTrace();
				playToggle.setChecked(false);  
				stopToggle.setChecked(false);
				hideMusicPanel();
				showToast("Format not supported. Open using other music player");
			}
		}
		
		/**
		 * Gathers the files of currentDir whose type is "mp3", hidden ones included, into
		 * mp3Files; subfolders are not searched.
		 */
		public final void collectMp3s() {
			mp3Files.clear();
			File fileFolder = new File(currentDir.getAbsolutePath());
			File[] folderContent = fileFolder.listFiles();
			
			for (int p = 0; p < folderContent.length; p++) {
				File item = folderContent[p];
				if (FileTypes.getFileType(item.getName()).equals("mp3")) {
					mp3Files.add(item);
				}				
			}
		}
	
		/**
		 * Opens a readable file by type; unreadable files are ignored. mp3 files use the built-in
		 * player when it is enabled, after the folder's songs are gathered and sorted. .htm, .html
		 * and .txt names are tested before the FileTypes "text" check, so they reach TextReader or
		 * a text/plain intent and only other text-typed names get text/html. Images go to
		 * ImageViewer with the folder's sorted images. Plain .zip names go to ZipReader before the
		 * "zip" type check, so only other archives get the viewer intent. Unknown types open the
		 * Open As dialog.
		 */
		public final void openFile(File file, int position) {
			if (file.canRead() == true) {
				if (file == null) {
					return;
				} else if (FileTypes.getFileType(file.getName()).equals("mp3")) {// music
					if (usePlayer) {
						currentSong = file;
						currentSongIndex = position;
						collectMp3s();
						sortFiles();
						songPending = true;
						showMusicPanel();
						playSong(file);
						fileAdapter.clearHighlights();
						fileAdapter.highlightItem(position);
					} else {
						Intent musicIntent = new Intent();
						musicIntent.setAction(android.content.Intent.ACTION_VIEW);  
						musicIntent.setDataAndType(Uri.fromFile(file), "audio/mp3"); 
						startActivity(musicIntent);
					}
				} else if (FileTypes.getFileType(file.getName()).equals("video")) {// video
					Intent movieIntent = new Intent();
					movieIntent.setAction(android.content.Intent.ACTION_VIEW);  
					movieIntent.setDataAndType(Uri.fromFile(file), "video/mpeg"); 
					startActivity(movieIntent);
				} else if (FileTypes.getFileType(file.getName()).equals("apk")) {// apk's
					Intent apkIntent = new Intent();
					apkIntent.setAction(android.content.Intent.ACTION_VIEW);  
					apkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); 
					startActivity(apkIntent);	
				} else if (file.getName().toString().endsWith(".htm") == true || file.getName().toString().endsWith(".html") == true || file.getName().toString().endsWith(".txt") == true) {// text files
					String newPath = file.getAbsolutePath();
					if (useTextViewer == true) {
						Intent launchTextReader = new Intent(getApplicationContext(), TextReader.class);
						launchTextReader.putExtra("path", newPath);	
						startActivity(launchTextReader);
					} else {
						Intent textOpener = new Intent();
						textOpener.setAction(android.content.Intent.ACTION_VIEW);  
						textOpener.setDataAndType(Uri.fromFile(file), "text/plain"); 
						startActivity(textOpener);
					}
				} else if (FileTypes.getFileType(file.getName()).equals("text")) {// html
					Intent htmlOpener = new Intent();
					htmlOpener.setAction(android.content.Intent.ACTION_VIEW);  
					htmlOpener.setDataAndType(Uri.fromFile(file), "text/html"); 
					startActivity(htmlOpener);	
				} else if (FileTypes.getFileType(file.getName()).equals("image")) {// image								
						if (useImageViewer == true) {
							collectImages(file.getParentFile());
							sortImageNames();
							String newPath = file.getAbsolutePath();
							Intent launchImage = new Intent(getApplicationContext(), ImageViewer.class);
							launchImage.putExtra("images", imageFiles);
							launchImage.putExtra("path", newPath);	
							startActivity(launchImage);
						} else {
							Intent imageOpener = new Intent();
							imageOpener.setAction(android.content.Intent.ACTION_VIEW);  
							imageOpener.setDataAndType(Uri.fromFile(file), "image/jpeg"); 
							startActivity(imageOpener);
						}					
				} else if (file.getName().toString().endsWith(".zip") == true) {// zip 								
					String newPath = file.getAbsolutePath();
					Intent launchZip = new Intent(getApplicationContext(), ZipReader.class);
					launchZip.putExtra("path", newPath);	
					startActivity(launchZip);
				} else if (FileTypes.getFileType(file.getName()).equals("zip")) {// zip
					Intent zipOpener = new Intent();
					zipOpener.setAction(android.content.Intent.ACTION_VIEW);  
					zipOpener.setDataAndType(Uri.fromFile(file), "application/zip"); 
					startActivity(zipOpener);	
				} else {
					showOpenAsDialog(file);
				}				
			}								
		}	
		
		/**
		 * Lets the user pick how to open the file; the chosen index and the file go to
		 * OpenAsItemListener.
		 */
		private void showOpenAsDialog(File contextFile) {
			CharSequence[] items = {"Text", "Zip", "Image", "Web", "Apk", "Mp3", "Video"};
			
			new AlertDialog.Builder(this)
			.setTitle(R.string.open_as)
			.setItems(items, new OpenAsItemListener(this, contextFile))
			.setPositiveButton("Cancel",  new OpenAsCancelListener(this))
			.show();
		}
		
		//creates menu that appears when menu button is pressed
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Keeps the menu for later updates, hides or shows the duplicate items to match the
			// button bar, swaps two icons for style "3", and hides the unlock item once the flag
			// file and the donate package are both present.
			optionsMenu = menu;
			getMenuInflater().inflate(R.menu.activity_bin_zin_explorer, menu);			
			if (prefs.getBoolean("checkboxButtons", true) == true) {
				menuBarLayout.setVisibility(LinearLayout.VISIBLE);
				if (menu != null) {
					menu.findItem(R.id.addMenu).setVisible(false);		
					menu.findItem(R.id.selectMenu).setVisible(false);		
					menu.findItem(R.id.filterMenu).setVisible(false);
				}
			} else {
				menuBarLayout.setVisibility(LinearLayout.GONE);
				if (menu != null) {
					menu.findItem(R.id.addMenu).setVisible(true);		
					menu.findItem(R.id.selectMenu).setVisible(true);		
					menu.findItem(R.id.filterMenu).setVisible(true);
				}
			}
			
			if (listStyle.contentEquals("3") == true) {
				menu.findItem(R.id.menu_search).setIcon(R.drawable.action_search_white);
				menu.findItem(R.id.refreshContext).setIcon(R.drawable.action_search_refresh);				
			}
			
			if (donateFlagFile.exists() ==true) {//if flag exists
				if (isDonateInstalled() == true) { 
					menu.findItem(R.id.unlockPro).setVisible(false);
				} 
			}
			return true;
		}
		
		//what happens when menu items are selected
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {			
			// The drawer toggle sees every item first, so the home icon opens the drawer; the
			// switch then handles the menu ids.
			drawerToggle.onOptionsItemSelected(item);
			
			switch (item.getItemId()) {
			case R.id.aboutUs:
				if (donateFlagFile.exists()) {
					aboutPrefix = "Full ";
				} else {
					aboutPrefix = "";
				}
				AlertDialog alert = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)							
				.setTitle(R.string.title)
				.setMessage(aboutPrefix + getString(R.string.about))
				.setPositiveButton("OK", new AboutOkListener(this))
				.show();
				TextView textView = (TextView) alert.findViewById(android.R.id.message);
				textView.setTextSize(14);
				break;
			case R.id.unlockPro:
				 AlertDialog unlockDialog = new AlertDialog.Builder(this)
	                .setIcon(R.drawable.ic_launcher)
	                .setTitle(R.string.unlock)
	                .setMessage("Do you want to unlock pro features such as root ?")
	                .setPositiveButton("OK", new UnlockProOkListener(this))
	                .setNegativeButton("Cancel", new UnlockProCancelListener(this))
	                .create();
				 unlockDialog.show();
			    break;
			case R.id.manageMenu:
				Intent bookmarkActivity = new Intent(getApplicationContext(), Bookmarks.class);
				startActivity(bookmarkActivity);				
				break;
			case R.id.addMenu:
				CharSequence[] items = {"Add folder", "Add file"};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.add);
				builder.setItems(items, new ExplorerMenuClickListener(this));
				final AlertDialog menuDialog = builder.create();
				menuDialog.show();
				
				break;
			case R.id.filterMenu:
				filterToggle.setChecked(true);
				cancelFilterLayout.setVisibility(LinearLayout.VISIBLE);
				filterLayout.setVisibility(LinearLayout.VISIBLE);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				filterEdit.requestFocus();
				break;
			case R.id.selectMenu:
				selectToggle.setChecked(true);
				cancelSelectionLayout.setVisibility(LinearLayout.VISIBLE);
				enableSelection();				
				break;
				
			// resumeRefresh makes onResume reapply the settings once the settings screen closes.
			case R.id.preferences:
				resumeRefresh = true;
				Intent prefIntent = new Intent("com.lantetro.explorer.PREFS");
				startActivity(prefIntent);
				break;
			case R.id.exit:
				if (notificationId == 10) {
					notificationManager.cancel(notificationId);
				}
				finish();
				break;
			// Request code 333 brings the found path back to onActivityResult.
			case R.id.menu_search:
				Intent searchIntent = new Intent(this, SearchActivity.class);
				startActivityForResult(searchIntent, 333);
				break;
			// Refresh drops any selection and lists the current view again.
			case R.id.refreshContext:				
				resetSelection();
				break;
			}

			return false;
		}		
		
		/**
		 * Fills the long-press menu for a row. The item ids mean 2 delete, 3 rename, 4 send, 5
		 * open as, 6 move, 7 details, 8 bookmark, 9 copy, 10 archive and 11 extract, and
		 * onContextItemSelected acts on them. Cloud folders get bookmark, rename and delete; cloud
		 * files get open as, copy, rename and delete. Local rows are mapped through pathIndex, and
		 * their icon is kept in contextIcon for showDetails.
		 */
		@Override
		public void onCreateContextMenu(ContextMenu menu, View view, 
				ContextMenu.ContextMenuInfo menuInfo) {				
			super.onCreateContextMenu(menu, view, menuInfo);
		
			AdapterView.AdapterContextMenuInfo info;
		
			try {
				info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			} catch(ClassCastException e) {
				e.printStackTrace();
				return;
			}
		
			int position = info.position;
			
			// directoryIcon is reloaded from the preference here in case the colour has changed
			// since the listing.
			directoryColor = prefs.getString("directoryColor", "1");
			if (directoryColor.contentEquals("1") == true) {
				directoryIcon = getResources().getDrawable(R.drawable.directory);
			} else if (directoryColor.contentEquals("2")) {
				directoryIcon = getResources().getDrawable(R.drawable.directory_cyan);
			} else if (directoryColor.contentEquals("3")) {
				directoryIcon = getResources().getDrawable(R.drawable.directory_red);
			}
			
			if (pathView.getText().toString().startsWith("Drive") == true) {
				driveIds.get(position);
				com.google.api.services.drive.model.File dirInfo = driveFileList.get(position);
				if (dirInfo.getMimeType().equals("application/vnd.google-apps.folder")) {
					menu.setHeaderTitle(dirInfo.getTitle());
			        menu.setHeaderIcon(directoryIcon);
					menu.add(0, 8, 0, R.string.bookmark);
					menu.add(0, 3, 0, R.string.rename);
					menu.add(0, 2, 0, R.string.delete);
				} else {
					menu.setHeaderTitle(dirInfo.getTitle());
			        menu.setHeaderIcon(fileIcon);
					menu.add(0, 5, 0, R.string.open_as); 
					menu.add(0, 9, 0, R.string.copy); 
					menu.add(0, 3, 0, R.string.rename);
					menu.add(0, 2, 0, R.string.delete);
				}
			} else if (pathView.getText().toString().startsWith("Dropbox") == true) {				
				DropboxAPI.Entry dirInfo = dropboxEntries.get(position);
				if (dirInfo.isDir == true) {
					menu.setHeaderTitle(dirInfo.fileName());
			        menu.setHeaderIcon(directoryIcon);
					menu.add(0, 8, 0, R.string.bookmark);
					menu.add(0, 3, 0, R.string.rename);
					menu.add(0, 2, 0, R.string.delete);
				} else {
					menu.setHeaderTitle(dirInfo.fileName());
			        menu.setHeaderIcon(fileIcon);
					menu.add(0, 5, 0, R.string.open_as);  
					menu.add(0, 9, 0, R.string.copy); 
					menu.add(0, 3, 0, R.string.rename);
					menu.add(0, 2, 0, R.string.delete);
				}
			} else {			
			// Swaps the row position for its pathList index so that a filtered row names the right
			// file.
			info = new AdapterView.AdapterContextMenuInfo(info.targetView, pathIndex(info.position), info.id);
			File contextFile = new File(pathList.get(info.position));
			
			if (contextFile.isDirectory()) {
				contextIcon = directoryIcon;				
			} else {
				if (contextFile.getName().toString().endsWith(".apk")) {
					if (showApkIcons) {
						if (thumbCache.has(contextFile.getPath()) == true) {
							contextIcon = loadCachedThumb(contextFile);	
							if (contextIcon == null) {
								contextIcon = apkIcon;    
							}
						} else {
							contextIcon = loadApkIcon(contextFile);	
							if (contextIcon == null) {
								contextIcon = apkIcon;    
							}
						}
					} else {
						contextIcon = iconProvider.getIcon(contextFile.getName());
					}				
				} else if (FileTypes.getFileType(contextFile.getName()).equals("image")) {				
					if (showImageThumbs == true) {						
						Bitmap bitMap = null;
						if (thumbCache.has(contextFile.getPath()) == true) {
							contextIcon = loadCachedThumb(contextFile);
						} else {
							bitMap = createImageThumb(contextFile);
							contextIcon = new BitmapDrawable(getResources(), bitMap);
						}						
					} else {
						contextIcon = iconProvider.getIcon(contextFile.getName());
					}					
				} else if (FileTypes.getFileType(contextFile.getName()).equals("video")) {// video thumbnails
					if (showVideoThumbs == true) {
						Bitmap bitMap = null;						
						if (thumbCache.has(contextFile.getPath()) == true) {
							contextIcon = loadCachedThumb(contextFile);
						} else {
							bitMap = createVideoThumb(contextFile);
							contextIcon = new BitmapDrawable(getResources(), bitMap);
						}						
					} else {
						contextIcon = iconProvider.getIcon(contextFile.getName());
					}					
				} else {	
					contextIcon = iconProvider.getIcon(contextFile.getName());
				}											
			}
			
			// Readable folders outside "/" that are not the storage root itself get the full
			// folder menu.
			if (contextFile.isDirectory() && info.position != 0 && contextFile.canRead() && !currentDir.getAbsolutePath().equals("/") && (!contextFile.getAbsolutePath().equals(externalRoot))) {	
				menu.setHeaderTitle(contextFile.getName());
		        menu.setHeaderIcon(directoryIcon);
				menu.add(0, 9, 0, R.string.copy);
				menu.add(0, 6, 0, R.string.move);
				menu.add(0, 3, 0, R.string.rename);
				menu.add(0, 2, 0, R.string.delete);
				menu.add(0, 8, 0, R.string.bookmark);
				menu.add(0, 10, 0, R.string.archive);
				menu.add(0, 7, 0, R.string.details);
			} else if (contextFile.isDirectory() && info.position != 0 && contextFile.canRead()) {
				// Readable folders at "/", and the storage root itself, get the full menu only
				// with the unlock; otherwise only bookmark and details.
				if (donateFlagFile.exists() == true) {//if flag exists
					if (isDonateInstalled() == true) { 
						menu.setHeaderTitle(contextFile.getName());
				        menu.setHeaderIcon(directoryIcon);
						menu.add(0, 9, 0, R.string.copy);
						menu.add(0, 6, 0, R.string.move);
						menu.add(0, 3, 0, R.string.rename);
						menu.add(0, 2, 0, R.string.delete);
						menu.add(0, 8, 0, R.string.bookmark);
						menu.add(0, 10, 0, R.string.archive);
						menu.add(0, 7, 0, R.string.details);
					} else {
						menu.setHeaderTitle(contextFile.getName());
				        menu.setHeaderIcon(directoryIcon);
						menu.add(0, 8, 0, R.string.bookmark);
						menu.add(0, 7, 0, R.string.details);
					}
				} else {
					menu.setHeaderTitle(contextFile.getName());
			        menu.setHeaderIcon(directoryIcon);
					menu.add(0, 8, 0, R.string.bookmark);
					menu.add(0, 7, 0, R.string.details);
				}				
			} else if (contextFile.isDirectory() && info.position != 0) {				
				// Unreadable folders need the unlock for any menu; without it an explanation
				// dialog appears instead.
				if (donateFlagFile.exists() == true) {//if flag exists
					if (isDonateInstalled() == true) { 
						menu.setHeaderTitle(contextFile.getName());
				        menu.setHeaderIcon(directoryIcon);
						menu.add(0, 9, 0, R.string.copy);
						menu.add(0, 6, 0, R.string.move);
						menu.add(0, 3, 0, R.string.rename);
						menu.add(0, 2, 0, R.string.delete);
						menu.add(0, 8, 0, R.string.bookmark);
						menu.add(0, 10, 0, R.string.archive);
						menu.add(0, 7, 0, R.string.details);
					} else {
						AlertDialog alert = new AlertDialog.Builder(this)
						.setIcon(directoryIcon)
						.setTitle(R.string.folder_read)
						.setMessage("Directory is not supported. Please get an unlocker to unlock the root features.")
						.setPositiveButton("OK", new UnsupportedDirMenuOkListener(this))
						.setNegativeButton("Cancel", new UnsupportedDirMenuCancelListener(this))
						.create();
						alert.show();	
					}
				} else {
					AlertDialog alert = new AlertDialog.Builder(this)
					.setIcon(directoryIcon)
					.setTitle(R.string.folder_read)
					.setMessage("Directory is not supported. Please get an unlocker to unlock the root features.")
					.setPositiveButton("OK", new UnsupportedDirMenuOkListener(this))
					.setNegativeButton("Cancel", new UnsupportedDirMenuCancelListener(this))
					.create();
					alert.show();	
				}						
			} else if (info.position == 0) {
				// Row 0 gets items only at "/", where it is a real entry; in every other folder it
				// is "../" and nothing is added.
				if (currentDir.getAbsolutePath().equals("/")) {
					if (donateFlagFile.exists() == true) {//if flag exists
						if (isDonateInstalled() == true) { 
							menu.setHeaderTitle(contextFile.getName());
					        menu.setHeaderIcon(directoryIcon);
							menu.add(0, 9, 0, R.string.copy);
							menu.add(0, 6, 0, R.string.move);
							menu.add(0, 3, 0, R.string.rename);
							menu.add(0, 2, 0, R.string.delete);
							menu.add(0, 8, 0, R.string.bookmark);
							menu.add(0, 10, 0, R.string.archive);
							menu.add(0, 7, 0, R.string.details);
						} else {
							menu.setHeaderTitle(contextFile.getName());
					        menu.setHeaderIcon(directoryIcon);
							menu.add(0, 8, 0, R.string.bookmark);
							menu.add(0, 7, 0, R.string.details); 
						}
					} else {
						menu.setHeaderTitle(contextFile.getName());
				        menu.setHeaderIcon(directoryIcon);
						menu.add(0, 8, 0, R.string.bookmark);
						menu.add(0, 7, 0, R.string.details);
					}
				}				
			} else if (contextFile.getName().endsWith(".zip") && contextFile.isFile() && contextFile.canRead()) {
				menu.setHeaderTitle(contextFile.getName());
		        menu.setHeaderIcon(contextIcon);
				menu.add(0, 5, 0, R.string.open_as); 			
				menu.add(0, 4, 0, R.string.send);
				menu.add(0, 9, 0, R.string.copy);
				menu.add(0, 6, 0, R.string.move);
				menu.add(0, 3, 0, R.string.rename);
				menu.add(0, 2, 0, R.string.delete);				
				menu.add(0, 11, 0, R.string.extract);
				menu.add(0, 7, 0, R.string.details);
			} else if (contextFile.isFile() && contextFile.getAbsolutePath().startsWith("/system") || contextFile.getAbsolutePath().startsWith("/data")) {
				// As written, this branch takes files under /system and any path starting with
				// /data. Without the flag file only Open As is offered.
				if (donateFlagFile.exists() ==false) {
						menu.setHeaderTitle(contextFile.getName());
				        menu.setHeaderIcon(contextIcon);
						menu.add(0, 5, 0, R.string.open_as); 
				} else {
						menu.setHeaderTitle(contextFile.getName());
				        menu.setHeaderIcon(contextIcon);
						menu.add(0, 5, 0, R.string.open_as); 
						menu.add(0, 4, 0, R.string.send);
						menu.add(0, 9, 0, R.string.copy);
						menu.add(0, 6, 0, R.string.move);
						menu.add(0, 3, 0, R.string.rename);
						menu.add(0, 2, 0, R.string.delete);
						menu.add(0, 10, 0, R.string.archive);
						menu.add(0, 7, 0, R.string.details);
				} 
			} else if (contextFile.isFile() && contextFile.canRead()) {
				// Any other readable file gets the full file menu.
				menu.setHeaderTitle(contextFile.getName());
		        menu.setHeaderIcon(contextIcon);
				menu.add(0, 5, 0, R.string.open_as);
				menu.add(0, 4, 0, R.string.send);
				menu.add(0, 9, 0, R.string.copy);
				menu.add(0, 6, 0, R.string.move);
				menu.add(0, 3, 0, R.string.rename);
				menu.add(0, 2, 0, R.string.delete);
				menu.add(0, 10, 0, R.string.archive);
				menu.add(0, 7, 0, R.string.details);
			} else {
				// Unreadable files get the full menu when the flag file exists, and only Open As
				// otherwise.
				if (donateFlagFile.exists()) {//if flag exists
					menu.setHeaderTitle(contextFile.getName());
			        menu.setHeaderIcon(contextIcon);
					menu.add(0, 5, 0, R.string.open_as);
					menu.add(0, 4, 0, R.string.send);
					menu.add(0, 9, 0, R.string.copy);
					menu.add(0, 6, 0, R.string.move);
					menu.add(0, 3, 0, R.string.rename);
					menu.add(0, 2, 0, R.string.delete);
					menu.add(0, 10, 0, R.string.archive);
					menu.add(0, 7, 0, R.string.details);
				}
				else {
					menu.setHeaderTitle(contextFile.getName());
			        menu.setHeaderIcon(contextIcon);
					menu.add(0, 5, 0, R.string.open_as);
				}
			}
			}
		}
		
		/**
		 * Runs the chosen context action. Cloud rows supply only a position into driveFileList or
		 * dropboxEntries. Local rows first refresh contextFile, contextTarget and contextName,
		 * which the cases below and showDetails read.
		 */
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			super.onContextItemSelected(item);		
			
			int position = 0;
			
			if (pathView.getText().toString().startsWith("Drive") == true) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();				
				position = info.position;				
			} else if (pathView.getText().toString().startsWith("Dropbox") == true) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();				
				position = info.position;
			} else {
				// Local items refresh contextFile, contextTarget and contextName here. Cloud items
				// carry only the row position.
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				contextFile = new File(pathList.get(pathIndex(info.position)));
				// contextTarget is an item of the same name inside the folder shown now.
				contextTarget = new File(currentDir, contextFile.getName());			
				contextName = contextFile.getName();			
			}			
					
			switch (item.getItemId()) {
			// Delete asks for confirmation; the listener for the row's source does the deleting.
			case 2:
				if (pathView.getText().toString().startsWith("Drive") == true) {
					driveSelectedItem = driveFileList.get(position);
					new AlertDialog.Builder(this)
		            .setTitle("Delete " + driveSelectedItem.getTitle())
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .setPositiveButton(android.R.string.ok, new DriveDeleteListener(this))
		            .setNegativeButton(android.R.string.cancel, new DriveDeleteCancelListener(this))
		            .show();
				} else if (pathView.getText().toString().startsWith("Dropbox") == true) {
					dropboxSelectedItem = dropboxEntries.get(position);
					new AlertDialog.Builder(this)
		            .setTitle("Delete " + dropboxSelectedItem.fileName())
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .setPositiveButton(android.R.string.ok, new DropboxDeleteListener(this))
		            .setNegativeButton(android.R.string.cancel, new DropboxDeleteCancelListener(this))
		            .show();
				} else {
					new AlertDialog.Builder(this)
		            .setTitle("Delete " + contextName)
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .setPositiveButton(android.R.string.ok, new LocalDeleteListener(this))
		            .setNegativeButton(android.R.string.cancel, new LocalDeleteCancelListener(this))
		            .show();
				}
				break;
			// Rename opens the new-folder layout filled with the current name and hands its edit
			// box to the rename listener for the row's source.
			case 3:
				if (pathView.getText().toString().startsWith("Drive") == true) {					
					driveSelectedItem = driveFileList.get(position);
					LayoutInflater inflaterCreate = LayoutInflater.from(this);
					final View paneCreate = inflaterCreate.inflate(R.layout.dialog_new_folder, null, false);
					final EditText editNameCreate = (EditText) paneCreate.findViewById(R.id.foldername);
					editNameCreate.setText(driveSelectedItem.getTitle());					
					new AlertDialog.Builder(this)	                
		            .setTitle(R.string.rename)
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .setView(paneCreate)	           
		            .setPositiveButton(android.R.string.ok, new DriveRenameListener(this, editNameCreate))
		            .setNegativeButton(android.R.string.cancel, new KeyboardHideListener(this))
		            .show();
				} else if (pathView.getText().toString().startsWith("Dropbox") == true) {					
					dropboxSelectedItem = dropboxEntries.get(position);
					LayoutInflater inflaterCreate = LayoutInflater.from(this);
					final View paneCreate = inflaterCreate.inflate(R.layout.dialog_new_folder, null, false);
					final EditText editNameCreate = (EditText) paneCreate.findViewById(R.id.foldername);
					editNameCreate.setText(dropboxSelectedItem.fileName());					
					new AlertDialog.Builder(this)	                
		            .setTitle(R.string.rename)
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .setView(paneCreate)	           
		            .setPositiveButton(android.R.string.ok, new DropboxRenameListener(this, editNameCreate))
		            .setNegativeButton(android.R.string.cancel, new KeyboardDismissListener(this))
		            .show();
				} else {
					LayoutInflater inflaterCreate = LayoutInflater.from(this);
					final View paneCreate = inflaterCreate.inflate(R.layout.dialog_new_folder, null, false);
					final EditText editNameCreate = (EditText) paneCreate.findViewById(R.id.foldername);
					editNameCreate.setText(contextName);
					
					new AlertDialog.Builder(this)	                
		            .setTitle(R.string.rename)
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .setView(paneCreate)	           
		            .setPositiveButton(android.R.string.ok, new LocalRenameListener(this, editNameCreate))
		            .setNegativeButton(android.R.string.cancel, new KeyboardCloseListener(this))
		            .show();
				}				
				break;
			// Send shares the single local file with any app that accepts ACTION_SEND.
			case 4:
				if (contextFile.canRead() == true) {
					File fileToSend = contextFile;		
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("*/*");
					intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(fileToSend)); 
					startActivity(intent);
				}
				break;
			// Open as: cloud files are fetched first (codes 2 and 6) with their open flag set,
			// while local files get the type dialog directly.
			case 5:				
				if (pathView.getText().toString().startsWith("Drive") == true) {
					driveSelectedItem = driveFileList.get(position);
					driveSelectedFile = driveSelectedItem;					
					driveOpenPending = true;
			        FileOperationTask fileAction = new FileOperationTask(this, 2);
			        fileAction.execute();					
				} else if (pathView.getText().toString().startsWith("Dropbox") == true) {
					dropboxSelectedItem = dropboxEntries.get(position);
					dropboxOpenPending = true;
					FileOperationTask fileAction = new FileOperationTask(this, 6);
			        fileAction.execute();					
				} else {
					showOpenAsDialog(contextFile);
				}				
				break;
			// Move starts the paste action mode with moveMode set; the paste itself happens later
			// through that callback.
			case 6:
				moveMode = true;
				actionMode = startActionMode(actionCallback);	
				break;
			// Details: readable folders outside "/" get their sizes from FolderSizeTask.
			// Unreadable folders, with the unlock and root access, are set to mode 777 first and
			// their old octal mode is passed along. Readable files go straight to showDetails.
			case 7:
				if (contextFile.isDirectory()) { 
					if (contextFile.canRead() == true && !currentDir.getAbsolutePath().equals("/")) {
						loadFolderSize(contextFile, "", false);						
					} else if (donateFlagFile.exists() == true && isDonateInstalled() == true) {
						if (RootTools.isAccessGiven() == true) {
							File newFile = contextFile;
							String parentPermissions = RootFileUtils.permissionsToOctal(RootFileUtils.runCommandForOutput("ls -ld " + shellQuote(newFile.getAbsolutePath())));
							RootFileUtils.runCommand(new CommandCapture("chmod 777 " + shellQuote(newFile.getAbsolutePath())));
							loadFolderSize(contextFile, parentPermissions, true);								
						}
					} else {
						AlertDialog alert = new AlertDialog.Builder(this)
						.setIcon(directoryIcon)
						.setTitle(R.string.folder_read)
						.setMessage("Directory is not supported. Please get an unlocker to unlock the root features.")
						.setPositiveButton("OK", new UnsupportedDirDetailsOkListener(this))
						.setNegativeButton("Cancel", new UnsupportedDirDetailsCancelListener(this))
						.create();
						alert.show();	
					}
				} else {
					if (contextFile.canRead() == true) {
						showDetails(contextFile);					
					} else if (donateFlagFile.exists() == true && isDonateInstalled() == true) {
							if (RootTools.isAccessGiven() == true) {
								// For an unreadable file the parent folder is opened to 777 so
								// details can be read, then set back to its previous octal mode.
								File newFile = new File(contextFile.getParent());
								String parentPermissions = RootFileUtils.permissionsToOctal(RootFileUtils.runCommandForOutput("ls -ld " + shellQuote(newFile.getAbsolutePath())));
								RootFileUtils.runCommand(new CommandCapture("chmod 777 " + shellQuote(newFile.getAbsolutePath())));
								showDetails(contextFile);
								RootFileUtils.runCommand(new CommandCapture("chmod " + parentPermissions + " " + shellQuote(newFile.getAbsolutePath())));
							} else {
								AlertDialog alert = new AlertDialog.Builder(this).create();
								alert.setTitle("No Root");
								alert.setMessage("The phone is not rooted !");
								alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DetailsNoRootOkListener(this));
								alert.setOnCancelListener(new DetailsNoRootCancelListener(this));
								alert.show();
							} 
					}
				}				
				break;
			// Bookmark: Drive items store their id and Dropbox items their path, under "Drive
			// <title>" or "Dropbox <name>", which sends them to the cloud file; local items store
			// currentDir plus the name. The drawers are reloaded right away.
			case 8:
				if (pathView.getText().toString().startsWith("Drive") == true) {
					driveSelectedItem = driveFileList.get(position);
					addBookmark("Drive " + driveSelectedItem.getTitle(), driveSelectedItem.getId());
					loadBookmarks();								
				} else if (pathView.getText().toString().startsWith("Dropbox") == true) {
					dropboxSelectedItem = dropboxEntries.get(position);
					addBookmark("Dropbox " + dropboxSelectedItem.fileName(), dropboxSelectedItem.path);
					loadBookmarks();								
				} else {
					bookmarkName = contextFile.getName().toString();
					bookmarkPath = currentDir.getAbsolutePath() + "/" + bookmarkName;				
					addBookmark(bookmarkName, bookmarkPath);
					loadBookmarks();			
				}
				break;
			// Copy marks a pending cloud copy for Drive or Dropbox rows, then starts the paste
			// action mode with copyMode set.
			case 9:
				if (pathView.getText().toString().startsWith("Drive") == true) {
					driveCopyPending = true;
					driveSelectedItem = driveFileList.get(position);	
				} else if (pathView.getText().toString().startsWith("Dropbox") == true) {
					dropboxCopyPending = true;
					dropboxSelectedItem = dropboxEntries.get(position);
				}
				copyMode = true;
				actionMode = startActionMode(actionCallback);
				break;
			// Archive asks for confirmation through ZipFileListener; the listing is reset while
			// the dialog is open.
			case 10:				
				new AlertDialog.Builder(this)	                
	            .setTitle("Zip file")
	            .setIcon(android.R.drawable.ic_dialog_alert)
	            .setPositiveButton(android.R.string.ok, new ZipFileListener(this))
	            .setNegativeButton(android.R.string.cancel, new RefreshOnClickListener(this))
	            .show();
				resetSelection();
				break;
			// Extract: the target folder is the zip's path without its last extension, so
			// "/sdcard/a.zip" gives "/sdcard/a". A non-cancelable progress dialog is shown, and
			// ExtractArchiveTask runs on its own thread with a new AtomicBoolean that starts
			// false.
			case 11:
				if (contextFile.canRead() == true) {
					File zipFile = contextFile;
					int dotSpot = zipFile.getName().lastIndexOf('.');				
					String parentDir = currentDir.getAbsolutePath();
					String newFolderPath = parentDir + "/" + zipFile.getName().substring(0, dotSpot);
					AtomicBoolean flag = new AtomicBoolean(false);					
									
					progressDialog = ProgressDialog.show(this, "Please Wait", "Extracting...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					
					ExtractArchiveTask zipExtractor = new ExtractArchiveTask(this, zipFile, parentDir, newFolderPath, flag);
					Thread zipExtractorThread = new Thread(zipExtractor);
					zipExtractorThread.start();
				}
				
				resetSelection();
				break;
				
			}			
			return true;
		}	
		
		/**
		 * Zips one item into a sibling "<path>.zip", so "/sdcard/Docs" becomes "/sdcard/Docs.zip".
		 * CompressFilesTask runs on its own thread behind a non-cancelable dialog.
		 */
		void zipFile(File file) {
			File[] files = {new File(file.getAbsolutePath())};
			String zipPath = file.getAbsolutePath() + ".zip";
			AtomicBoolean flag = new AtomicBoolean(false);
			progressDialog = ProgressDialog.show(this, "Please Wait", "zipping...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			CompressFilesTask zipper = new CompressFilesTask(this, files, zipPath, flag);
			new Thread(zipper).start();
		}
		
		/**
		 * Zips the selected items into currentDir, naming the archive after zipNameEdit, or
		 * "Zipped Files.zip" when the box is empty. The number of targets is
		 * clipboardFiles.size(), so files must hold at least that many entries.
		 */
		void zipFiles(File[] files) {
			File[] zipTargets = new File[clipboardFiles.size()];
			String zipName = zipNameEdit.getText().toString();
			String zipPath;
			if (zipNameEdit.getText().toString().equals("")) {
				zipPath = currentDir.getAbsolutePath() + "/Zipped Files.zip";
			} else {
				zipPath = currentDir.getAbsolutePath() + "/" + zipName + ".zip";
			}
			AtomicBoolean flag = new AtomicBoolean(false);
			for (int k = 0; k < clipboardFiles.size(); k++) {
				zipTargets[k] = new File(files[k].getAbsolutePath());
			}
			progressDialog = ProgressDialog.show(this, "Please Wait", "zipping...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			CompressMultipleFilesTask zipper = new CompressMultipleFilesTask(this, zipTargets, zipPath, flag);
			new Thread(zipper).start();
		}
		
		/**
		 * Appends a name line and a path line to one bookmark file, keeping the pair format that
		 * loadBookmarks expects.
		 */
		private void addBookmark(String bookmarkName, String bookmarkPath) {			 
	         try {
	        	 File bookmarkDataFile;
	        	 // A bookmark of a Drive or Dropbox item ("Drive <title>", "Dropbox <name>") taken
	        	 // while that listing is shown goes to the cloud bookmark file. Its second line is
	        	 // then a Drive ID or a Dropbox path, not a local path.
	        	 if ((pathView.getText().toString().startsWith("Drive") == true && bookmarkName.startsWith("Drive ")) || (pathView.getText().toString().startsWith("Dropbox") == true && bookmarkName.startsWith("Dropbox "))) {
	        		 bookmarkDataFile = driveBookmarkFile;
	        	 } else {
	        		 bookmarkDataFile = bookmarkFile;
	        	 }	            
	            PrintWriter out = new PrintWriter(new FileWriter(bookmarkDataFile, true));
	            out.println(bookmarkName);
	            out.println(bookmarkPath);
	            out.flush();
	            out.close();
	            Toast.makeText(this, "Bookmark added.", Toast.LENGTH_SHORT).show();	            
	         } catch (FileNotFoundException e) {
	        	 e.printStackTrace();
	             Toast.makeText(this, "File not found.", Toast.LENGTH_SHORT).show();
	         } catch (IOException e) {
	             e.printStackTrace();
	         }
		}
		
		/**
		 * Renames with File.renameTo. When that fails and the unlock is present, it retries as a
		 * root mv, first remounting the parent read-write when the target is under /system or
		 * directly in "/".
		 */
		void renameFile(File file, File target) {
			if (file.renameTo(target)) {
				resetSelection();
				if (target.isDirectory()) {
					Toast.makeText(this, R.string.folder_renamed, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.file_renamed, Toast.LENGTH_SHORT).show();
				}
			} else if (donateFlagFile.exists() && isDonateInstalled()) {
				if (RootTools.isAccessGiven()) {
					if (target.getAbsolutePath().startsWith("/system") || target.getParent().equals("/")) {
						RootTools.remount(target.getParent(), "rw");
					}
					CommandCapture command = new CommandCapture("mv " + shellQuote(file.getAbsolutePath()) + " " + shellQuote(target.getAbsolutePath()));
					try {
						RootTools.getShell(true).add(command);
						waitForCommand(command);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (TimeoutException e) {
						e.printStackTrace();
					} catch (RootDeniedException e) {
						e.printStackTrace();
					}
					// The shell mv reports no status here, so whether the target exists decides
					// the message.
					if (!target.exists()) {
						Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
					} else if (target.isDirectory()) {
						Toast.makeText(this, R.string.folder_renamed, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, R.string.file_renamed, Toast.LENGTH_SHORT).show();
					}
					resetSelection();
				} else {
					AlertDialog alert = new AlertDialog.Builder(this).create();
					Log.e("Ultra File Browser", "No Root");
					alert.setTitle("No Root");
					alert.setMessage("Cannot rename a file. The phone is not rooted !");
					alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new RenameNoRootOkListener(this));
					alert.setOnCancelListener(new RenameNoRootCancelListener(this));
					alert.show();
				}
			} else {
				target.isDirectory();
				Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Shares the selected plain files, with folders dropped, in one ACTION_SEND_MULTIPLE
		 * intent of file URIs.
		 */
		void sendSelectedFiles() {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			List<File> selectedFiles = new ArrayList<File>();
			for (int k = 0; k < clipboardFiles.size(); k++) {
				if (!clipboardFiles.get(k).isDirectory()) {
					selectedFiles.add(clipboardFiles.get(k));
				}
			}
			String[] filePaths = new String[selectedFiles.size()];
			for (int k = 0; k < selectedFiles.size(); k++) {
				filePaths[k] = selectedFiles.get(k).getAbsolutePath();
			}
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
			intent.setType("*/*");
			for (int k = 0; k < filePaths.length; k++) {
				uris.add(Uri.fromFile(new File(filePaths[k])));
			}
			intent.putExtra(android.content.Intent.EXTRA_STREAM, uris);
			startActivity(intent);
		}
		
		/**
		 * Clears every copy, move, paste and selection flag and lists what is shown again: Drive
		 * by rerunning driveQuery (code 4), Dropbox by listing dropboxPath (code 5), local folders
		 * through openDirectory, with root when the folder cannot be read.
		 */
		final void resetSelection() {
			if (pathView.getText().toString().startsWith("Drive") == true) {
				copyMode = false;
				moveMode = false;	
				multiCopyMode = false;				
				multiMoveMode = false;
				pasteMode = false;
				multiSelectMode = false;
				selectionCount = 0;
				dirCount = 0;
				driveFiles.clear();
				// Local files copied into Drive are uploaded once.
				clipboardFiles.clear();
				driveCopyPending = false;
			    selectAllActive = false;
			    FileOperationTask fileAction = new FileOperationTask(this, 4);
		        fileAction.execute();
			} else if (pathView.getText().toString().startsWith("Dropbox") == true) {
				copyMode = false;
				moveMode = false;	
				multiCopyMode = false;				
				multiMoveMode = false;
				pasteMode = false;
				multiSelectMode = false;
				selectionCount = 0;
				dirCount = 0;
				dropboxFiles.clear();
				dropboxCopyPending = false;
			    selectAllActive = false;
			    FileOperationTask fileAction = new FileOperationTask(this, 5);
		        fileAction.execute();
			} else {
				copyMode = false;
				moveMode = false;	
				multiCopyMode = false;				
				multiMoveMode = false;
				pasteMode = false;
				multiSelectMode = false;
				selectionCount = 0;
				dirCount = 0;
				clipboardFiles.clear();
			    selectAllActive = false;
			    if (currentDir.canRead()) {
				    openDirectory(currentDir.getAbsolutePath(), false);			
				} else {
					openDirectory(currentDir.getAbsolutePath(), true);
				}
			}			
		}	
		
		/**
		 * Shows a progress dialog and hands the folder to FolderSizeTask on a new thread.
		 * parentPermissions is "" when no chmod was done.
		 */
		private void loadFolderSize(File contextFile, String parentPermissions, boolean rootMode) {			
			progressDialog = ProgressDialog.show(this, "", "Loading...");
			progressDialog.show();
			FolderSizeTask loader = new FolderSizeTask(this, contextFile, rootMode, parentPermissions);
		    Thread loaderThread = new Thread(loader);
		    loaderThread.start();			
		}	
		
		// Walks the folder tree, counting folders and files and summing file sizes
		static String folderSize(File folder) {
			// Walks depth-first with an explicit stack instead of recursion. If any folder in the
			// tree cannot be listed, the whole result is "", and the counts reached so far stay in
			// the static fields.
			long totalBytes = 0L;
			fileCount = 0;
			dirCount = 0;
			Stack<File> stack = new Stack<File>();
			stack.clear();
			stack.push(folder);
			while (!stack.isEmpty()) {
				File[] content = stack.pop().listFiles();
				if (content == null) {
					return "";
				}
				for (int k = 0; k < content.length; k++) {
					if (content[k].isDirectory()) {
						stack.push(content[k]);
						dirCount++;
					} else {
						totalBytes += content[k].length();
						fileCount++;
					}
				}
			}
			// Reported in MB with up to two decimals: 1,572,864 bytes gives "1.5 MB".
			double megabytes = totalBytes / 1024.0 / 1024.0;
			String formatted = new DecimalFormat("#.##").format(megabytes);
			return formatted + " MB";
		}
		
		/**
		 * Used space of the volume holding the file, chosen by the same path prefixes as the
		 * memory footer.
		 */
		private String storageUsedText(File contextFile) {
			String sizeLeft;
			if (contextFile.getAbsolutePath().startsWith(externalRoot) == true || contextFile.getAbsolutePath().startsWith("/mnt/sdcard") == true || contextFile.getAbsolutePath().startsWith("/sdcard") == true) {
				sizeLeft = new StringBuilder(String.valueOf(storageInfo.sdcardUsed())).append(" GB").toString();
			} else if (contextFile.getAbsolutePath().startsWith("/mnt/extSdCard") == true || contextFile.getAbsolutePath().startsWith("/storage/extSdCard") == true ){
				sizeLeft = new StringBuilder(String.valueOf(storageInfo.extUsed())).append(" GB").toString();
			} else {				
				sizeLeft = new StringBuilder(String.valueOf(storageInfo.internalUsed())).append(" GB").toString();
			}			
			return sizeLeft;
		}
		
		/**
		 * Collects the data for the Details screen. It expects onCreateContextMenu to have set
		 * contextIcon and onContextItemSelected to have set contextName. For folders, folderSize
		 * must already have filled fileCount and dirCount, and totalSizeText holds the size; the
		 * storage roots show used space instead.
		 */
		final void showDetails(File contextFile) {
			String contextTotal;
			String contextFree;
			String correctSize = formatSize(contextFile.length());
			
			String correctType = "File";
			String correctPath = contextFile.getAbsolutePath();
			String correctNumberDir = "0";
			String correctNumberFile = "1";		
			
			if (contextFile.getAbsolutePath().startsWith(externalRoot) == true || contextFile.getAbsolutePath().startsWith("/mnt/sdcard") == true || contextFile.getAbsolutePath().startsWith("/sdcard") == true) {
				contextTotal = new StringBuilder(String.valueOf(storageInfo.sdcardTotal())).append(" GB").toString();
			} else if (contextFile.getAbsolutePath().startsWith("/mnt/extSdCard") == true || contextFile.getAbsolutePath().startsWith("/storage/extSdCard") == true ){
				contextTotal = new StringBuilder(String.valueOf(storageInfo.extTotal())).append(" GB").toString();
			} else {				
				contextTotal = new StringBuilder(String.valueOf(storageInfo.internalTotal())).append(" GB").toString();
			}
			
			String sizeLeft = storageUsedText(contextFile);
			
			if (contextFile.getAbsolutePath().startsWith(externalRoot) == true || contextFile.getAbsolutePath().startsWith("/mnt/sdcard") == true || contextFile.getAbsolutePath().startsWith("/sdcard") == true) {
				contextFree = new StringBuilder(String.valueOf(storageInfo.sdcardFree())).append(" GB").toString();
			} else if (contextFile.getAbsolutePath().startsWith("/mnt/extSdCard") == true || contextFile.getAbsolutePath().startsWith("/storage/extSdCard") == true ){
				contextFree = new StringBuilder(String.valueOf(storageInfo.extFree())).append(" GB").toString();
			} else {				
				contextFree = new StringBuilder(String.valueOf(storageInfo.internalFree())).append(" GB").toString();
			}

			if (contextFile.isDirectory()) {
				if (contextFile.getAbsolutePath().equals(externalRoot) == true || contextFile.getAbsolutePath().equals("/sdcard") == true || contextFile.getAbsolutePath().equals("/mnt/sdcard") == true) {
					correctSize = storageUsedText(contextFile);
				} else {
					correctSize = totalSizeText;
				}
				
				correctType = "DIR";
				correctNumberFile = String.valueOf(fileCount);
				correctNumberDir = String.valueOf(dirCount);
			} 
	
			Bitmap correctImage = ((BitmapDrawable)contextIcon).getBitmap();
			String permissions;
			
			// Items on primary storage or /storage/sdcard1 are read with a plain ls process; for
			// all others the root shell's ls output is used as it is.
			if (contextFile.getParent().startsWith(externalRoot) == true || contextFile.getParent().startsWith("/storage/sdcard1") == true) {
			
			ProcessBuilder pb;
				if (contextFile.isDirectory()) {
					// -ld lists the folder itself rather than its contents.
					pb = new ProcessBuilder("ls", "-ld", contextFile.getAbsolutePath()).directory(new File(contextFile.getParent()));							
				} else {
					pb = new ProcessBuilder("ls", "-l", contextFile.getAbsolutePath()).directory(new File(contextFile.getParent()));		
				}		
		
				BufferedReader in = null;
				PrintWriter out = null;
				Process p = null;
				String line = "";
		
				try {
					p = pb.start();
					out = new PrintWriter(new OutputStreamWriter(p.getOutputStream()));
					in = new BufferedReader(new InputStreamReader(p.getInputStream()));		
					out.flush();
					line = in.readLine();
					out.close();
					in.close();
					p.destroy();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				
				int point = line.indexOf(" ");
			    // The first field of ls -l output, such as "drwxrwx---", is the permission string.
			    // An empty line, when ls could not start, gives an empty string.
			    permissions = point < 0 ? line : line.substring(0, point);			
			    
			} else {
				if (contextFile.isDirectory()) {
					permissions = RootFileUtils.runCommandForOutput("ls -ld " + shellQuote(contextFile.getAbsolutePath()));					
				} else {
					permissions = RootFileUtils.runCommandForOutput("ls -l " + shellQuote(contextFile.getAbsolutePath()));					
				}		
			}
	
			Intent nameIntent = new Intent(this, Details.class);
			nameIntent.putExtra("name", contextName);
			nameIntent.putExtra("type", correctType);
			// The chosen item's own date; modifiedText holds the last row listed.
			nameIntent.putExtra("modified", new SimpleDateFormat("dd-MM-yyyy").format(new Date(contextFile.lastModified())));
			nameIntent.putExtra("size", correctSize);
			nameIntent.putExtra("path", correctPath);
			nameIntent.putExtra("numberDir", correctNumberDir);
			nameIntent.putExtra("numberFile", correctNumberFile);
			nameIntent.putExtra("image", correctImage);
			nameIntent.putExtra("permissions", permissions);
			nameIntent.putExtra("other", sizeLeft);
			nameIntent.putExtra("free", contextFree);
			nameIntent.putExtra("total", contextTotal);
			startActivity(nameIntent);
		}
		
		/**
		 * Builds the dialogs for id 1 (new folder) and id 2 (new file); both reuse the new-folder
		 * layout with an empty name box.
		 */
		@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
	
			switch(id) {
	
			case 1:
				LayoutInflater inflaterCreate = LayoutInflater.from(this);
				final View paneCreate = inflaterCreate.inflate(R.layout.dialog_new_folder, null, false);
				final EditText editNameCreate = (EditText) paneCreate.findViewById(R.id.foldername);
				editNameCreate.setText("");
				final TextView text = (TextView) paneCreate.findViewById(R.id.foldernametext);
				text.setText(R.string.enter_name);
	
				dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.new_folder)
				.setView(paneCreate)
				.setPositiveButton(android.R.string.ok, new NewFolderClickListener(this, editNameCreate))
				.setNegativeButton(android.R.string.cancel, new NewFolderCancelListener(this)).create();							
	
				break;
			case 2:
				LayoutInflater inflaterCompress = LayoutInflater.from(this);
				final View paneCompress = inflaterCompress.inflate(R.layout.dialog_new_folder, null, false);
				final EditText editNameCompress = (EditText) paneCompress.findViewById(R.id.foldername);
				editNameCompress.setText("");
				final TextView textCompress = (TextView) paneCompress.findViewById(R.id.foldernametext);
				textCompress.setText(R.string.enter_name);
	
				dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.new_file)
				.setView(paneCompress)
				.setPositiveButton(android.R.string.ok, new NewFileClickListener(this, editNameCompress))
				.setNegativeButton(android.R.string.cancel, new NewFileCancelListener(this)).create();							
	
				break;
	
			}
	
			return dialog;
		}
	
		/**
		 * The activity keeps dialogs made by onCreateDialog and reuses them, so the name box is
		 * cleared before each showing.
		 */
		@Override
		protected void onPrepareDialog(int id, Dialog dialog) {
			super.onPrepareDialog(id, dialog);
	
			switch (id) {
	
			case 1:
				EditText editNameCreate = (EditText) dialog.findViewById(R.id.foldername);
				editNameCreate.setText("");			
				break;
			case 2:
				EditText editNameCompress = (EditText) dialog.findViewById(R.id.foldername);
				editNameCompress.setText("");			
				break;
			}
		
		}	
}
